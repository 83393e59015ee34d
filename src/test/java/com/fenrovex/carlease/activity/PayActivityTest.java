/*
 * Exercises top-ups on PayActivity, which opens from MyAccountActivity, itself opened from the
 * main screen's left menu. Alipay and WeChat results arrive as toasts. The online bank type starts
 * a VIEW intent whose page the test loads itself, and the bank's result comes back as a local
 * broadcast. Only the third test sets PaymentSide.payerPays, and only there do the top-ups succeed
 * and finish the screen. It also checks the new balance and the record list.
 */
package com.fenrovex.carlease.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.fenrovex.carlease.AppHost;
import com.fenrovex.carlease.R;
import com.fenrovex.carlease.api.vo.BaseResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import stubs.billing.PaymentSide;

@RunWith(RobolectricTestRunner.class)
public class PayActivityTest {
    /**
     * Every online bank VIEW URL must begin with this prefix. openInBrowser re-encodes the rest
     * before fetching it.
     */
    private static final String PAY_WY = "https://wap.leasing.example:8989/wgs/pay/payWY.json?queryJsonStr=";

    @Before
    public void setUp() {
        AppHost.reset();
    }

    @Test
    public void emptyAndNonNumberAmountsShowTheirToasts() {
        // Both the empty and the malformed amount are refused with a toast, and the screen stays
        // open.
        PayActivity pay = openPay(openAccount().get());
        pay.findViewById(R.id.btnDoPay).performClick();
        assertEquals("请输入充值金额", ShadowToast.getTextOfLatestToast());
        ((EditText) pay.findViewById(R.id.payFee)).setText("1.2.3");
        pay.findViewById(R.id.btnDoPay).performClick();
        assertEquals("充值金额填写错误", ShadowToast.getTextOfLatestToast());
        assertFalse(pay.isFinishing());
    }

    @Test
    public void unpaidAlipayWechatAndOnlineBankTopUpsFail() {
        PayActivity pay = openPay(openAccount().get());
        // The 100 shortcut fills the amount label, and the first pay type is already checked.
        pay.findViewById(R.id.btnPayFee100).performClick();
        assertEquals("100", ((TextView) pay.findViewById(R.id.inputMoney)).getText().toString());
        assertTrue(((RadioButton) pay.findViewById(R.id.cbPayType1)).isChecked());
        pay.findViewById(R.id.btnDoPay).performClick();
        AppHost.runUntil("Alipay's answer", () -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));

