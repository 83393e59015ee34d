// Replacement for the SlidingMenu library's SlidingMenu; not the real library. It keeps only what
// MainActivity calls: a FrameLayout that wraps the activity's content and lays a left and a right
// menu over it, shown and hidden at once (no sliding, no swipe gestures, no shadow or fade drawing).
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

    public static final int LEFT_RIGHT = 2;
    public static final int TOUCHMODE_FULLSCREEN = 1;
    public static final int SLIDING_CONTENT = 1;

    /** Part of the screen width the content keeps beside an open menu. */
    private int behindOffset;

    private View menu;
    private View secondaryMenu;

    public SlidingMenu(Context context) {
        super(context);
    }

    // Mode, touch mode, shadow and fade: nothing here slides or draws them, so nothing is kept.
    public void setMode(int mode) {
    }

    public void setTouchModeAbove(int touchMode) {
    }

    public void setShadowWidthRes(int resId) {
    }

    public void setShadowDrawable(int resId) {
    }

    public void setSecondaryShadowDrawable(int resId) {
    }

    public void setBehindOffsetRes(int resId) {
        behindOffset = getResources().getDimensionPixelSize(resId);
        if (menu != null) {
            menu.setLayoutParams(menuParams(Gravity.LEFT));
        }
        if (secondaryMenu != null) {
            secondaryMenu.setLayoutParams(menuParams(Gravity.RIGHT));
        }
    }

    public void setFadeDegree(float fadeDegree) {
    }

    /** Moves the activity's content view into this layout, which takes its place (SLIDING_CONTENT only). */
    public void attachToActivity(Activity activity, int slideStyle) {
        ViewGroup contentParent = (ViewGroup) activity.findViewById(android.R.id.content);
        View content = contentParent.getChildAt(0);
        contentParent.removeView(content);
        addView(content, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        contentParent.addView(this, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setMenu(int layoutResId) {
        if (menu != null) {
            removeView(menu);
        }
        menu = inflateMenu(layoutResId, Gravity.LEFT);
    }

    public void setSecondaryMenu(int layoutResId) {
        if (secondaryMenu != null) {
            removeView(secondaryMenu);
        }
        secondaryMenu = inflateMenu(layoutResId, Gravity.RIGHT);
    }

    public View getMenu() {
        return menu;
    }

    public View getSecondaryMenu() {
        return secondaryMenu;
    }

    public void showMenu() {
        show(menu, secondaryMenu);
    }

    public void showSecondaryMenu() {
        show(secondaryMenu, menu);
    }

    public void showContent() {
        hide(menu);
        hide(secondaryMenu);
    }

    /** Opens the left menu when no menu is open, else shows the content. */
    public void toggle(boolean animate) {
        if (visible(menu) || visible(secondaryMenu)) {
            showContent();
        } else {
            showMenu();
        }
    }

    /** A touch on the content beside an open menu closes the menu and goes no further. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View open = visible(menu) ? menu : (visible(secondaryMenu) ? secondaryMenu : null);
        if (open != null && ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            Rect bounds = new Rect();
            open.getHitRect(bounds);
            if (!bounds.contains((int) ev.getX(), (int) ev.getY())) {
                showContent();
                return true;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    private View inflateMenu(int layoutResId, int gravity) {
        View view = LayoutInflater.from(getContext()).inflate(layoutResId, this, false);
        // Touches on the menu stay in the menu instead of reaching the content below it.
        view.setClickable(true);
        view.setVisibility(View.GONE);
        addView(view, menuParams(gravity));
        return view;
    }

    private LayoutParams menuParams(int gravity) {
        int width = LayoutParams.MATCH_PARENT;
        if (behindOffset > 0) {
            width = getResources().getDisplayMetrics().widthPixels - behindOffset;
        }
        return new LayoutParams(width, LayoutParams.MATCH_PARENT, gravity);
    }

    private void show(View shown, View other) {
        hide(other);
        if (shown != null) {
            shown.setVisibility(View.VISIBLE);
        }
    }

    private static void hide(View view) {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    private static boolean visible(View view) {
        return view != null && view.getVisibility() == View.VISIBLE;
    }
}
