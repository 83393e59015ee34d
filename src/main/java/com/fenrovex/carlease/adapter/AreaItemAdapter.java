/*
 * Fills list rows from ListAreaInfoItem, showing each area's name and address. A row view is
 * inflated once, its TextViews are cached in a ViewHolder kept as the view's tag, and later binds
 * reuse them.
 */
package com.fenrovex.carlease.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrovex.carlease.R;
import com.fenrovex.carlease.api.vo.mess.ListAreaInfoItem;
import com.fenrovex.carlease.util.OnOverListener;

import java.util.List;

public class AreaItemAdapter extends ExtBaseAdapter<ListAreaInfoItem> {
    private OnOverListener<Integer> overListener;

    public AreaItemAdapter(Context context, List<ListAreaInfoItem> items) {
        super(context, items);
    }

    public void setOnOverListener(OnOverListener<Integer> onOverListener) {
        overListener = onOverListener;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder;
        // With no recycled view, the layout is inflated without a parent and its lookups are
        // stored in the tag, so recycled rows skip findViewById.
        if (view == null) {
            view = (LinearLayout) mInflater.inflate(R.layout.adapter_area_item,
                    null);
            holder = new ViewHolder();
            holder.areaName = (TextView) view.findViewById(R.id.areaName);
            holder.areaDetail = (TextView) view.findViewById(R.id.areaDetail);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        final int pos = position;

        // Each field is checked for null, so a layout without that id simply leaves the field out.
        if (holder.areaName != null)
            holder.areaName.setText(items.get(position).getaName());
        if (holder.areaDetail != null)
            holder.areaDetail.setText(items.get(position).getAreaAddress());

        return view;
    }

    /**
     * Caches the row's TextViews; it is reached through the row view's tag.
     */
    private static class ViewHolder {
        private TextView range;
        private TextView areaName;
        private TextView areaDetail;
    }
}
