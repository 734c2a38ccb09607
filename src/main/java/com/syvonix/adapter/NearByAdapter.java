/*
 * Shows nearby places, each given as a map of strings, and opens GoogleMapViewFragment for the
 * tapped place. Map keys are the values of string resources for name, distance, latitude and
 * longitude, so whoever fills the maps must use the same resources. setNearList swaps the backing
 * list without notifying, so the caller has to call a notify method afterwards for rows to
 * refresh.
 */
package com.syvonix.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvonix.R;
import com.syvonix.activity.MainActivity;
import com.syvonix.fragment.GoogleMapViewFragment;

import java.util.HashMap;
import java.util.List;

public class NearByAdapter extends RecyclerView.Adapter<NearByAdapter.MyViewHolder> {

    private Context mContext;
    /**
     * Each element is one place; all values, coordinates included, stay strings and are passed on
     * unparsed.
     */
    private List<HashMap<String, String>> nearByArrayList;

    public NearByAdapter(Context mContext, List<HashMap<String, String>> nearByArrayList) {
        this.mContext = mContext;
        this.nearByArrayList = nearByArrayList;
    }

    /**
     * Only replaces the reference; nothing redraws until the caller notifies the adapter.
     */
    public void setNearList(List<HashMap<String, String>> nearByArrayList){
        this.nearByArrayList=nearByArrayList;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public CardView mainCardView;
        private ImageView majidIV;
        private TextView majidNameTV;
        private TextView MajidLocationTV;
        public View mView;
        public MyViewHolder(View view) {
            super(view);
            mView = view;
            mainCardView = view.findViewById(R.id.main_layout_cardview);
            majidNameTV = view.findViewById(R.id.tv_majid);
            MajidLocationTV = view.findViewById(R.id.tv_location);
            majidIV = view.findViewById(R.id.iv_majid);

        }
    }

    @Override
    public NearByAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_nearest_list, parent, false);
        return new NearByAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        // Texts are set only when the row's map is non-null; a missing key yields null, which
        // TextView shows as empty text.
        if (nearByArrayList.get(position) != null) {
            holder.majidNameTV.setText(nearByArrayList.get(position).get(mContext.getString(R.string.key_place_name)));
            holder.MajidLocationTV.setText(nearByArrayList.get(position).get(mContext.getString(R.string.key_place_distance)));
        }

        // The whole card is the tap target.
        holder.mainCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Latitude, longitude and name are forwarded as strings under the keys latitude,
                // longitude and placeName; the map fragment gets no distance.
                String latitude = nearByArrayList.get(position).get(mContext.getString(R.string.key_lat));
                String longitude = nearByArrayList.get(position).get(mContext.getString(R.string.key_lng));
                String placeName = nearByArrayList.get(position).get(mContext.getString(R.string.key_place_name));
                Fragment fragment = new GoogleMapViewFragment();
                Bundle bundle = new Bundle();
                bundle.putString("latitude", latitude);
                bundle.putString("longitude", longitude);
                bundle.putString("placeName", placeName);
                fragment.setArguments(bundle);
                ((MainActivity) mContext).switchContentWithStack(fragment);
            }
        });


    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return nearByArrayList !=null ? nearByArrayList.size(): 0;
    }
}
