/*
 * Fills list rows from PayRecordItem, showing each recharge's amount, date and type. A row view is
 * inflated once, its TextViews are cached in a ViewHolder kept as the tag, and each bind only
 * rewrites their text.
 */
package com.fenrovex.carlease.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrovex.carlease.R;
import com.fenrovex.carlease.api.vo.pay.PayRecordItem;
import com.fenrovex.carlease.util.DateStyle;
import com.fenrovex.carlease.util.DateUtil;
import com.fenrovex.carlease.util.OnOverListener;

import java.util.List;

public class PayRecordItemAdapter extends ExtBaseAdapter<PayRecordItem> {
    private OnOverListener<Integer> overListener;

    public PayRecordItemAdapter(Context context, List<PayRecordItem> items) {
        super(context, items);
    }

    public void setOnOverListener(OnOverListener<Integer> onOverListener) {
        overListener = onOverListener;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            // Inflates the layout without a parent and caches the three TextViews for recycled
            // rows.
            view = (LinearLayout) mInflater.inflate(R.layout.adapter_pay_record_item,
                    null);
            holder = new ViewHolder();
            holder.payFee = (TextView) view.findViewById(R.id.payFee);
            holder.payDate = (TextView) view.findViewById(R.id.payDate);
            holder.payType = (TextView) view.findViewById(R.id.payType);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        final int pos = position;

        // The amount is wrapped in "充值金额：" and "元"; for example, 50 reads "充值金额：50元".
        if (holder.payFee != null)
            holder.payFee.setText("充值金额：" + items.get(position).getRechargeAmt() + "元");
        if (holder.payDate != null) {
            // The recharge date is converted to text by DateUtil.DateToString using the
            // DateStyle.YYYY_MM_DD_HH_MM_SS pattern.
            holder.payDate.setText("充值时间："
                    + DateUtil.DateToString(items.get(position).getRechargeDate(),
                    DateStyle.YYYY_MM_DD_HH_MM_SS));
        }

        if (holder.payType != null) {
            // The recharge type is shown as the item returns it, with no prefix or mapping.
            holder.payType.setText(items.get(position).getRechargeType());
        }

        return view;
    }

    /**
     * Caches the row's three TextViews, reached through the row view's tag.
     */
    private static class ViewHolder {
        private TextView payFee;
        private TextView payDate;
        private TextView payType;
    }
}
