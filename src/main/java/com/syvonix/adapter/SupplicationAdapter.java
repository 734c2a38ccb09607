/*
 * Binds each SupplicationModel's title into an item_supplication row. Two lists are kept: the
 * shown one, which is the very list the caller passed in, and a copy taken when that list is set.
 * filter rebuilds the shown list from the copy and redraws.
 */
package com.syvonix.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvonix.R;
import com.syvonix.model.SupplicationModel;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Shows one title row per SupplicationModel. filter narrows the shown rows over a kept copy of the
 * full list, so an empty query shows them all again.
 */
public class SupplicationAdapter extends RecyclerView.Adapter<SupplicationAdapter.MyViewHolder> {
    private Context context;
    private ArrayList<SupplicationModel> supplicationList;
    private ArrayList<SupplicationModel> fullList;

    public SupplicationAdapter(Context context, ArrayList<SupplicationModel> supplicationList) {
        this.context = context;
        setSupplifcationList(supplicationList);
    }

    /**
     * Replacing the list also retakes the copy, so a later filter works on the new rows; this
     * method does not call notifyDataSetChanged.
     */
    public void setSupplifcationList(ArrayList<SupplicationModel> supplicationList) {
        this.supplicationList = supplicationList;
        this.fullList = new ArrayList<>(supplicationList);
    }

    /**
     * Only the title is matched, after it is lowercased with the default locale; the query is used
     * as given, so callers should pass it lowercased. The shown list is the caller's own list, so
     * clearing it here changes that list too.
     */
    public void filter(String query) {
        supplicationList.clear();
        for (SupplicationModel model : fullList) {
            if (model.getTitle().toLowerCase(Locale.getDefault()).contains(query)) {
                supplicationList.add(model);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public SupplicationAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_supplication, parent, false);
        return new SupplicationAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(SupplicationAdapter.MyViewHolder holder, int position) {
        holder.titleTV.setText(supplicationList.get(position).getTitle());
    }

    @Override
    public int getItemCount() {
        return supplicationList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView titleTV;

        public MyViewHolder(View itemView) {
            super(itemView);
            titleTV = itemView.findViewById(R.id.tv_supplication_title);
        }
    }
}
