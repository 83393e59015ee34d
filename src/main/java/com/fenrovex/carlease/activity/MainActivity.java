/*
 * Builds the home screen: an image carousel with indicator dots that advances on a timer, a left
 * and a right sliding menu, and a home fragment that loads once the first location result arrives.
 * onCreate creates the services and then calls iniData. iniData builds the menus, which also
 * requests the area list, then starts push, asks for the location and starts the carousel. The
 * area response is parsed into the shared BaseService.listAreaInfoItem and shown in the right
 * menu. Taps in that menu pass an area centre and radius to homeFragment. onDestroy stops push,
 * the carousel and the Baidu helper.
 */
package com.fenrovex.carlease.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.baidu.mapapi.model.LatLng;
import com.fenrovex.carlease.R;
import com.fenrovex.carlease.adapter.AreaItemAdapter;
import com.fenrovex.carlease.adapter.LoadImagePageAdapter;
import com.fenrovex.carlease.api.vo.login.AppUpdateResponse;
import com.fenrovex.carlease.api.vo.mess.ListAreaInfoItem;
import com.fenrovex.carlease.api.vo.mess.ListAreaInfoResponse;
import com.fenrovex.carlease.fragment.HomeFragment;
import com.fenrovex.carlease.service.AreaService;
import com.fenrovex.carlease.service.BaseService;
import com.fenrovex.carlease.service.Constant;
import com.fenrovex.carlease.service.MainService;
import com.fenrovex.carlease.util.OnHttpStateListener;
import com.fenrovex.carlease.util.OnOverListener;
import com.fenrovex.carlease.util.StringToolkit;
import com.fenrovex.carlease.util.UIUtil;
import com.fenrovex.carlease.util.baidu.BaiduUtils;
import com.fenrovex.carlease.util.baidu.PushUtils;
import com.fenrovex.carlease.view.TopBarLayout;
import com.fenrovex.carlease.vo.baidu.ExLatLng;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

public class MainActivity extends AppCompatActivity {

	private static final String LOGTAG = MainActivity.class.getSimpleName();

	/**
	 * Used for the exit dialog on Back and for the version check in the left menu.
	 */
	private MainService service;
	private AreaService areaService;
	private BaiduUtils baiduUtils;
	/**
	 * Stays null until the first location callback calls loadFragment, so the menu handlers check
	 * it before use.
	 */
	private HomeFragment homeFragment;

	@ViewInject(R.id.topBar)
	private TopBarLayout topBar;

	@ViewInject(R.id.pointGroup)
	private ViewGroup pointGroup;
	@ViewInject(R.id.viewPager)
	private ViewPager viewPager;
	/**
	 * Holds one dot per carousel image. It is only created when there is more than one image;
	 * otherwise it stays null, which onPageSelected checks for.
	 */
	private ImageView pointarr[];
	private ArrayList<View> viewList;
	/**
	 * This array sets both the number of carousel pages and the number of indicator dots.
	 */
	private int imgArray[] = {R.mipmap.ban1,R.mipmap.ban2,R.mipmap.ban3};

	/**
	 * This handler is created on the main thread when the activity is constructed, so the carousel
	 * runnable runs on the UI thread and can move the ViewPager.
	 */
	private Handler handler = new Handler();

	private SlidingMenu slidingMenu;
	private ListView listViewArea;

	/**
	 * Set after the first location callback, so later location results no longer reload the
	 * fragment or dismiss the dialog.
	 */
	private boolean isInitOver = false;

