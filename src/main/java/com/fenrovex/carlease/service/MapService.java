/*
 * Builds a broadcast receiver that turns two map SDK broadcast actions into toasts on the owning
 * Activity. createSDKReceiver only constructs it, so it acts only once something registers it.
 * Being an inner class, it uses selfActivity of the MapService that created it.
 */
package com.fenrovex.carlease.service;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fenrovex.carlease.util.UIUtil;

/**
 * Desc:地图Service
 * Project:carlease
 */
public class MapService extends BaseService {
    public MapService(Activity selfActivity) {
        super(selfActivity);
    }

    public SDKReceiver createSDKReceiver() {
        return new SDKReceiver();
    }


    /**
     * 构造广播监听类，监听 SDK key 验证以及网络异常广播
     */
    public class SDKReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String s = intent.getAction();
            // Actions are matched by exact string; any other action is ignored.
            if (s.equals("permission check error")) {
                UIUtil.showToast(selfActivity, "地图授权配置错误");
            } else if (s.equals("network error")) {
                UIUtil.showToast(selfActivity, "网络错误");
            }
        }
    }
}
