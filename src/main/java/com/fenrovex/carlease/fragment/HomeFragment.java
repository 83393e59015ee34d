/*
 * Shows the home list of cars together with the logged-in user's phone and balance, and lets the
 * user view, reserve, cancel or continue driving a car. Each start, and each successful
 * reservation or cancellation, calls iniData. iniData sends a balance request and a car-list
 * request for the last chosen area or the user's position. The list callback converts coordinates,
 * asks for addresses and builds a CarItemAdapter wired to four item listeners. Each listener first
 * copies the tapped item's terminal and order id into BaseService's static fields, which the
 * reserve and cancel requests later read.
 */
package com.fenrovex.carlease.fragment;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.fenrovex.carlease.R;
import com.fenrovex.carlease.activity.CarOperateActivity;
import com.fenrovex.carlease.activity.OrderCarActivity;
import com.fenrovex.carlease.adapter.CarItemAdapter;
import com.fenrovex.carlease.api.vo.car.OrderCancelRequest;
import com.fenrovex.carlease.api.vo.car.OrderCancelResponse;
import com.fenrovex.carlease.api.vo.car.OrderStartResponse;
import com.fenrovex.carlease.api.vo.mess.GetCardInfoResponse;
import com.fenrovex.carlease.api.vo.mess.ListCarInfoItem;
import com.fenrovex.carlease.api.vo.mess.ListCarInfoRequest;
import com.fenrovex.carlease.api.vo.mess.ListCarInfoResponse;
import com.fenrovex.carlease.service.BaseService;
import com.fenrovex.carlease.service.HomeService;
import com.fenrovex.carlease.service.OrderCarService;
import com.fenrovex.carlease.util.OnHttpStateListener;
import com.fenrovex.carlease.util.OnOverListener;
import com.fenrovex.carlease.util.UIUtil;
import com.fenrovex.carlease.util.baidu.BaiduUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * @function 首页-车辆列表展示模块
 */

public class HomeFragment extends Fragment {

    private static final String LOGTAG = HomeFragment.class.getSimpleName();

    //UI
    @ViewInject(R.id.listViewCar)
    private ListView listViewCar;
    @ViewInject(R.id.userName)
    private TextView userName;
    @ViewInject(R.id.money)
    private TextView money;

    //init
    private HomeService service;
    private OrderCarService orderCarService;
    /**
     * Items currently shown. The adapter and the item listeners index it by list position, and
     * each successful car-list response replaces it.
     */
    private List<ListCarInfoItem> listCarInfoItemList;
    private CarItemAdapter carItemAdapter;
    /**
     * List kind from the last car-list response: 0 opens the order screen, 1 opens the car
     * operation screen in open mode, and 2 does nothing when an item is viewed.
     */
    private int carListType = 0;
    /**
     * Area and radius of the last iniData call, reused by onStart and after a reservation or
     * cancellation so the list reloads for the same area. Null and 0 mean no area was chosen.
     */
    private LatLng lastLatLng = null;
    private int lastRadius = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        // Fills the @ViewInject fields from the inflated view. The HTTP callbacks write to these
        // views, so injection must happen before onStart sends any request.
        ViewUtils.inject(this, view);
        service = new HomeService(HomeFragment.this.getActivity());
        orderCarService = new OrderCarService(HomeFragment.this.getActivity());
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloads balance and cars every time the fragment starts, using the last area.
        iniData(lastLatLng, lastRadius);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 加载数据入口
     */
    public void iniData(LatLng areaLatLng, int radius) {
        // Created lazily so the item listeners always see a list, which stays empty until the
        // first response.
        if (listCarInfoItemList == null) {
            listCarInfoItemList = new ArrayList<ListCarInfoItem>();
        }
        try {
            // Stored first so that onStart and the order callbacks repeat this same query.
            lastLatLng = areaLatLng;
            lastRadius = radius;
            //获取余额信息
            service.getCardInfo(getCardInfoResponseOnHttpStateListener);
            //获取车辆列表信息
            ListCarInfoRequest listCarInfoRequest = new ListCarInfoRequest();
            // An explicit area wins, and its radius is set only when positive. Without an area,
            // the user's position is used with a fixed radius of 100000; if that is null too, the
            // request carries no location. For example, iniData(null, 0) with a known position
            // sends that lat/lng and radius "100000".
            if (areaLatLng != null) {
                listCarInfoRequest.setLat(String.valueOf(areaLatLng.latitude));
                listCarInfoRequest.setLng(String.valueOf(areaLatLng.longitude));
                if (radius > 0){
                    listCarInfoRequest.setRadius(String.valueOf(radius));
                }
            } else if (BaseService.manLatLng != null) {
                listCarInfoRequest.setLat(String.valueOf(BaseService.manLatLng.latitude));
                listCarInfoRequest.setLng(String.valueOf(BaseService.manLatLng.longitude));
                listCarInfoRequest.setRadius(String.valueOf(100000));
            }
            if (listViewCar != null) {
                // Detaches the old adapter so the previous rows are not shown while the new list
                // loads.
                listViewCar.setAdapter(null);
            }
            // The reply arrives in listCarInfoResponseOnHttpStateListener, which acts only on
            // SUCCESS.
            service.listCarInfo(listCarInfoRequest, listCarInfoResponseOnHttpStateListener);
        } catch (Exception e) {
            Log.e(LOGTAG, "车辆列表页面加载数据异常：" + e.toString());
            UIUtil.showToast(HomeFragment.this.getActivity(), "加载数据异常，请退出后重试");
        }
    }

