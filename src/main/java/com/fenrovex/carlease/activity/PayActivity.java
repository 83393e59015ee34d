/*
 * Recharges the user's account. The user picks or types an amount and chooses one of three payment
 * channels; the pay button then parses the amount and hands it to the matching channel service.
 * For Alipay and WeChat, a server order comes back through a listener, its trade number is saved
 * in outTradeNo, and then the payment SDK is called. The bank online channel reports back through
 * a local broadcast that carries the trade number. Each success path then asks PayService whether
 * outTradeNo is paid, and a success answer closes the screen.
 */
package com.fenrovex.carlease.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.fenrovex.carlease.R;
import com.fenrovex.carlease.api.vo.BaseResponse;
import com.fenrovex.carlease.api.vo.pay.IsPaySuccessResponse;
import com.fenrovex.carlease.api.vo.pay.PayWXUnifiedorderResponse;
import com.fenrovex.carlease.api.vo.pay.PayZFBResponse;
import com.fenrovex.carlease.service.PayService;
import com.fenrovex.carlease.service.pay.PayWXService;
import com.fenrovex.carlease.service.pay.PayWyzxService;
import com.fenrovex.carlease.service.pay.PayZFBService;
import com.fenrovex.carlease.util.OnHttpStateListener;
import com.fenrovex.carlease.util.OnOverListener;
import com.fenrovex.carlease.util.UIUtil;
import com.fenrovex.carlease.util.baidu.PushContent;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

import java.io.Serializable;

/**
 * 充值页面
 */
