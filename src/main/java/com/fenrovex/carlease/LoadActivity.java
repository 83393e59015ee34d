/*
 * Splash screen that requests the price through LoadService while a ViewPager of splash images is
 * shown, with one indicator dot per image. A Runnable posted on the shared Handler every 3 s moves
 * the pager forward. Once the pager is on the last page and the price reply has raised curIndex to
 * maxIndex, the Runnable opens LoginActivity and finishes. Without a price it rewinds to page 0
 * and keeps trying, and after about two minutes of ticks it shows an error dialog whose button
 * closes the screen.
 */
package com.fenrovex.carlease;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.fenrovex.carlease.activity.LoginActivity;
import com.fenrovex.carlease.adapter.LoadImagePageAdapter;
import com.fenrovex.carlease.api.vo.mess.GetPriceResponse;
import com.fenrovex.carlease.service.BaseService;
import com.fenrovex.carlease.service.LoadService;
import com.fenrovex.carlease.util.OnHttpStateListener;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

/**
 * 启动页
 */
public class LoadActivity extends Activity {
    private static final String LOGTAG = LoadActivity.class.getSimpleName();

    /**
     * Created in onCreate and used there only to start the price request.
     */
    private LoadService service;

    @ViewInject(R.id.viewPager)
    private ViewPager viewPager;    //页卡容器

    @ViewInject(R.id.pointGroup)
    private ViewGroup pointGroup; // 焦点点容器

    private ArrayList<View> viewList; // 页卡视图集合

    /**
     * Holds one dot per entry of imgArray, in the same order as viewList, so a page index is also
     * a dot index.
     */
    private ImageView[] pointarr; // 焦点点集合

    /**
     * Count of finished startup requests; the price listener adds one on each successful reply
     * with data, and the Runnable compares it with maxIndex.
     */
    private int curIndex = 0;     // 当前执行动作

    /**
     * With one required step, a single successful price reply is enough to allow the jump to
     * login.
     */
    private int maxIndex = 1;     // 要求全部执行才跳转

    /**
     * One image gives one page, so viewList.size() - 1 is 0 and every tick goes straight to the
     * last-page branch.
     */
    private int[] imgArray = {
            R.mipmap.def_load_img1};

    private Handler handler = new Handler();

    // 跳转循环，每次启动只运行一个
    private Runnable splashRunnable = new splashHandler();