        // Clearing the toast keeps the next wait from matching the previous "支付失败".
        ShadowToast.reset();
        pay.findViewById(R.id.llPayType2).performClick();
        assertFalse(((RadioButton) pay.findViewById(R.id.cbPayType1)).isChecked());
        assertTrue(((RadioButton) pay.findViewById(R.id.cbPayType2)).isChecked());
        pay.findViewById(R.id.btnDoPay).performClick();
        AppHost.runUntil("WeChat's onResp", () -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));

        ShadowToast.reset();
        // The receiver is registered before the click, so the bank's push can't arrive unheard.
        BaseResponse[] pushed = listenForBankPush();
        pay.findViewById(R.id.llPayType3).performClick();
        pay.findViewById(R.id.btnDoPay).performClick();
        // The fetched page must show the 100.0 amount and the unfinished state. The page is passed
        // as the assertion message.
        String page = openInBrowser(AppHost.nextStarted());
        assertTrue(page, page.contains("金额：100.0元") && page.contains("支付未完成"));
        AppHost.runUntil("the bank's push", () -> pushed[0] != null);
        assertEquals(202, pushed[0].getStatus());
        // The bank push alone doesn't close the screen when the payment is unfinished.
        assertFalse(pay.isFinishing());
    }

    @Test
    public void paidTopUpsByEachMethodFinishAndCreditTheAccount() {
        // A static switch in the stub payment side, set before any top-up in this test.
        PaymentSide.payerPays = true;
        ActivityController<MyAccountActivity> account = openAccount();
        TextView total = account.get().findViewById(R.id.moneyTotal);
        AppHost.runUntil("the card info", () -> total.length() > 0);
        // The seeded starting balance, before the three top-ups below.
        assertEquals("700.0", total.getText().toString());

        PayActivity pay = openPay(account.get());
        pay.findViewById(R.id.btnPayFee100).performClick();
        pay.findViewById(R.id.btnDoPay).performClick();
        AppHost.runUntil("Alipay paid", pay::isFinishing);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());

        // Each top-up uses a new PayActivity because the previous one has finished.
        PayActivity wx = openPay(account.get());
        wx.findViewById(R.id.llPayType2).performClick();
        wx.findViewById(R.id.btnPayFee50).performClick();
        wx.findViewById(R.id.btnDoPay).performClick();
        AppHost.runUntil("WeChat paid", wx::isFinishing);

        // Cleared so that the check after the bank payment sees a toast from that payment, not
        // from Alipay's.
        ShadowToast.reset();
        PayActivity bank = openPay(account.get());
        bank.findViewById(R.id.llPayType3).performClick();
        bank.findViewById(R.id.btnPayFee200).performClick();
        bank.findViewById(R.id.btnDoPay).performClick();
        assertTrue(openInBrowser(AppHost.nextStarted()).contains("支付成功"));
        AppHost.runUntil("online bank paid", bank::isFinishing);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());

        // Pausing and resuming reloads the card info: 700.0 + 100 + 50 + 200 = 1050.0.
        account.pause().resume();
        AppHost.runUntil("the new total", () -> "1050.0".equals(total.getText().toString()));
        assertEquals("550.0", ((TextView) account.get().findViewById(R.id.money)).getText().toString());
        account.get().findViewById(R.id.btnPayRecord).performClick();
        ListView list = AppHost.<PayRecordActivity>launch(AppHost.nextStarted()).findViewById(R.id.listView);
        AppHost.runUntil("the pay records", () -> list.getAdapter() != null);
        // Five records: the two seeded for this user, as PayRecordActivityTest shows, plus the
        // three made here. The newest, the bank top-up, is in row 0.
        assertEquals(5, list.getAdapter().getCount());
        assertEquals("网银在线", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.payType)).getText());
    }

    /** Logs in, opens my account from the left menu and waits until the push channel is known to the backend. */
    private static ActivityController<MyAccountActivity> openAccount() {
        MainActivity main = (MainActivity) AppHost.login("13800000001", "123456");
        // Waits until the push channel is registered at the backend, so broadcasts such as the
        // bank's can reach the device.
        AppHost.runUntil("the push channel sent", () -> ShadowLog.getLogsForTag("NoActivityService").stream()
                .anyMatch(l -> l.msg.contains("pushUpdateChannelId SUCCESS")));
        main.findViewById(R.id.menuLink01).performClick();
        // setup() takes my account to resumed, so the test can later pause and resume it to
        // reload.
        return Robolectric.buildActivity(MyAccountActivity.class, AppHost.nextStarted()).setup();
    }

    private static PayActivity openPay(MyAccountActivity account) {
        account.findViewById(R.id.btnPay).performClick();
        return AppHost.launch(AppHost.nextStarted());
    }

    private static BaseResponse[] listenForBankPush() {
        // The receiver fills the one-element array and stays registered for the rest of the test.
        BaseResponse[] pushed = new BaseResponse[1];
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                pushed[0] = (BaseResponse) intent.getSerializableExtra(PayActivity.PAY_WYZX_RECEIVER_MESSAGE_PARAM);
            }
        }, new IntentFilter(PayActivity.PAY_WYZX_RECEIVER_MESSAGE));
        return pushed;
    }

    /** Loads the VIEW intent's page as a browser would (the query percent-encoded). */
    private static String openInBrowser(Intent view) {
        // Fails unless the intent is ACTION_VIEW with a URL under PAY_WY.
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        String url = view.getData().toString();
        assertTrue(url, url.startsWith(PAY_WY));
        try {
            // Only the part after the prefix is percent-encoded with URLEncoder, so the prefix
            // keeps its own characters.
            String query = URLEncoder.encode(url.substring(PAY_WY.length()), "UTF-8");
            try (InputStream in = URI.create(PAY_WY + query).toURL().openStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                in.transferTo(out);
                // Reads the whole response body and decodes it as UTF-8.
                return out.toString(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            // Any I/O or URL error fails the test with the original exception as its cause.
            throw new AssertionError(e);
        }
    }
}
