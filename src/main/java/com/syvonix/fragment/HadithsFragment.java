/*
 * Reads the bundled hadiths JSON once when the view is made, turns each entry's title into a
 * SupplicationModel, and shows them with the supplications adapter in a divided vertical list. It
 * reuses the dhikr screen's layout and ends by loading that layout's banner ad.
 */
package com.syvonix.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syvonix.R;
import com.syvonix.activity.MainActivity;
import com.syvonix.adapter.SupplicationAdapter;
import com.syvonix.model.SupplicationModel;
import com.syvonix.utility.CommonMethods;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists hadith texts read from the bundled hadiths.json asset.
 */
public class HadithsFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The dhikr layout supplies the recycler and the ad view this screen uses.
        return inflater.inflate(R.layout.fragment_dhikhar, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((MainActivity) getActivity()).setActionBarConfiguration(true, true, getString(R.string.txt_Hadiths));

        // The asset is {"data":[{"title":...}, ...]}, the shape of the supplications asset.
        ArrayList<SupplicationModel> hadithList = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONObject(CommonMethods.readJSONFromAsset(getActivity(), "hadiths.json")).getJSONArray("data");
            for (int i = 0; i < jsonArray.length(); i++) {
                hadithList.add(new SupplicationModel(jsonArray.getJSONObject(i).getString("title")));
            }
        } catch (JSONException e) {
            // Any JSON error ends the reading; rows added before it are still shown, and a
            // malformed file gives an empty list.
            e.printStackTrace();
        }

        RecyclerView hadithRV = view.findViewById(R.id.recycler_dhikar);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        hadithRV.setLayoutManager(mLayoutManager);
        hadithRV.setAdapter(new SupplicationAdapter(getActivity(), hadithList));
        // The divider's orientation is taken from the layout manager, which is vertical here.
        hadithRV.addItemDecoration(new DividerItemDecoration(hadithRV.getContext(), mLayoutManager.getOrientation()));

        loadBannerAd(view.findViewById(R.id.adView));
    }
}