public class PayActivity extends AppCompatActivity
        implements IWXAPIEventHandler {

    /**
     * 日志记录TAG
     */
    private static final String LOGTAG = PayActivity.class.getSimpleName();

    /**
     * 支付方式
     */
    private static final int PAY_TYPE_ZFB = 1;
    /**
     * Channel codes kept in payType and compared in setPayType and btnDoPayOnClick.
     */
    private static final int PAY_TYPE_WX = 2;
    private static final int PAY_TYPE_WYZX = 3;

    /**
     * Starts at -1, meaning no channel; iniData replaces it with PAY_TYPE_ZFB, and the three row
     * clicks change it afterwards.
     */
    private int payType = -1;

    /**
     * 交易流水号
     */
    private String outTradeNo = "";

    //服务层
    private PayService service;
    /**
     * Channel services created in onCreate with this activity; each one starts one way of paying,
     * while PayService is used only for the final paid check.
     */
    private PayZFBService payZFBService;
    private PayWXService payWXService;
    private PayWyzxService payWyzxService;

    /**
     * 充值金额输入控件
     */
    @ViewInject(R.id.payFee)
    private EditText payFee;

    /**
     * 输入金额控件
     */
    @ViewInject(R.id.inputMoney)
    private TextView inputMoney;

    /**
     * 接收者适用
     */

    private LocalBroadcastManager lbm;
    /**
     * Action and extra key that OrderReceiver filters on; they are public, so code outside this
     * class can build a matching Intent.
     */
    public static final String PAY_WYZX_RECEIVER_MESSAGE = "PAY_WYZX_RECEIVER_MESSAGE";
    public static final String PAY_WYZX_RECEIVER_MESSAGE_PARAM = "PAY_WYZX_RECEIVER_MESSAGE_PARAM";
    private OrderReceiver orderReceiver;

    /**
     * Registers on the app-local broadcast bus. lbm must be assigned before doRegister runs, as
     * iniData does, and the context arguments are not used.
     */
    public class OrderReceiver extends BroadcastReceiver {

        public final void doRegister(Context context) {

            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(PAY_WYZX_RECEIVER_MESSAGE);

            lbm.registerReceiver(this, intentFilter);
        }

        public final void doUnregister(Context context) {
            lbm.unregisterReceiver(this);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Intents with another action, a null extra or an extra that is not a BaseResponse are
            // ignored.
            String action = intent.getAction();
            if (PAY_WYZX_RECEIVER_MESSAGE.equals(action)) {
                Serializable serializable = intent.getSerializableExtra(PAY_WYZX_RECEIVER_MESSAGE_PARAM);
                if (serializable != null) {
                    if (serializable instanceof BaseResponse) {
                        BaseResponse baseResponse = (BaseResponse) serializable;
                        // Only COMMAND_PAY_WYZX_SUCCESS is acted on. For it, the trade number arrives
                        // in the error field and is then checked with the server.
                        if (baseResponse.getStatus() == PushContent.COMMAND_PAY_WYZX_SUCCESS) {
                            outTradeNo = baseResponse.getError();

                            //查询结果
                            service.isPaySuccess(outTradeNo, isPaySuccessResponseOnHttpStateListener);
                        }

                    }
                }
            }
        }
    }

    /**
     * 输入框监听事件
     */
    private TextWatcher payFeeTextWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Copies the typed amount into the display text after every change, including changes
            // from the preset buttons, since they go through setText.
            inputMoney.setText(payFee.getText());
        }
    };

    @ViewInject(R.id.cbPayType1)
    private RadioButton cbPayType1;//支付宝选择CheckBox

    @ViewInject(R.id.cbPayType2)
    private RadioButton cbPayType2;//微信支付选择CheckBox

    @ViewInject(R.id.cbPayType3)
    private RadioButton cbPayType3;//网银在线支付选择CheckBox

    /**
     * 支付宝请求返回
     */
    private OnHttpStateListener<PayZFBResponse> payZFBResponseOnHttpStateListener = new OnHttpStateListener<PayZFBResponse>() {
        @Override
        public void OnHttpState(Type type, PayZFBResponse payZFBResponse) {
            // Responses that are not a success are ignored here without a message.
            if (Type.SUCCESS == type) {
                try {
                    //记录交易号
                    outTradeNo = payZFBResponse.getTradeNo();

                    //调用支付宝
                    payZFBService.setOnZFBPayOverListener(zfbOverListener);

                    // The listener is set before pay so that the SDK result reaches
                    // zfbOverListener. outTradeNo is saved first because that listener's server
                    // check reads it. Any exception from calling the SDK becomes a log entry and a
                    // toast.
                    payZFBService.pay(payZFBResponse.getTradeNo(), payZFBResponse.getMoney());

                } catch (Exception e) {
                    Log.e(LOGTAG, "调用支付宝异常：" + e.toString());
                    //提示用户
                    UIUtil.showToast(getApplicationContext(), "调用支付宝异常");
                }
            }
        }
    };

    /**
     * 支付宝支付完成监听
     */
    private OnOverListener<String> zfbOverListener = new OnOverListener<String>() {
        @Override
        public void onOver(String... objects) {
            if (objects != null && objects.length > 0) {
                // Only the first value is read. Only "9000" leads to the server check, while
                // "8000" and every other status just show a toast.
                String resultStatus = objects[0];

                if (TextUtils.equals(resultStatus, "9000")) {
                    //查询结果
                    service.isPaySuccess(outTradeNo, isPaySuccessResponseOnHttpStateListener);
                } else {
                    // 判断resultStatus 为非“9000”则代表可能支付失败
                    // “8000”代表支付结果还在等待确认
                    if (TextUtils.equals(resultStatus, "8000")) {
                        // 提示用户支付结果确认中
                        UIUtil.showToast(getApplicationContext(), "支付结果确认中");
                    } else {
                        // 其他值判断为支付失败
                        UIUtil.showToast(getApplicationContext(), "支付失败");
                    }
                }
            }
        }
    };

    /**
     * 微信下单返回
     */
    private OnHttpStateListener<PayWXUnifiedorderResponse> payWXUnifiedorderResponseOnHttpStateListener = new OnHttpStateListener<PayWXUnifiedorderResponse>() {
        @Override
        public void OnHttpState(Type type, PayWXUnifiedorderResponse payWXUnifiedorderResponse) {
            // outTradeNo must be saved before sendPayReq because onResp later checks the payment
            // under that number; other response types are ignored.
            if (Type.SUCCESS == type) {
                //获取交易号
                outTradeNo = payWXUnifiedorderResponse.getOutTradeNo();

                //调用微信支付
                payWXService.sendPayReq(payWXUnifiedorderResponse);
            }
        }
    };

    /**
     * 查询订单结果返回
     */
    private OnHttpStateListener<IsPaySuccessResponse> isPaySuccessResponseOnHttpStateListener = new OnHttpStateListener<IsPaySuccessResponse>() {
        @Override
        public void OnHttpState(Type type, IsPaySuccessResponse isPaySuccessResponse) {
            // Only a success answer shows the message and closes the screen; any other answer
            // leaves the screen open with no message.
            if (Type.SUCCESS == type) {
                //提示用户
                UIUtil.showToast(getApplicationContext(), "支付成功");

                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pay);

        // Binds the @ViewInject fields and @OnClick methods; it must run after setContentView and
        // before iniData touches payFee or the radio buttons.
        ViewUtils.inject(this);

        //初始化服务层服务
        service = new PayService(this);
        payZFBService = new PayZFBService(this);
        payWXService = new PayWXService(this);
        payWyzxService = new PayWyzxService(this);

        // An exception in iniData is logged and shown as a toast; the steps after the failing one,
        // such as registering the receiver, do not run.
        try {
            //加载数据
            iniData();

        } catch (Exception e) {
            Log.e(LOGTAG, "充值页面加载数据异常：" + e.toString());
            //提示数据异常
            UIUtil.showToast(getApplicationContext(), "加载数据异常，请退出后重试");
        }

    }

    @Override
    protected void onDestroy() {
        try {
            // If iniData stopped before the receiver was created, orderReceiver is null; the
            // resulting exception is swallowed, so super.onDestroy still runs.
            orderReceiver.doUnregister(this);
        } catch (Exception e) {
            //忽略错误
        }

        super.onDestroy();
    }
    //加载数据
    private void iniData() {
        //充值金额监听
        payFee.addTextChangedListener(payFeeTextWatcher);

        //设置默认支付方式
        if(payType < 0){
            // payType is still -1 on first load, so Alipay becomes the default and its radio
            // button is checked.
            setPayType(PAY_TYPE_ZFB);
        }

        //注册接收者
        lbm = LocalBroadcastManager.getInstance(this);
        // lbm is assigned on the line above because doRegister registers through it.
        orderReceiver = new OrderReceiver();
        orderReceiver.doRegister(this);
    }

    /**
     * 选择充值金额事件
     */
    @OnClick(R.id.btnPayFee50)
    private void btnPayFee50OnClick(View view) {
        //设置充值金额
        payFee.setText("50");
    }

    @OnClick(R.id.btnPayFee100)
    private void btnPayFee100OnClick(View view) {
        //设置充值金额
        payFee.setText("100");
    }

    @OnClick(R.id.btnPayFee200)
    private void btnPayFee200OnClick(View view) {
        //设置充值金额
        payFee.setText("200");
    }

    @OnClick(R.id.btnPayFee300)
    private void btnPayFee300OnClick(View view) {
        //设置充值金额
        payFee.setText("300");
    }

    @OnClick(R.id.btnPayFee500)
    private void btnPayFee500OnClick(View view) {
        //设置充值金额
        payFee.setText("500");
    }

    @OnClick(R.id.btnPayFee1000)
    private void btnPayFee1000OnClick(View view) {
        //设置充值金额
        payFee.setText("1000");
    }

    /**
     * 选择充值类型事件
     */
    @OnClick(R.id.llPayType1)
    private void llPayType1OnClick(View view) {
        //设置支付方式
        setPayType(PAY_TYPE_ZFB);
    }

    @OnClick(R.id.llPayType2)
    private void llPayType2OnClick(View view) {
        //设置支付方式
        setPayType(PAY_TYPE_WX);
    }

    @OnClick(R.id.llPayType3)
    private void llPayType3OnClick(View view) {
        //设置支付方式
        setPayType(PAY_TYPE_WYZX);
    }

    /**
     * Each radio button's state is computed from the single code, so exactly one button is checked
     * for a known code and none for any other value.
     */
    private void setPayType(int payType) {
        this.payType = payType;
        cbPayType1.setChecked(payType == PAY_TYPE_ZFB);
        cbPayType2.setChecked(payType == PAY_TYPE_WX);
        cbPayType3.setChecked(payType == PAY_TYPE_WYZX);
    }

    /**
     * 执行充值
     */
    @OnClick(R.id.btnDoPay)
    private void btnDoPayOnClick(View view) {
        //定义金额
        Double pf = 0d;

        //判断金额是否输入错误，如果输入为空或.不支持
        if (TextUtils.isEmpty(payFee.getText())) {
            //提示用户
            UIUtil.showToast(getApplicationContext(), "请输入充值金额");
            return;
        } else {
            try {
                // The trimmed text must parse as a double: "100" gives 100.0, while "." or "12a"
                // throws and stops with a toast.
                pf = Double.parseDouble(payFee.getText().toString().trim());
            } catch (Exception e) {
                UIUtil.showToast(getApplicationContext(), "充值金额填写错误");
                Log.e(LOGTAG, "充值金额填写错误：" + e.toString());
                return;
            }
        }
        //根据支付方式发起支付
        //支付宝
        if (payType == PAY_TYPE_ZFB) {
            // Each channel service gets the amount as parsed. The Alipay and WeChat results come
            // back through their listeners, while the bank channel's result comes back through
            // OrderReceiver.
            payZFBService.payZFB(pf, payZFBResponseOnHttpStateListener);
        }
        //微信支付
        else if (payType == PAY_TYPE_WX) {
            payWXService.payWXUnifiedorder(pf, payWXUnifiedorderResponseOnHttpStateListener);
        }
        //网银执行
        else if (payType == PAY_TYPE_WYZX) {
            payWyzxService.payWyzx(pf);
        } else {
            // Reached only when payType holds none of the three codes, for example while it is
            // still -1.
            UIUtil.showToast(getApplicationContext(), "请选择支付方式");
        }
    }

    /**
     * 微信请求回调
     */
    @Override
    public void onReq(BaseReq baseReq) {

    }

    /**
     * 微信支付结果返回
     */
    @Override
    public void onResp(BaseResp resp) {
        // Only an errCode of 0 leads to the server check of outTradeNo, and -1 shows a failure
        // toast; any other code, or a response of another type, does nothing.
        Log.d(LOGTAG, "onPayFinish, errCode = " + resp.errCode);

        //5为微信支付类型
        if (resp.getType() == 5) {
            //请求结果
            if (resp.errCode == 0) {
                //查询结果
                service.isPaySuccess(outTradeNo, isPaySuccessResponseOnHttpStateListener);
            }
            //失败
            else if (resp.errCode == -1) {
                //提示用户
                UIUtil.showToast(getApplicationContext(), "支付失败");
            }
        }
    }
}
