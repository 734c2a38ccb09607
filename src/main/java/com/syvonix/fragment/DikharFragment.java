/*
 * Lists the dhikr titles bundled in the app's assets in a vertical RecyclerView with dividers, and
 * shows a banner ad. On each view creation, initView rebuilds the list from the JSON asset, binds
 * a new adapter to the cached layout and then loads the ad.
 */
package com.syvonix.fragment;

import android.content.Context;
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
import com.syvonix.adapter.DikharAdapter;
import com.syvonix.model.DikharModel;
import com.syvonix.utility.CommonMethods;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DikharFragment extends BaseFragment {
    private Context context;
    private View convertView;
    private RecyclerView dikharRV;
    private ArrayList<DikharModel> dikharArrayList;
    private DikharAdapter dikharAdapter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Cached after the first inflation, so initView may run several times against the same
        // RecyclerView.
        if (convertView == null)
            convertView = inflater.inflate(R.layout.fragment_dhikhar, container, false);
        return convertView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((MainActivity) getActivity()).setActionBarConfiguration(true, true, getString(R.string.txt_Tasbih));
        initView();
    }

    private void initView() {
        dikharArrayList = new ArrayList<>();

        try {
            // Expects a top-level object whose "data" array holds objects with a string "u_title";
            // a missing key or malformed JSON throws JSONException.
            JSONObject jsonObject = new JSONObject(CommonMethods.readJSONFromAsset(getActivity(), "dhikrslist.json"));
            JSONArray jsonArray = jsonObject.getJSONArray("data");

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                String u_title = jsonObject1.getString("u_title");
                // Only the title is kept; entries are added in array order, which is the order
                // they are shown in.
                dikharArrayList.add(new DikharModel(u_title));

            }

            // Adapter setup sits inside the try, so on a parse error the list is never bound,
            // though the ad below still loads.
            dikharRV = convertView.findViewById(R.id.recycler_dhikar);
            dikharRV.setHasFixedSize(true);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
            dikharRV.setLayoutManager(mLayoutManager);
            dikharAdapter = new DikharAdapter(getActivity(), dikharArrayList);
            dikharRV.setAdapter(dikharAdapter);
            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(dikharRV.getContext(), mLayoutManager.getOrientation());
            // This guard keeps repeated initView calls on the cached view from stacking a second
            // divider.
            if (dikharRV.getItemDecorationCount() == 0) dikharRV.addItemDecoration(dividerItemDecoration);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Runs whether or not parsing succeeded.
        loadBannerAd(convertView.findViewById(R.id.adView));
    }
}