    /**
     * 获取用户（余额）信息回调
     */
    OnHttpStateListener<GetCardInfoResponse> getCardInfoResponseOnHttpStateListener = new OnHttpStateListener<GetCardInfoResponse>() {
        @Override
        public void OnHttpState(Type type, GetCardInfoResponse getCardInfoResponse) {
            // Keeps the previous card item when the response has none, then shows phone and
            // balance from loginUser. On a non-success result the text is left as it was.
            if (Type.SUCCESS == type) {
                if (getCardInfoResponse.getCardInfoItem() != null) {
                    BaseService.loginUser.setCardInfoItem(getCardInfoResponse.getCardInfoItem());
                }
                userName.setText(BaseService.loginUser.getPhone());
                money.setText(String.valueOf(BaseService.loginUser.getCardInfoItem().getMoney()));
            }
        }
    };

    /**
     * 获取车辆列表信息回调
     */
    private OnHttpStateListener<ListCarInfoResponse> listCarInfoResponseOnHttpStateListener = new OnHttpStateListener<ListCarInfoResponse>() {
        @Override
        public void OnHttpState(Type type, ListCarInfoResponse listCarInfoResponse) {
            // On any other result the old items stay in the list but are not shown, because
            // iniData already detached the adapter.
            if (Type.SUCCESS == type) {
                listCarInfoItemList = new ArrayList<ListCarInfoItem>();
                carListType = listCarInfoResponse.getType();
                // With no cars the list stays a new empty list and no adapter is set, so the view
                // stays blank.
                if (listCarInfoResponse.getCars() != null) {
                    listCarInfoItemList = listCarInfoResponse.getCars();
                    for (ListCarInfoItem one : listCarInfoItemList) {
                        try {
                            // Coordinates are rewritten in place to BD-09: "1" via gpsToBd09ll,
                            // "2" via googleToBd09ll, anything else is left as received. A parse
                            // failure or null map type is logged and the item keeps its original
                            // values.
                            if (one.getMapType().equals("1")) {
                                LatLng gpsLatLng = new LatLng(Double.parseDouble(one.getLat()), Double.parseDouble(one.getLng()));
                                LatLng bdLatLng = BaiduUtils.gpsToBd09ll(gpsLatLng);
                                one.setLat(String.valueOf(bdLatLng.latitude));
                                one.setLng(String.valueOf(bdLatLng.longitude));
                            } else if (one.getMapType().equals("2")) {
                                LatLng aMapLatLng = new LatLng(Double.parseDouble(one.getLat()), Double.parseDouble(one.getLng()));
                                LatLng bdLatLng = BaiduUtils.googleToBd09ll(aMapLatLng);
                                one.setLat(String.valueOf(bdLatLng.latitude));
                                one.setLng(String.valueOf(bdLatLng.longitude));
                            }
                        } catch (Exception e) {
                            Log.i(LOGTAG, "to baiduMapLatLng Error:" + e.toString());
                        }
                    }
                    // The address lookup reports back through iniCarAddressOverListener, which
                    // redraws the adapter built below from this same list.
                    service.iniCarAddress(listCarInfoItemList, iniCarAddressOverListener);

                    // The adapter shares listCarInfoItemList, so the positions it passes to the
                    // listeners index that list.
                    carItemAdapter = new CarItemAdapter(getActivity(), listCarInfoItemList);
                    carItemAdapter.setOnOrderCarViewListener(orderCarViewListener);
                    carItemAdapter.setOnOrderCarListener(orderCarListener);
                    carItemAdapter.setOnCancelCarListener(cancelCarListener);
                    carItemAdapter.setOnContinueCarListener(continueCarListener);
                    listViewCar.setAdapter(carItemAdapter);
                }
            }
        }
    };

