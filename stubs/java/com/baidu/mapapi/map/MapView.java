/*
 * Stand-in for Baidu's MapView (not the real library). No map is rendered: the view is blank and holds a
 * BaiduMap that keeps what the app puts on the map so it can be read back.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MapView extends View {
    private final BaiduMap map = new BaiduMap();

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaiduMap getMap() {
        return map;
    }

    // Lifecycle calls of the real view; nothing to start or stop here.
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }
}
