/*
 * Renders money records as a vertical timeline, one card per OpenMoney showing its create time and
 * four labeled fields whose values are drawn in a highlight color. Each item's view type comes
 * from TimelineView.getTimeLineViewType, based on the item's index and the total count. The view
 * holder passes that type to initLine, so the line's shape can depend on where the row sits. Data
 * only grows, through addData, which appends and then refreshes the whole list.
 */
package com.selvovel.shop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.github.vipulasri.timelineview.TimelineView;
import com.work.api.open.model.client.OpenMoney;
import com.work.util.StringUtils;
import com.selvovel.shop.R;

import java.util.ArrayList;
import java.util.List;

public class FinancialRecordAdapter extends RecyclerView.Adapter<FinancialRecordAdapter.TimeLineViewHolder> {

    /**
     * Created lazily from the first parent's context and reused for every later inflation.
     */
    private LayoutInflater mInflater;
    /**
     * Null until the first addData; getItemCount treats null as an empty list.
     */
    private List<OpenMoney> mData;

    @NonNull
    @Override
    public TimeLineViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        if (mInflater == null)
            mInflater = LayoutInflater.from(parent.getContext());

        View view;

        view = mInflater.inflate(R.layout.adapter_time_line_record, parent, false);

        // viewType is forwarded so the holder can set up its timeline line once, at creation.
        return new TimeLineViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull TimeLineViewHolder holder, int position) {
        OpenMoney money = mData.get(position);
        holder.mDate.setText(money.getCreate_time());
        // Each field is a localized format string with the value inserted, and getTextHighlight
        // colors that same value inside the result, so only the value part of the label is
        // highlighted.
        holder.mOrderNo.setText(StringUtils.getTextHighlight(holder.mContext.getString(R.string.text_record_order_no, money.getSource()),
                money.getSource(), ContextCompat.getColor(holder.mContext, R.color.color_30333A)));
        holder.mPrice.setText(StringUtils.getTextHighlight(holder.mContext.getString(R.string.text_record_order_price, money.getMoney()),
                money.getMoney(), ContextCompat.getColor(holder.mContext, R.color.color_30333A)));
        holder.mStatus.setText(StringUtils.getTextHighlight(holder.mContext.getString(R.string.text_record_order_status, money.getType()),
                money.getType(), ContextCompat.getColor(holder.mContext, R.color.color_30333A)));
        // The end-time view is filled from getReason().
        holder.mEndTime.setText(StringUtils.getTextHighlight(holder.mContext.getString(R.string.text_record_order_end_time, money.getReason()),
                money.getReason(), ContextCompat.getColor(holder.mContext, R.color.color_30333A)));
    }

    @Override
    public int getItemCount() {
        return mData != null ? mData.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Because the type depends on getItemCount(), appending items can change the type of the
        // former last row, and the full refresh in addData lets the list pick that change up.
        return TimelineView.getTimeLineViewType(position, getItemCount());
    }

    public void addData(List<OpenMoney> data) {
        if (mData == null)
            mData = new ArrayList<>();
        // Appends without checking for duplicates; data must be non-null.
        mData.addAll(data);
        notifyDataSetChanged();
    }

    static class TimeLineViewHolder extends RecyclerView.ViewHolder {

        TextView mDate;
        TimelineView mTimelineView;
        TextView mOrderNo;
        TextView mShopName;
        TextView mPrice;
        TextView mStatus;
        TextView mEndTime;
        Context mContext;

        TimeLineViewHolder(@NonNull View itemView, int viewType) {
            super(itemView);
            mContext = itemView.getContext();
            mDate = itemView.findViewById(R.id.date);
            mOrderNo = itemView.findViewById(R.id.order_no);
            mShopName = itemView.findViewById(R.id.shop_name);
            mPrice = itemView.findViewById(R.id.price);
            mStatus = itemView.findViewById(R.id.status);
            mEndTime = itemView.findViewById(R.id.end_time);
            mTimelineView = itemView.findViewById(R.id.timeline);
            // The line is set up only here, once per holder, which works because a holder is
            // reused only for items of the same view type.
            mTimelineView.initLine(viewType);

        }
    }

}
