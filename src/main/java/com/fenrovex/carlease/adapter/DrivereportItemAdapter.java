/*
 * Fills list rows from GetDrivereportListItem, showing each trip's amount spent and its start and
 * end times. Rows are recycled through a ViewHolder kept in the view's tag, and any TextView that
 * the layout does not have is skipped.
 */
package com.fenrovex.carlease.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrovex.carlease.R;
import com.fenrovex.carlease.api.vo.mess.GetDrivereportListItem;
import com.fenrovex.carlease.util.OnOverListener;

import java.util.List;

public class DrivereportItemAdapter extends ExtBaseAdapter<GetDrivereportListItem> {
    private OnOverListener<Integer> overListener;

    public DrivereportItemAdapter(Context context, List<GetDrivereportListItem> items) {
        super(context, items);
    }

    public void setOnOverListener(OnOverListener<Integer> onOverListener) {
        overListener = onOverListener;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder;
        // Inflates the layout and caches its TextViews only when no recycled view is passed in.
        if (view == null) {
            view = (LinearLayout) mInflater.inflate(R.layout.adapter_drivereport_item,
                    null);
            holder = new ViewHolder();
            holder.leaseFee = (TextView) view.findViewById(R.id.leaseFee);
            holder.leaseTime = (TextView) view.findViewById(R.id.leaseTime);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        final int pos = position;

        // The amount is wrapped in "消费金额：" and "元"; for example, 12.5 reads "消费金额：12.5元".
        if (holder.leaseFee != null)
            holder.leaseFee.setText("消费金额：" + items.get(position).getMoney() + "元");
        if (holder.leaseTime != null)
            holder.leaseTime.setText(items.get(position).getStime() + "至" + items.get(position).getEtime());

        return view;
    }

    private static class ViewHolder {
        private TextView leaseFee;
        private TextView leaseTime;
    }
}