	// 每隔5秒切换到下一页，到最后一页后回到第一页，实现轮播
    private Runnable splashRunnable = new Runnable() {

        @Override
        public void run() {
            try {
                // With three pages, items 0 and 1 advance by one and item 2 wraps back to 0. Each
                // branch posts the runnable again, so the loop runs until onDestroy removes it.
                if (viewPager.getCurrentItem() < viewList.size() - 1) {
                    int index = viewPager.getCurrentItem() + 1;
                    viewPager.setCurrentItem(index);
                    handler.postDelayed(this, 5000);
                } else {
                    viewPager.setCurrentItem(0);
                    handler.postDelayed(this, 5000);
                }
            } catch (Exception e) {
                // No new post happens on this path, so after an exception the carousel stops
                // advancing.
                Log.e(LOGTAG, "runnable_run error" + e.toString());
            }
        }
    };
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Injection comes after setContentView so that the @ViewInject fields find their views in
		// the layout; iniData needs topBar, viewPager and pointGroup.
		ViewUtils.inject(this);
		service = new MainService(this);
		areaService = new AreaService(this);
		baiduUtils = new BaiduUtils();
		// If setup fails, the error is logged and a toast is shown, but the activity stays open
		// with whatever parts were already set up.
		try {
			iniData();
		} catch (Exception e) {
			Log.e(LOGTAG, "首页加载数据异常：" + e.toString());
			UIUtil.showToast(getApplicationContext(), "加载数据异常，请退出后重试");
		}
	}

	/**
	 * Only index 0 creates a fragment. Each call replaces frameLayout with a new HomeFragment. Any
	 * other index commits an empty transaction and leaves the frame unchanged.
	 */
	private void loadFragment(int curIndex) {
		FragmentManager fm = getFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		if (curIndex == 0) {
			homeFragment = new HomeFragment();
			transaction.replace(R.id.frameLayout, homeFragment);
		}
		transaction.commit();
	}

	private void iniData() {
		// The menus go first so that slidingMenu exists for onKeyDown and listViewArea exists
		// before the area request that fills it.
		addSlidingMenu();
		// Push is started with the API key read from the "PUSH_API_KEY" metadata value; onDestroy
		// stops it.
		PushManager.startWork(getApplicationContext(), 0, PushUtils.getMetaValue(this, "PUSH_API_KEY"));
		// The callback receives the location, but only its first call dismisses the progress
		// dialog and loads the home fragment through changeTitle(0). The "gcj02" argument is
		// passed through as the coordinate type.
		baiduUtils.getLocation(this, new OnOverListener<LatLng>() {
			@Override
			public void onOver(LatLng... result) {
				if (isInitOver == false) {
					UIUtil.dismissProgressDialog("");
					changeTitle(0);
				}
				isInitOver = true;
			}
		}, "gcj02");

		// 获取广告位图片
		viewList = new ArrayList<>();// 将要分页显示的View装入数组中
		for (int img : imgArray) {
			ImageView imageView = new ImageView(this);
			imageView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setBackgroundResource(img);
			viewList.add(imageView);
		}

		viewPager.setAdapter(new LoadImagePageAdapter(viewList, this));

		// 添加小白点
		if (imgArray.length > 1) {
			// Existing dots are removed before new ones are added, so a second run does not
			// duplicate them.
			pointGroup.removeAllViews();
			pointarr = new ImageView[imgArray.length];
			for (int i = 0; i < imgArray.length; i++) {
				ImageView point = new ImageView(this);
				// Each dot is 20 by 20 pixels.
				point.setLayoutParams(new ViewGroup.LayoutParams(20, 20));
				pointarr[i] = point;
				// The first dot starts focused to match page 0, which the pager shows first.
				if (i == 0) {
					pointarr[i].setBackgroundResource(R.mipmap.viewpage_point_focused);
				} else {
					pointarr[i].setBackgroundResource(R.mipmap.viewpage_point_unfocused);
				}
				pointGroup.addView(pointarr[i]);
			}
		}
		pointChangeListener pointListener = new pointChangeListener();
		// Earlier listeners are cleared so that only this one updates the dots.
		viewPager.clearOnPageChangeListeners();
		viewPager.addOnPageChangeListener(pointListener);
		// 开始轮播
		if (handler == null) {
			handler = new Handler();
		}
		// The first advance comes 5 seconds after setup, and the runnable then reposts itself.
		handler.postDelayed(splashRunnable, 5000);
	}

	/**
	 * Only onPageSelected does anything. It keeps the dots in line with the page, whether the user
	 * swipes or the carousel timer moves it.
	 */
	public class pointChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			// arg0 is the newly selected page. In the end that dot is focused and every other dot
			// is unfocused.
			if (pointarr != null && pointarr.length > 0) {
				for (int i = 0; i < pointarr.length; i++) {
					pointarr[arg0].setBackgroundResource(R.mipmap.viewpage_point_focused);
					if (arg0 != i) {
						pointarr[i].setBackgroundResource(R.mipmap.viewpage_point_unfocused);
					}
				}
			}
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 means holding Back opens the exit dialog only once. Back and Menu
		// return true, so the default Back handling (finishing the activity) never runs; other
		// keys (volume and the rest) get the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			service.dialogExit();
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {// 打开左侧SlidingMenu
			slidingMenu.toggle(true);
		}
		return keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU || super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// The pending carousel runnable is removed so that it no longer moves the destroyed
		// activity's ViewPager. The Baidu helper is also shut down.
		PushManager.stopWork(getApplicationContext());
		handler.removeCallbacks(splashRunnable);
		baiduUtils.onDestroy();
		super.onDestroy();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 is always treated as a failed upgrade, whatever resultCode and data hold.
		// It shows a toast and finishes the activity.
		switch (requestCode) {
			case 1:
				UIUtil.showToast(getApplication(), "升级失败！");
				finish();
				break;
			default:
				break;
		}
	}

	private void changeTitle(Integer index) {
		// index is boxed, so equals(0) compares values. Index 1 changes only the title, because
		// loadFragment adds no fragment for it.
		if (index.equals(0)) {
			topBar.setTitle("电动汽车分时租赁系统");
		} else if (index.equals(1)) {
			topBar.setTitle("停车网点");
		}
		loadFragment(index);
	}

	/**
	 * add SlidingMenu
	 */
	private void addSlidingMenu() {

		slidingMenu = new SlidingMenu(this);

		// The top bar's left button opens the left menu, and its right button opens the secondary
		// (right) menu.
		topBar.setBtnBackBackgroundResource(R.mipmap.main_menu);
		topBar.setVisibilityByBtnBack(View.VISIBLE);
		topBar.setBackOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				slidingMenu.showMenu();
			}
		});

		topBar.setBtnMenuBackgroundResource(R.mipmap.main_menu_right);
		topBar.setVisibilityByBtnMenu(View.VISIBLE);
		topBar.setMenuOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				slidingMenu.showSecondaryMenu();
			}
		});

		// customize the SlidingMenu
		slidingMenu.setMode(SlidingMenu.LEFT_RIGHT);
		slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		slidingMenu.setShadowWidthRes(R.dimen.shadow_width);
		slidingMenu.setShadowDrawable(R.drawable.sliding_menu_shadow);
		slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		slidingMenu.setFadeDegree(0.35f);
		// SLIDING_CONTENT makes the menus slide over the content area only, not the whole window.
		slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		// Both menu layouts must be set before the getMenu and getSecondaryMenu lookups below,
		// which would otherwise find no views.
		slidingMenu.setMenu(R.layout.layout_main_menu);
		slidingMenu.setSecondaryMenu(R.layout.layout_main_menu_right);
		slidingMenu.setSecondaryShadowDrawable(R.drawable.sliding_menu_right_shadow);

		listViewArea = (ListView) slidingMenu.getSecondaryMenu().findViewById(R.id.listViewArea);
		// The listener is a field initialiser, so it already exists when onCreate reaches this
		// call. Its result later fills listViewArea.
		areaService.listAreaInfo(listAreaInfoResponseOnHttpStateListener);

		TextView userPhone = (TextView) slidingMenu.getMenu().findViewById(R.id.userPhone);
		if (userPhone != null) {
			// Reads the phone number from BaseService.loginUser, which must already hold the
			// logged-in user.
			userPhone.setText(BaseService.loginUser.getPhone());
		}

		// Each menu entry is null-checked, so a layout without one of these IDs simply lacks that
		// entry. Every handler closes the menu with showContent after acting.
		LinearLayout menuLink01 = (LinearLayout) slidingMenu.getMenu().findViewById(R.id.menuLink01);
		if (menuLink01 != null) {
			menuLink01.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MainActivity.this, MyAccountActivity.class);
					startActivity(intent);
					slidingMenu.showContent();
				}
			});
		}

		LinearLayout menuLink02 = (LinearLayout) slidingMenu.getMenu().findViewById(R.id.menuLink02);
		if (menuLink02 != null) {
			menuLink02.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// This entry and menuLink04 only show a toast and do nothing else.
					UIUtil.showToast(getApplicationContext(), "开发中，敬请期待");
					slidingMenu.showContent();
				}
			});
		}

		LinearLayout menuLink03 = (LinearLayout) slidingMenu.getMenu().findViewById(R.id.menuLink03);
		if (menuLink03 != null) {
			menuLink03.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MainActivity.this, DrivereportActivity.class);
					startActivity(intent);
					slidingMenu.showContent();
				}
			});
		}

		LinearLayout menuLink04 = (LinearLayout) slidingMenu.getMenu().findViewById(R.id.menuLink04);
		if (menuLink04 != null) {
			menuLink04.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					UIUtil.showToast(getApplicationContext(), "开发中，敬请期待");
					slidingMenu.showContent();
				}
			});
		}

		LinearLayout menuLink05 = (LinearLayout) slidingMenu.getMenu().findViewById(R.id.menuLink05);
		if (menuLink05 != null) {
			menuLink05.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MainActivity.this, RegisterGuideActivity.class);
					startActivity(intent);
					slidingMenu.showContent();
				}
			});
		}

		LinearLayout menuLink06 = (LinearLayout) slidingMenu.getMenu().findViewById(R.id.menuLink06);
		if (menuLink06 != null) {
			menuLink06.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A lastVersion above Constant.APP_VERSION opens the update dialog with the
					// service's download listener, and any other version shows a toast. A failed
					// request or a null response shows nothing. The menu closes at once without
					// waiting for the result.
					service.appNewVersion(new OnHttpStateListener<AppUpdateResponse>(){
						@Override
						public void OnHttpState(Type type, AppUpdateResponse appUpdateResponse) {
							if (type == Type.SUCCESS
									&& appUpdateResponse!=null) {
								if (appUpdateResponse.getLastVersion() > Constant.APP_VERSION) {
									service.dialogUpdate(appUpdateResponse, service.listenerDownloadApk);
								} else {
									UIUtil.showToast(getApplication(), "已是最新版本");
								}
							}
						}
					});
					slidingMenu.showContent();
				}
			});
		}

		LinearLayout menuLink07 = (LinearLayout) slidingMenu.getMenu().findViewById(R.id.menuLink07);
		if (menuLink07 != null) {
			menuLink07.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MainActivity.this, ResetPasswordActivity.class);
					startActivity(intent);
					slidingMenu.showContent();
				}
			});
		}

		LinearLayout menuLink08 = (LinearLayout) slidingMenu.getMenu().findViewById(R.id.menuLink08);
		if (menuLink08 != null) {
			menuLink08.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MainActivity.this, LoginActivity.class);
					// The extra tells LoginActivity that it was opened for a logout.
					intent.putExtra("LOAD_TYPE_PARA", "LOAD_TYPE_VALUE_LOGOUT");
					startActivity(intent);
					slidingMenu.showContent();
				}
			});
		}

		if (listViewArea != null) {
			listViewArea.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// position indexes BaseService.listAreaInfoItem, the same list the adapter was
					// built from, so rows and items line up. Before the first location there is no
					// homeFragment, and an area without points has no centre: both leave the list as is.
					if (homeFragment != null && BaseService.listAreaInfoItem.get(position).getAreaLatLng() != null) {
						homeFragment.iniData(BaseService.listAreaInfoItem.get(position).getAreaLatLng().toLatLng(),BaseService.listAreaInfoItem.get(position).getAreaRadius());
					}
					slidingMenu.showContent();
				}
			});
		}
		Button btnSelectAllArea = (Button) slidingMenu.getSecondaryMenu().findViewById(R.id.btnSelectAllArea);
		if (btnSelectAllArea != null) {
			btnSelectAllArea.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A null centre and radius 0 are what the "all areas" button passes. Before the
					// first location there is no homeFragment; it loads all areas when it comes.
					if (homeFragment != null) {
						homeFragment.iniData(null, 0);
					}
					slidingMenu.showContent();
				}
			});
		}
	}

	/**
	 * Acts only on SUCCESS with a non-null item list, and then replaces the shared
	 * BaseService.listAreaInfoItem. Each item's point list is reset to a new empty list before
	 * parsing, so repeated responses do not add to old points. Items with empty lnglats get no
	 * centre.
	 */
	private OnHttpStateListener<ListAreaInfoResponse> listAreaInfoResponseOnHttpStateListener = new OnHttpStateListener<ListAreaInfoResponse>(){
		@Override
		public void OnHttpState(Type type, ListAreaInfoResponse listAreaInfoResponse) {
			if (Type.SUCCESS == type
					&& listAreaInfoResponse.getListAreaInfoItems()!= null) {
				BaseService.listAreaInfoItem = listAreaInfoResponse.getListAreaInfoItems();
				for (ListAreaInfoItem item:BaseService.listAreaInfoItem) {
					item.setAreaLatLngs(new ArrayList<ExLatLng>());
					if (!StringToolkit.isEmpty(item.getLnglats())) {
						// lnglats is "lng,lat[,radius];lng,lat;..." with longitude first. Each
						// point is converted with BaiduUtils.googleToBd09ll. The first point
						// becomes the area centre, and its optional third field is the radius.
						// Example: "116.40,39.90,500;116.41,39.91" gives radius 500; without
						// ",500" the radius is 1000. A non-numeric field throws out of this
						// callback.
						String[] str1 = item.getLnglats().split(";");
						for (int i = 0; i < str1.length; i++) {
							String[] str2 = str1[i].split(",");
                            if (str2.length > 1) {
                                double lng = Double.parseDouble(str2[0]);
                                double lat = Double.parseDouble(str2[1]);
                                LatLng sourceLatLng = new LatLng(lat, lng);
                                LatLng desLatLng = BaiduUtils.googleToBd09ll(sourceLatLng);
                                item.getAreaLatLngs().add(new ExLatLng(desLatLng.latitude, desLatLng.longitude));
                            }
							if (i == 0) {
								item.setAreaLatLng(new ExLatLng(item.getAreaLatLngs().get(0).lat,item.getAreaLatLngs().get(0).lng));
								if (str2.length > 2) {
									item.setAreaRadius(Integer.parseInt(str2[2]));
								} else {
									item.setAreaRadius(1000);
								}
							}
						}
					}
				}

				// The adapter is built from the same shared list that the item click handler
				// indexes, so rows match positions.
				AreaItemAdapter adapter = new AreaItemAdapter(MainActivity.this, BaseService.listAreaInfoItem);
				listViewArea.setAdapter(adapter);
			}
		}
	};
}
