/*
 * Fills car list rows from ListCarInfoItem. Each row shows the car's number, range, shared price
 * captions, battery icon, distance from the user and address. Tapping a row toggles its llMore
 * section. The buttons shown depend on getState(): 0 gives navigation and order, 1 gives start and
 * cancel, and any other value gives only continue. Each button passes the row position to one of
 * four listeners set through the setters, and a listener that is not set means the tap is ignored.
 */
package com.fenrovex.carlease.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrovex.carlease.R;
import com.fenrovex.carlease.api.vo.mess.ListCarInfoItem;
import com.fenrovex.carlease.service.BaseService;
import com.fenrovex.carlease.util.OnOverListener;
import com.fenrovex.carlease.util.baidu.BaiduUtils;

import java.util.List;

public class CarItemAdapter extends ExtBaseAdapter<ListCarInfoItem> {
    /**
     * Called with the row position. It serves both the "线路导航" button in state 0 and the "启动车辆"
     * button in state 1, so it has to tell the two apart itself.
     */
    private OnOverListener<Integer> orderCarViewListener;
    private OnOverListener<Integer> orderCarListener;
    private OnOverListener<Integer> cancelCarListener;
    private OnOverListener<Integer> continueCarListener;

    public CarItemAdapter(Context context, List<ListCarInfoItem> items) {
        super(context, items);
    }

    public void setOnOrderCarViewListener(OnOverListener<Integer> onOverListener) {
        orderCarViewListener = onOverListener;
    }

    public void setOnOrderCarListener(OnOverListener<Integer> onOverListener) {
        orderCarListener = onOverListener;
    }

    public void setOnCancelCarListener(OnOverListener<Integer> onOverListener) {
        cancelCarListener = onOverListener;
    }

