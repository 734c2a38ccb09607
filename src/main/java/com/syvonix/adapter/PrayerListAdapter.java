/*
 * Lists prayer names with their times reformatted for display, and highlights the entry flagged as
 * the next prayer. Each bind sets the background and both text colors in both branches, so a
 * recycled row does not keep another row's highlight. setPrayerTimeList replaces the list without
 * notifying, so the caller must notify afterwards.
 */
package com.syvonix.adapter;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvonix.R;
import com.syvonix.model.PrayerModel;
import com.syvonix.utility.DateUtil;

import java.util.ArrayList;

public class PrayerListAdapter extends RecyclerView.Adapter<PrayerListAdapter.MyViewHolder> {
    /**
     * Public, so callers can read or replace the list directly; a null list is shown as zero rows.
     */
    public ArrayList<PrayerModel> prayerTimeList;
    private Context context;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView prayerName;
        private TextView prayerTime;
        private RelativeLayout linearLayout;

        public MyViewHolder(View itemView) {
            super(itemView);
            linearLayout = itemView.findViewById(R.id.ll_paryer_time);
            prayerName = itemView.findViewById(R.id.tv_prayer_name);
            prayerTime = itemView.findViewById(R.id.tv_prayer_time);
        }
    }


    public PrayerListAdapter(Context context, ArrayList<PrayerModel> prayerTimeList) {
        this.context = context;
        this.prayerTimeList = prayerTimeList;
    }

    /**
     * Only swaps the reference; the caller has to notify the adapter for rows to rebind.
     */
    public void setPrayerTimeList(ArrayList<PrayerModel> prayerTimeList) {
        this.prayerTimeList = prayerTimeList;
    }

    @Override
    public PrayerListAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_prayer_list, parent, false);

        return new PrayerListAdapter.MyViewHolder(itemView);
    }

    /**
     * Binding is marked as needing API level 23 (M) or later.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onBindViewHolder(PrayerListAdapter.MyViewHolder holder, int position) {
        PrayerModel model = prayerTimeList.get(position);
        holder.prayerName.setText(model.getPrayerName());

        // DateUtil converts getDateTime() from the first format constant to the second; only the
        // displayed text changes, the model keeps its own value.
        String formatedTime
                = DateUtil.changeLocalDateFormat(model.getDateTime(),DateUtil.FORMAT_yyyy_MM_dd_hh_mm_aa,DateUtil.FORMAT_hh_mm_a);

        holder.prayerTime.setText(formatedTime);

        // At most the rows flagged here get the dark green background with white text; every other
        // row is reset below.
        if (model.isThisNextPrayer()){
            holder.linearLayout.setBackgroundResource(R.color.green_theme_dark);
            holder.prayerName.setTextColor(context.getResources().getColor(android.R.color.white));
            holder.prayerTime.setTextColor(context.getResources().getColor(android.R.color.white));
        }else {
            holder.prayerName.setTextColor(context.getResources().getColor(android.R.color.black));
            holder.prayerTime.setTextColor(context.getResources().getColor(android.R.color.black));
            // The transparent background clears a highlight left on a recycled row.
            holder.linearLayout.setBackgroundResource(R.color.transparent);

        }
    }

    @Override
    public int getItemCount() {
        return prayerTimeList !=null ? prayerTimeList.size(): 0;
    }
}
