/*
 * Base class for the page services. Each instance binds to one Activity and builds its own
 * InterfaceApi and BaseDAO from it, while the static fields keep the user, car, order, push and
 * location state shared by every instance. Login and register replies go through saveLoginUser
 * into loginUser and the single local user row, and a successful login then restarts the task at
 * MainActivity. For an upgrade, dialogUpdate asks first, then downloads to the external cache with
 * events for listenerDownloadApk, which shows progress and opens the installer.
 */
package com.fenrovex.carlease.service;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.baidu.mapapi.model.LatLng;
import com.fenrovex.carlease.activity.MainActivity;
import com.fenrovex.carlease.api.InterfaceApi;
import com.fenrovex.carlease.api.vo.Price;
import com.fenrovex.carlease.api.vo.login.AppUpdateResponse;
import com.fenrovex.carlease.api.vo.login.CheckLoginResponse;
import com.fenrovex.carlease.api.vo.login.RegisterUserResponse;
import com.fenrovex.carlease.api.vo.mess.GetCardInfoRequest;
import com.fenrovex.carlease.api.vo.mess.GetCardInfoResponse;
import com.fenrovex.carlease.api.vo.mess.ListAreaInfoItem;
import com.fenrovex.carlease.database.dao.BaseDAO;
import com.fenrovex.carlease.database.vo.UserVO;
import com.fenrovex.carlease.util.OnHttpStateListener;
import com.fenrovex.carlease.util.StringToolkit;
import com.fenrovex.carlease.util.UIUtil;
import com.fenrovex.carlease.vo.LoginUser;

import java.io.File;
import java.util.List;

/**
 * Service基类：各页面共享的登录用户与车辆、订单状态，以及登录保存、版本升级、退出等公共操作
 */
public class BaseService {
    private static final String LOGTAG = BaseService.class.getSimpleName();

    /**
     * saveLoginUser fills the card number, money and card info from the server reply but reads
     * phone and password from this object, so those two must already be set before a login or
     * register reply is saved.
     */
    public static LoginUser loginUser = new LoginUser();// 当前登录用户
    public static Price price;// 计价规则
    public static String terminal;// 当前车辆终端号
    public static Long orderId;// 当前订单
    public static Long drivereportId;// 当前行程
    public static String bluetoothName;
    public static String bluetoothAddress;
    /**
     * Set by the push receiver's onBind when binding succeeds.
     */
    public static String baiduPushChannelId;
    public static LatLng manLatLng;// 用户位置
    public static List<ListAreaInfoItem> listAreaInfoItem;// 停车网点

    protected Activity selfActivity;
    protected InterfaceApi interfaceApi;
    protected BaseDAO baseDAO;

    /**
     * Set only when the user accepts the upgrade; the SUCCESS branch of listenerDownloadApk
     * installs from it, so the download must start through dialogUpdate.
     */
    private File apkFile;// 下载的安装包
    /**
     * Created on the START event and dismissed on SUCCESS or FAILURE.
     */
    private ProgressDialog downloadDialog;

    /**
     * The InterfaceApi and BaseDAO are per instance and tied to this Activity; only the static
     * fields are shared between services.
     */
    public BaseService(Activity selfActivity) {
        this.selfActivity = selfActivity;
        interfaceApi = new InterfaceApi(selfActivity);
        baseDAO = new BaseDAO(selfActivity);
    }