    // 获取价格
    private OnHttpStateListener<GetPriceResponse> getPriceResponseOnHttpStateListener = new OnHttpStateListener<GetPriceResponse>() {
        @Override
        public void OnHttpState(Type type, GetPriceResponse response) {
            // A failed or empty reply leaves curIndex unchanged, so the Runnable keeps rewinding
            // and waiting until waitCount passes its limit.
            if (Type.SUCCESS == type) {
                if (response.getData() != null) {
                    // Kept in BaseService's static field, so the value outlives this activity.
                    BaseService.price = response.getData();
                    curIndex++;
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_load);
        ViewUtils.inject(this);

        // The request starts before the views are built; the first tick is not posted until
        // onStart, and runs 3 s after it.
        service = new LoadService(this);
        service.getPrice(getPriceResponseOnHttpStateListener);

        viewList = new ArrayList<View>();

        for (int img : imgArray) {
            ImageView imageView = new ImageView(this);
            imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setBackgroundResource(img);
            viewList.add(imageView);
        }

        //1.设置页卡适配器
        viewPager.setAdapter(new LoadImagePageAdapter(viewList,this));

        // Sized from imgArray like viewList, so onPageSelected can use one position for both.
        pointarr = new ImageView[imgArray.length];

        //2.初始化焦点点
        for (int i = 0; i < imgArray.length; i++) {

            // 实例化小圆点ImageView
            ImageView point = new ImageView(this);
            // Each dot is a fixed 20 by 20 pixel view.
            point.setLayoutParams(new ViewGroup.LayoutParams(20, 20));
            pointarr[i] = point;

            //是第一个图片显示被点击
            if (i == 0) {
                pointarr[i].setBackgroundResource(R.mipmap.viewpage_point_focused);
            } else {
                pointarr[i].setBackgroundResource(R.mipmap.viewpage_point_unfocused);
            }

            //加入到小圆点的容器里面去
            pointGroup.addView(pointarr[i]);
        }

        //3.设置ViewPager的滑动改变监听
        pointChangeListener pointListener = new pointChangeListener();

        //4.先把所有注册的监听移除,然后在添加的onPageChangeListener监听中
        viewPager.clearOnPageChangeListeners();
        viewPager.addOnPageChangeListener(pointListener);//添加onPageChangeListener监听
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (handler == null) {
            handler = new Handler();
        }
        // The first tick runs 3000 ms after onStart. Each later tick re-posts itself every 3 s
        // until login, the timeout dialog or onStop.
        handler.postDelayed(splashRunnable, 3000);//发送消息
    }

    @Override
    protected void onStop() {
        // The loop stops with the screen (background or back) and onStart starts it again.
        handler.removeCallbacks(splashRunnable);
        super.onStop();
    }


    public class pointChangeListener implements ViewPager.OnPageChangeListener {


        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int arg0) {

            // Each pass marks the selected dot focused again and unfocuses dot i unless it is the
            // selected one, so after the loop exactly one dot is focused.
            for (int i = 0; i < pointarr.length; i++) {
                //设置被选中的那个Imagview被点击
                pointarr[arg0].setBackgroundResource(R.mipmap.viewpage_point_focused);
                if (arg0 != i) {
                    pointarr[i].setBackgroundResource(R.mipmap.viewpage_point_unfocused);
                }
            }
        }

    }

    /**
     * 已等待时间（毫秒）
     */
    private int waitCount = 0;


    /**
     * One instance is reused for every tick. The branches that continue re-post it with a 3 s
     * delay, while the login and timeout branches post nothing, which ends the loop.
     */
    private class splashHandler implements Runnable {

        @Override
        public void run() {

            try {
                // waitCount is checked before it grows: it reads 120000 at the start of tick 41
                // and 123000 at tick 42, the first tick to show the dialog, about 126 s after
                // onStart if the screen stays visible; onStop does not reset it.
                if (waitCount > 1000 * 120) {// 数据2分钟连接失败
                    AlertDialog.Builder builder = new AlertDialog.Builder(LoadActivity.this);
                    builder.setMessage("网络连接异常，请重试");
                    builder.setTitle("提示");
                    builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // The screen closes only when the dialog's button is pressed.
                            finish();
                        }
                    });
                    builder.create().show();
                } else {
                    // Only a pager with more than one page takes this branch, moving one page
                    // forward per tick.
                    if (viewPager.getCurrentItem() < viewList.size() - 1) {// 已滑动到最后一页再执行跳转
                        int index = viewPager.getCurrentItem() + 1;
                        viewPager.setCurrentItem(index);
                        handler.postDelayed(this, 1000 * 3);
                    } else {
                        if (curIndex >= maxIndex) {
                            // Clears any tick still queued, so no further run follows the finish.
                            handler.removeCallbacks(this);
                            Intent mainIntent = new Intent(LoadActivity.this, LoginActivity.class);//登录
                            startActivity(mainIntent);
                            finish();
                        } else {
                            // Rewinds to the first page and waits another 3 s for the price reply.
                            viewPager.setCurrentItem(0);
                            handler.postDelayed(this, 1000 * 3);
                        }
                    }
                }
                // Added on every tick that does not throw, in all three branches, so it counts 3 s
                // per tick rather than measuring elapsed time.
                waitCount += 1000 * 3;
            } catch (Exception e) {
                // Any exception is only logged; because the re-post sits inside the try, a throw
                // before it ends the loop.
                Log.e("LoadActivity", "runnable_run error" + e.toString());
            }

        }
    }
}