    public void setOnContinueCarListener(OnOverListener<Integer> onOverListener) {
        continueCarListener = onOverListener;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder;
        // Inflates and caches the row's views on first use; recycled rows reuse the holder stored
        // in the tag.
        if (view == null) {
            view = (LinearLayout) mInflater.inflate(R.layout.adapter_car_item,
                    null);
            holder = new ViewHolder();
            holder.imgCar = (ImageView) view.findViewById(R.id.imgCar);
            holder.carNo = (TextView) view.findViewById(R.id.carNo);
            holder.xhmile = (TextView) view.findViewById(R.id.xhmile);
            holder.startPriceCaption = (TextView) view.findViewById(R.id.startPriceCaption);
            holder.spacePriceCaption = (TextView) view.findViewById(R.id.spacePriceCaption);
            holder.btnOrderCarView = (TextView) view.findViewById(R.id.btnOrderCarView);
            holder.btnOrderCar = (TextView) view.findViewById(R.id.btnOrderCar);
            holder.btnCancelCar = (TextView) view.findViewById(R.id.btnCancelCar);
            holder.residuaryPowerTxt = (TextView) view.findViewById(R.id.residuaryPowerTxt);
            holder.residuaryPowerImg = (ImageView) view.findViewById(R.id.residuaryPowerImg);

            holder.range = (TextView) view.findViewById(R.id.range);
            holder.carAddress = (TextView) view.findViewById(R.id.carAddress);

            holder.llMore = (LinearLayout) view.findViewById(R.id.llMore);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        final int pos = position;
        final ViewHolder clickHolder = holder;
        // Set again on every bind. The captured holder makes the tap toggle this row's llMore
        // between GONE and VISIBLE.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickHolder.llMore.getVisibility() == View.GONE)
                    clickHolder.llMore.setVisibility(View.VISIBLE);
                else
                    clickHolder.llMore.setVisibility(View.GONE);
            }
        });


        // The picture depends only on the position's parity: even rows get qc02 and odd rows get
        // qc01.
        if (holder.imgCar != null)
            holder.imgCar.setImageResource(pos % 2 == 0 ? R.mipmap.qc02 : R.mipmap.qc01);
        if (holder.carNo != null)
            holder.carNo.setText(items.get(position).getCarNo());
        if (holder.xhmile != null)
            holder.xhmile.setText("续航:" + items.get(position).getXhmile() + "km");
        // The prices come from the shared BaseService.price, so every row shows the same captions.
        if (holder.startPriceCaption != null) {
            String caption = "起步:￥" + BaseService.price.getStartPrice()
                    + "/" + BaseService.price.getStartTime() + "分钟";
            holder.startPriceCaption.setText(caption);
        }
        if (holder.spacePriceCaption != null) {
            String caption = "区间:￥" + BaseService.price.getSpacePrice()
                    + "/" + BaseService.price.getSpaceTime() + "分钟";
            holder.spacePriceCaption.setText(caption);
        }
        if (holder.residuaryPowerTxt != null) {
            holder.residuaryPowerTxt.setText(items.get(position).getElectricity() + "%");
        }
        if (holder.residuaryPowerImg != null) {
            // Picks the battery icon by level: null or below 20 gives power_1, 20–39 power_2,
            // 40–59 power_3, 60–79 power_4, and 80 or more power_5; for example, 45 gives power_3.
            // The last else belongs to the outer if, because every inner if already has its own
            // else.
            if ((items.get(position).getElectricity() != null && items.get(position).getElectricity() >= 20))
                if (items.get(position).getElectricity() < 40)
                    holder.residuaryPowerImg.setImageResource(R.mipmap.power_2);
                else if (items.get(position).getElectricity() < 60)
                    holder.residuaryPowerImg.setImageResource(R.mipmap.power_3);
                else if (items.get(position).getElectricity() < 80)
                    holder.residuaryPowerImg.setImageResource(R.mipmap.power_4);
                else
                    holder.residuaryPowerImg.setImageResource(R.mipmap.power_5);
            else
                holder.residuaryPowerImg.setImageResource(R.mipmap.power_1);
        }


        // Distance from BaseService.manLatLng to the car, truncated to whole metres. getDistance
        // takes longitude before latitude for both points. If parsing or the lookup throws, the
        // range text is cleared, so a recycled row does not keep the previous car's distance.
        if (holder.range != null)
            try {
                double lat = Double.parseDouble(items.get(position).getLat());
                double lng = Double.parseDouble(items.get(position).getLng());

                double tmp = BaiduUtils.getDistance(BaseService.manLatLng.longitude, BaseService.manLatLng.latitude,
                        lng, lat);
                int iTmp = (int) tmp;
                holder.range.setText("距离:" + String.valueOf(iTmp) + "米");
            } catch (Exception ex) {
                holder.range.setText("");
            }
        if (holder.carAddress != null)
            holder.carAddress.setText("位置:" + items.get(position).getCarAddress());

        // State 0 shows the navigation and order buttons and hides cancel. Every branch sets
        // visibility explicitly because a recycled row may carry another state's buttons.
        if (items.get(position).getState() == 0) {
            if (holder.btnOrderCarView != null) {
                holder.btnOrderCarView.setVisibility(View.VISIBLE);
                holder.btnOrderCarView.setText("线路导航");
                holder.btnOrderCarView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (orderCarViewListener != null)
                            orderCarViewListener.onOver(pos);
                    }
                });
            }
            if (holder.btnOrderCar != null) {
                holder.btnOrderCar.setVisibility(View.VISIBLE);
                holder.btnOrderCar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (orderCarListener != null)
                            orderCarListener.onOver(pos);
                    }
                });
            }

            if (holder.btnCancelCar != null)
                holder.btnCancelCar.setVisibility(View.GONE);
        } else {
            // In any nonzero state the cancel button is shown and its label and listener are
            // rewritten below. State 1 turns it into a cancel-booking button and relabels the view
            // button "启动车辆".
            if (holder.btnCancelCar != null) {
                holder.btnCancelCar.setVisibility(View.VISIBLE);
                if (items.get(position).getState() == 1) {
                    if (holder.btnOrderCarView != null) {
                        holder.btnOrderCarView.setVisibility(View.VISIBLE);
                        holder.btnOrderCarView.setText("启动车辆");
                        holder.btnOrderCarView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (orderCarViewListener != null)
                                    orderCarViewListener.onOver(pos);
                            }
                        });
                    }

                    holder.btnCancelCar.setText("取消预约");
                    holder.btnCancelCar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (cancelCarListener != null)
                                cancelCarListener.onOver(pos);
                        }
                    });
                } else {
                    // For states other than 0 and 1, the view button is hidden and its listener
                    // cleared. The cancel button becomes "继续行程" and reports to
                    // continueCarListener.
                    if (holder.btnOrderCarView != null) {
                        holder.btnOrderCarView.setVisibility(View.GONE);
                        holder.btnOrderCarView.setOnClickListener(null);
                    }

                    holder.btnCancelCar.setText("继续行程");
                    holder.btnCancelCar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (continueCarListener != null)
                                continueCarListener.onOver(pos);
                        }
                    });
                }
            }
            // The order button is hidden in every nonzero state.
            if (holder.btnOrderCar != null)
                holder.btnOrderCar.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * Caches the row's views for recycling; llMore is the section that a tap on the row toggles.
     */
    private static class ViewHolder {
        private ImageView imgCar;
        private ImageView residuaryPowerImg;
        private TextView carNo;
        private TextView range;
        private TextView carAddress;
        private TextView xhmile;
        private TextView residuaryPowerTxt;
        private TextView startPriceCaption;
        private TextView spacePriceCaption;
        private TextView btnOrderCarView;
        private TextView btnOrderCar;
        private TextView btnCancelCar;

        private LinearLayout llMore;
    }
}