    /**
     * 保存登录结果并进入首页；登录被拒绝时只提示服务器的原因
     */
    protected void saveLoginData(CheckLoginResponse response) {
        // Any non-zero status is a refusal. The server's error text is shown, or a generic message
        // when that text is null or blank, and nothing is stored or opened.
        if (response.getStatus() != 0) {
            UIUtil.showToast(selfActivity, StringToolkit.isEmpty(response.getError()) ? "登录失败" : response.getError());
            return;
        }
        // Stored before navigating, so the shared state is complete by the time the next screen
        // starts.
        saveLoginUser(response);
        // 首页作为新任务的根，登录流程的页面（登录、绑定手机等）不再留在其下
        selfActivity.startActivity(new Intent(selfActivity, MainActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        selfActivity.finish();
    }

    /**
     * 保存注册结果（注册后即为登录状态）
     */
    public void saveLoginDataByRegister(RegisterUserResponse response) {
        // Unlike saveLoginData there is no status check and no navigation, so the caller must
        // check the reply and move on itself.
        saveLoginUser(response);
    }

    private void saveLoginUser(CheckLoginResponse response) {
        loginUser.setCardNo(response.getCardNo());
        loginUser.setMoney(response.getMoney());
        loginUser.setCardInfoItem(response.getCardInfoItem());
        // An existing row is reused and overwritten, which keeps its id; otherwise a new UserVO
        // with id 0 goes to saveUser.
        UserVO userVO = baseDAO.findUser();
        if (userVO == null) {
            userVO = new UserVO();
        }
        userVO.setPhone(loginUser.getPhone());
        userVO.setPassword(loginUser.getPwd());
        baseDAO.saveUser(userVO);
    }

    /**
     * 本地保存的用户
     */
    public UserVO loadLocalhostUser() {
        return baseDAO.findUser();
    }

    /**
     * 查询最新版本
     */
    public void appNewVersion(OnHttpStateListener<AppUpdateResponse> listener) {
        interfaceApi.appNewVersion(listener);
    }

    /**
     * 查询押金卡（余额）信息
     */
    public void getCardInfo(OnHttpStateListener<GetCardInfoResponse> listener) {
        interfaceApi.phoneMess_getCardInfo(new GetCardInfoRequest(), listener);
    }

    /**
     * 询问是否升级，确认后下载安装包
     */
    public void dialogUpdate(final AppUpdateResponse response, final OnHttpStateListener<long[]> listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(selfActivity);
        builder.setTitle("提示");
        builder.setMessage("发现新版本，是否升级？");
        builder.setPositiveButton("升级", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The fixed name in the external cache directory is kept in apkFile, so the
                // installer later opens this same file.
                apkFile = new File(selfActivity.getExternalCacheDir(), "carlease.apk");
                // The caller's listener receives the download events; passing listenerDownloadApk
                // gives the progress dialog and the install step.
                interfaceApi.downloadApk(response.getAppDownloadUrl(), apkFile.getAbsolutePath(), listener);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * 安装包下载：显示进度，完成后启动安装
     */
    public OnHttpStateListener<long[]> listenerDownloadApk = new OnHttpStateListener<long[]>() {
        @Override
        public void OnHttpState(Type type, long[] data) {
            if (Type.START == type) {
                downloadDialog = new ProgressDialog(selfActivity);
                downloadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                downloadDialog.setMessage("正在下载新版本");
                downloadDialog.setCancelable(false);
                downloadDialog.show();
            } else if (Type.LOADING == type && data != null && downloadDialog != null) {
                // data[0] is bytes done and data[1] the total, both shown in KiB so they fit an
                // int. For example, 5242880 of 10485760 bytes shows as 5120 of 10240.
                downloadDialog.setMax((int) (data[1] / 1024));
                downloadDialog.setProgress((int) (data[0] / 1024));
            } else if (Type.SUCCESS == type) {
                dismissDownloadDialog();
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
                // Opens the system installer on the file URI of apkFile; request code 1 lets the
                // Activity react in onActivityResult.
                selfActivity.startActivityForResult(intent, 1);
            } else if (Type.FAILURE == type) {
                dismissDownloadDialog();
                UIUtil.showToast(selfActivity, "下载失败");
            }
        }
    };

    private void dismissDownloadDialog() {
        // Dismissing can throw once the dialog's window is gone, for example after the Activity is
        // destroyed, so the error is only logged.
        try {
            if (downloadDialog != null) {
                downloadDialog.dismiss();
            }
        } catch (Exception e) {
            Log.e(LOGTAG, "dismissDownloadDialog error:" + e.toString());
        }
    }

    /**
     * 退出确认
     */
    public void dialogExit() {
        AlertDialog.Builder builder = new AlertDialog.Builder(selfActivity);
        builder.setTitle("提示");
        builder.setMessage("确定要退出吗？");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                selfActivity.finish();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }
}