    /**
     * 查看预约车辆回调
     */
    private OnOverListener<Integer> orderCarViewListener = new OnOverListener<Integer>() {
        @Override
        public void onOver(Integer... result) {
            // result[0] is the tapped position. The item's ids are copied into BaseService before
            // a screen is chosen by carListType, and the item itself is passed under
            // LOAD_DATA_NAME. Type 2 opens nothing.
            defCarItemAdapterListener(result);
            if (carListType == 0) {
                Intent intent = new Intent(HomeFragment.this.getActivity(), OrderCarActivity.class);
                intent.putExtra("LOAD_DATA_NAME", listCarInfoItemList.get(result[0]));
                HomeFragment.this.getActivity().startActivity(intent);
            } else if (carListType == 1) {
                Intent intent = new Intent(HomeFragment.this.getActivity(), CarOperateActivity.class);
                intent.putExtra("LOAD_ACTIVITY_TYPE", "LOAD_ACTIVITY_TYPE_OPEN");
                intent.putExtra("LOAD_DATA_NAME", listCarInfoItemList.get(result[0]));
                HomeFragment.this.getActivity().startActivity(intent);
            } else if (carListType == 2) {

            }
        }
    };

    /**
     * 预约车辆点击回调
     */
    private OnOverListener<Integer> orderCarListener = new OnOverListener<Integer>() {
        @Override
        public void onOver(Integer... result) {
            // The tapped item's terminal is stored now because the dialog's yes button reads
            // BaseService.terminal later. The reply goes to orderStartResponseOnHttpStateListener.
            defCarItemAdapterListener(result);
            AlertDialog.Builder builder = new AlertDialog.Builder(HomeFragment.this.getActivity());
            builder.setMessage("您确定要预约车辆吗?");
            builder.setTitle("提示");
            builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    orderCarService.orderStartFast(BaseService.terminal, orderStartResponseOnHttpStateListener);
                }
            });
            builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
        }
    };

    /**
     * 取消车辆点击回调
     */
    private OnOverListener<Integer> cancelCarListener = new OnOverListener<Integer>() {
        @Override
        public void onOver(Integer... result) {
            // The order id stored here from the tapped item is what the cancel request sends. The
            // reply goes to orderCancelResponseOnHttpStateListener.
            defCarItemAdapterListener(result);
            AlertDialog.Builder builder = new AlertDialog.Builder(HomeFragment.this.getActivity());
            builder.setMessage("您确定要取消已预约的车辆吗?");
            builder.setTitle("提示");
            builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    OrderCancelRequest request = new OrderCancelRequest();
                    request.setOrderId(BaseService.orderId);
                    service.orderCancelFast(request, orderCancelResponseOnHttpStateListener);
                }
            });
            builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
        }
    };

    /**
     * 继续驾驶车辆点击回调
     */
    private OnOverListener<Integer> continueCarListener = new OnOverListener<Integer>() {
        @Override
        public void onOver(Integer... result) {
            // Opens the car operation screen in run mode for the tapped item, after its ids are
            // stored in BaseService.
            defCarItemAdapterListener(result);
            Intent intent = new Intent(HomeFragment.this.getActivity(), CarOperateActivity.class);
            intent.putExtra("LOAD_ACTIVITY_TYPE", "LOAD_ACTIVITY_TYPE_RUN");
            intent.putExtra("LOAD_DATA_NAME", listCarInfoItemList.get(result[0]));
            HomeFragment.this.getActivity().startActivity(intent);
        }
    };

    /**
     * 取消预约车辆回调
     */
    private OnHttpStateListener<OrderCancelResponse> orderCancelResponseOnHttpStateListener = new OnHttpStateListener<OrderCancelResponse>() {
        @Override
        public void OnHttpState(Type type, OrderCancelResponse orderCancelResponse) {
            // After a successful cancel, the global order id is reset to -1 and the terminal to
            // empty, then the list reloads for the same area.
            if (Type.SUCCESS == type) {
                UIUtil.showToast(HomeFragment.this.getActivity(), "取消预约成功");
                BaseService.orderId = -1l;
                BaseService.terminal = "";
                iniData(lastLatLng, lastRadius);
            }
        }
    };

    /**
     * 预约车辆回调
     */
    private OnHttpStateListener<OrderStartResponse> orderStartResponseOnHttpStateListener = new OnHttpStateListener<OrderStartResponse>() {
        @Override
        public void OnHttpState(Type type, OrderStartResponse orderStartResponse) {
            // Stores the new order id so a later cancel sends it, then reloads the list for the
            // same area.
            if (Type.SUCCESS == type) {
                BaseService.orderId = orderStartResponse.getOrderId();
                UIUtil.showToast(HomeFragment.this.getActivity(), "车辆预约成功");
                iniData(lastLatLng, lastRadius);
            }
        }
    };

    /**
     * 获取地址信息回调
     */
    private OnOverListener<Integer> iniCarAddressOverListener = new OnOverListener<Integer>() {
        @Override
        public void onOver(Integer... result) {
            try {
                // Redraws only when the lookup passes a positive first value. Each address is
                // logged and the adapter refreshed, and any exception is logged instead of thrown.
                if (result != null && result.length > 0 && result[0] > 0) {
                    if (listCarInfoItemList != null) {
                        for (ListCarInfoItem one : listCarInfoItemList) {
                            try {
                                Log.e(LOGTAG, "地址信息：" + one.getCarAddress());
                            } catch (Exception e) {
                            }
                        }
                        carItemAdapter.notifyDataSetChanged();
                    }
                }
            } catch (Exception e) {
                Log.e(LOGTAG, "获取车辆地址信息回调异常：" + e.toString());
            }
        }
    };

    /**
     * 车辆列表item点击回调，赋值全局变量
     */
    private void defCarItemAdapterListener(Integer... result) {
        // Copies the tapped item's terminal and order id into BaseService, and drivereportId also
        // receives the order id. An index at or past the list size leaves all three unchanged; for
        // example, with size 3 an index of 3 changes nothing.
        if (result.length > 0) {
            if (listCarInfoItemList.size() > result[0].intValue()) {
                BaseService.terminal = listCarInfoItemList.get(result[0]).getTerminal();
                BaseService.orderId = listCarInfoItemList.get(result[0]).getOrderId();
                BaseService.drivereportId = listCarInfoItemList.get(result[0]).getOrderId();
            }
        }
    }

}
