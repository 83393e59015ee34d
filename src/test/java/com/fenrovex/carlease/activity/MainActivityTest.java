/*
 * Exercises the main screen after login: the first location fix stored in BaseService, the banner
 * pager's timed paging, the left and right sliding menus with their toggles, and the exit
 * confirmation on Back. It also covers each left-menu link, the version check, logout, and area
 * taps that must leave the car list unchanged. Robolectric's paused main looper lets idleFor move
 * the banner timer by exact seconds, and AppHost.runUntil waits for the asynchronous loads. The
 * click helper opens the left menu before each link, as a user would, and slidingMenu reaches the
 * menu view that wraps the content.
 */
package com.fenrovex.carlease.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrovex.carlease.AppHost;
import com.fenrovex.carlease.R;
import com.fenrovex.carlease.api.vo.mess.ListAreaInfoItem;
import com.fenrovex.carlease.service.BaseService;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;

import stubs.baidu.GeoMath;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() {
        // Each test starts from the seeded state, with BaseService's shared fields such as
        // manLatLng set again by login.
        AppHost.reset();
    }

    @Test
    public void mainScreenCyclesBannersLocatesTogglesMenusAndAsksBeforeExit() {
        MainActivity main = (MainActivity) AppHost.login("13800000001", "123456");
        // Location starts: the first fix (asked in GCJ-02) is kept as the user's position.
        AppHost.runUntil("the first location fix", () -> BaseService.manLatLng != null);
        // The expected fix is computed with the same WGS-84 to GCJ-02 conversion the test comment
        // names, so the 1e-6 tolerance only absorbs rounding.
        double[] device = GeoMath.wgs84ToGcj02(30.274085, 120.155070);
        assertEquals(device[0], BaseService.manLatLng.latitude, 1e-6);
        assertEquals(device[1], BaseService.manLatLng.longitude, 1e-6);

        // Banners: a page every 5 s, back to the first after the last.
        ViewPager pager = (ViewPager) main.findViewById(R.id.viewPager);
        assertEquals(0, pager.getCurrentItem());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // One 5 s step moves the pager from page 0 to page 1.
        assertEquals(1, pager.getCurrentItem());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // Ten more seconds make two steps, to page 2 and then back to 0. Two pages would end on 1
        // and four on 3, so the pager must hold three pages.
        assertEquals(0, pager.getCurrentItem());

        // Top bar buttons open the left and right menus; the menu key toggles the left one.
        SlidingMenu menu = slidingMenu(main);
        main.findViewById(R.id.btnBack).performClick();
        // btnBack opens the left menu, which shows the logged-in phone number.
        assertEquals(View.VISIBLE, menu.getMenu().getVisibility());
        assertEquals("13800000001", ((TextView) main.findViewById(R.id.userPhone)).getText().toString());
        main.findViewById(R.id.btnMenu).performClick();
        // Opening the right menu from btnMenu also hides the left one.
        assertEquals(View.GONE, menu.getMenu().getVisibility());
        assertEquals(View.VISIBLE, menu.getSecondaryMenu().getVisibility());
        // The first menu key press closes the open right menu, and the second opens the left one.
        main.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        assertEquals(View.GONE, menu.getSecondaryMenu().getVisibility());
        main.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        assertEquals(View.VISIBLE, menu.getMenu().getVisibility());

        // Back: a held (repeated) key asks nothing; a press asks, "取消" stays, "确认" finishes.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        // A repeat count of 1 marks a held key: onKeyDown still consumes it (returns true) but
        // builds no dialog, which assertSame checks against the dialog seen before.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 1)));
        assertSame(before, ShadowAlertDialog.getLatestAlertDialog());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定要退出吗？", shadowOf(exit).getMessage().toString());
        exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling runs anything the cancel button posted before isFinishing is checked, so a
        // delayed finish would still be caught.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
    }

    @Test
    public void leftMenuLinksOpenTheirScreensAndLogoutDoesNotLogInAgain() {
        MainActivity main = (MainActivity) AppHost.login("13800000001", "123456");
        // Each click goes through the helper, which reopens the left menu first, because some
        // links close it.
        assertEquals(MyAccountActivity.class.getName(), click(main, R.id.menuLink01).getComponent().getClassName());
        assertEquals(DrivereportActivity.class.getName(), click(main, R.id.menuLink03).getComponent().getClassName());
        assertEquals(RegisterGuideActivity.class.getName(), click(main, R.id.menuLink05).getComponent().getClassName());
        assertEquals(ResetPasswordActivity.class.getName(), click(main, R.id.menuLink07).getComponent().getClassName());
        // Links 02 and 04 start nothing and show the under-development toast. ShadowToast.reset
        // between them makes the second assertion see a new toast rather than the first one still
        // being the latest.
        assertNull(click(main, R.id.menuLink02));
        assertEquals("开发中，敬请期待", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        assertNull(click(main, R.id.menuLink04));
        assertEquals("开发中，敬请期待", ShadowToast.getTextOfLatestToast());
        // The backend answers the installed version: no update offered.
        click(main, R.id.menuLink06);
        AppHost.runUntil("the version answer", () -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        // The latest dialog is still the version check's progress dialog, because no update dialog
        // was raised when the versions matched.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
        assertEquals(View.GONE, slidingMenu(main).getMenu().getVisibility());

        Intent logout = click(main, R.id.menuLink08);
        // The logout intent carries the logout load type, which tells LoginActivity not to log the
        // stored user in.
        assertEquals(LoginActivity.LOAD_TYPE_VALUE_LOGOUT, logout.getStringExtra(LoginActivity.LOAD_TYPE_PARA));
        LoginActivity login = AppHost.launch(logout);
        EditText name = (EditText) login.findViewById(R.id.loginName);
        // The stored user is filled in once the version is checked, but not logged in.
        AppHost.runUntil("the stored user", () -> "13800000001".equals(name.getText().toString()));
        // A null phone on loginUser and an empty start queue together show that the stored user
        // was only filled in, not logged in.
        assertNull(BaseService.loginUser.getPhone());
        assertNull(AppHost.nextStarted());
    }

    @Test
    public void areaTapsBeforeTheFirstFixOrOnAnAreaWithoutPointsLeaveTheCarList() {
        MainActivity main = (MainActivity) AppHost.login("13800000001", "123456");
        ListView cars = (ListView) main.findViewById(R.id.listViewCar);
        // Both the area list and the car adapter must be loaded, so the later taps are compared
        // against a real adapter.
        AppHost.runUntil("the areas and cars", () -> BaseService.listAreaInfoItem != null && cars.getAdapter() != null);
        // a second main screen before its first location fix has no car list yet
        MainActivity early = Robolectric.buildActivity(MainActivity.class).create().start().resume().get();
        early.findViewById(R.id.btnSelectAllArea).performClick();
        ((ListView) early.findViewById(R.id.listViewArea)).performItemClick(null, 0, 0);
        // an area whose point string came empty has no centre
        ListAreaInfoItem bare = new ListAreaInfoItem();
        // The shared area list is replaced, so the tap on row 0 below picks this item with an
        // empty point string.
        bare.setLnglats("");
        BaseService.listAreaInfoItem = Collections.singletonList(bare);
        ListAdapter before = cars.getAdapter();
        ((ListView) main.findViewById(R.id.listViewArea)).performItemClick(null, 0, 0);
        // The same adapter instance means the tap left the car list untouched.
        assertSame(before, cars.getAdapter());
    }

    /** Clicks a left-menu link (with the menu open) and returns the screen it asked for, or null. */
    private static Intent click(MainActivity main, int link) {
        main.findViewById(R.id.btnBack).performClick();
        main.findViewById(link).performClick();
        return AppHost.nextStarted();
    }

    private static SlidingMenu slidingMenu(MainActivity main) {
        // The SlidingMenu is the first child of the content frame, so the cast depends on that
        // layout.
        return (SlidingMenu) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
    }
}
