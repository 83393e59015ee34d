/*
 * Walks a user through three registration steps, each held in a fragment shown in
 * R.id.frameLayout. On creation it picks the starting step from BaseService.loginUser. No user, no
 * card number or no card info means step 0, and card info with isPictureIdentify 0 means step 1.
 * Otherwise isPictureDriving 0 means step 2, and any other state shows a dialog that closes the
 * activity. Each fragment's OnOverListener moves to the next step through loadFragment, and the
 * last one finishes the activity. loadFragment also recolors the three header labels and swaps the
 * header image to mark the current step.
 */
package com.fenrovex.carlease.activity;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrovex.carlease.R;
import com.fenrovex.carlease.fragment.RegisterGuide1Fragment;
import com.fenrovex.carlease.fragment.RegisterGuide2Fragment;
import com.fenrovex.carlease.fragment.RegisterGuide3Fragment;
import com.fenrovex.carlease.service.BaseService;
import com.fenrovex.carlease.service.RegisterGuideService;
import com.fenrovex.carlease.util.OnOverListener;
import com.fenrovex.carlease.util.StringToolkit;
import com.fenrovex.carlease.util.UIUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class RegisterGuideActivity extends AppCompatActivity {

    private static final String LOGTAG = RegisterGuideActivity.class.getSimpleName();
    @ViewInject(R.id.registerTopText1)
    private TextView registerTopText1;
    @ViewInject(R.id.registerTopText2)
    private TextView registerTopText2;
    @ViewInject(R.id.registerTopText3)
    private TextView registerTopText3;
    @ViewInject(R.id.registerTopImg)
    private ImageView registerTopImg;

    private RegisterGuide1Fragment registerGuide1Fragment;
    private RegisterGuide2Fragment registerGuide2Fragment;
    private RegisterGuide3Fragment registerGuide3Fragment;

    private RegisterGuideService service;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_guide);
        ViewUtils.inject(this);
         service=new RegisterGuideService(this);

        // Any exception while choosing the step is logged and shown as a toast, and the activity
        // stays open with whatever the container already holds.
        try {
            iniData();
        }catch (Exception e){
            Log.e(LOGTAG,"注册向导页面加载数据异常："+e.toString());
            UIUtil.showToast(getApplicationContext(),"加载数据异常，请退出后重试");
        }
    }

    private void iniData(){

        // Each fragment is created once and reused, so moving between steps puts the same
        // instances back into the container.
        // 页面重建后沿用系统恢复的步骤页面，相机和相册的结果才能送达它
        Fragment restored = getFragmentManager().findFragmentById(R.id.frameLayout);
        // Only a restored step-2 or step-3 fragment is taken over; for step 1 a new instance is
        // made below, and loadFragment's replace takes the restored one out of the container.
        if (restored instanceof RegisterGuide2Fragment) {
            registerGuide2Fragment = (RegisterGuide2Fragment) restored;
        } else if (restored instanceof RegisterGuide3Fragment) {
            registerGuide3Fragment = (RegisterGuide3Fragment) restored;
        }
        if(registerGuide1Fragment==null){
            registerGuide1Fragment=  new RegisterGuide1Fragment();
        }
        if(registerGuide2Fragment==null){
            registerGuide2Fragment=  new RegisterGuide2Fragment();
        }
        if(registerGuide3Fragment==null){
            registerGuide3Fragment=  new RegisterGuide3Fragment();
        }
        // Listeners are set after the restore lookup, so a restored instance gets one just like a
        // newly created one.
        registerGuide1Fragment.setOnOverListener(registerGuide1Listener);
        registerGuide2Fragment.setOnOverListener(registerGuide2Listener);
        registerGuide3Fragment.setOnOverListener(registerGuide3Listener);

        // Example: a card number is set and the card info has isPictureIdentify 1 and
        // isPictureDriving 0, so the first two branches are skipped and step 2 opens. The later
        // branches can rely on loginUser and its card info being non-null, since every null case
        // goes to step 0.
        if(BaseService.loginUser==null|| StringToolkit.isEmpty(BaseService.loginUser.getCardNo())||BaseService.loginUser.getCardInfoItem() == null) {
            // 注册步骤为 0
            loadFragment(0);
        }else if(BaseService.loginUser!=null&&BaseService.loginUser.getCardInfoItem()!=null&&BaseService.loginUser.getCardInfoItem().getIsPictureIdentify()== 0){
            // 注册步骤为1
            loadFragment(1);
        }else if(BaseService.loginUser!=null&&BaseService.loginUser.getCardInfoItem()!=null&&BaseService.loginUser.getCardInfoItem().getIsPictureDriving()== 0){
            // 注册步骤为2
            loadFragment(2);
        } else {
            // Both picture flags are non-zero here, so no step is loaded; confirming the dialog
            // closes the activity.
            AlertDialog.Builder builder=new AlertDialog.Builder(this);
            builder.setMessage("您已经完成基础信息");
            builder.setTitle("提示");
            builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    finish();
                }
            });
            AlertDialog dialog=builder.create();
            dialog.show();
        }





    }
    /**
     * Each listener loads the next index: finishing step 1 shows step 2, and finishing step 3
     * closes the activity. The param values are not read.
     */
    private OnOverListener<String> registerGuide1Listener=new OnOverListener<String>() {
        @Override
        public void onOver(String... param) {
            // 第一步完成
            loadFragment(1);
        }
    };
    private OnOverListener<String> registerGuide2Listener=new OnOverListener<String>() {
        @Override
        public void onOver(String... param) {
            // 第二步完成
            loadFragment(2);
        }
    };

    private OnOverListener<String> registerGuide3Listener=new OnOverListener<String>() {
        @Override
        public void onOver(String... param) {
            // 第三步完成
            finish();
        }
    };



    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Takes 0, 1 or 2. All labels are reset to white first so only the current one ends up orange.
     * Any other index commits an empty transaction, leaves all three labels white and keeps the
     * header image.
     */
    private void loadFragment(int curIndex){
        registerTopText1.setTextColor(getResources().getColor(R.color.white));
        registerTopText2.setTextColor(getResources().getColor(R.color.white));
        registerTopText3.setTextColor(getResources().getColor(R.color.white));

        FragmentManager fm = getFragmentManager(); //Fragment管理器
        FragmentTransaction transaction = fm.beginTransaction(); //开启事务
        if(0==curIndex) {
            registerTopText1.setTextColor(getResources().getColor(R.color.orange));
            registerTopImg.setImageResource(R.mipmap.register_top_1);
            // replace takes out whatever fragment the container holds, including a restored one,
            // before adding this step.
            transaction.replace(R.id.frameLayout, registerGuide1Fragment);
        } else if(1==curIndex) {
            registerTopText2.setTextColor(getResources().getColor(R.color.orange));
            registerTopImg.setImageResource(R.mipmap.register_top_2);
            transaction.replace(R.id.frameLayout, registerGuide2Fragment);
        } else if(2==curIndex){
            registerTopText3.setTextColor(getResources().getColor(R.color.orange));
            registerTopImg.setImageResource(R.mipmap.register_top_3);
            transaction.replace(R.id.frameLayout, registerGuide3Fragment);
        }


        // commit only schedules the transaction, so the new step appears after the current
        // main-thread work finishes.
        transaction.commit(); //提交事务

    }



}
