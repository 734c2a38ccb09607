/*
 * Shows a searchable list of supplication titles read from a JSON file bundled in the app's
 * assets. onCreateView inflates the layout once and keeps it in convertView, and onViewCreated
 * sets the action bar title before calling initView, which does its work only on the first pass.
 * That pass parses the asset into supplicationModelArrayList, hands the list to a
 * SupplicationAdapter on a vertical RecyclerView, sends every change in the search box to the
 * adapter's filter, and loads a banner ad. updateList either creates the adapter or gives the
 * existing one the current list and asks it to redraw.
 */
package com.syvonix.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.syvonix.R;
import com.syvonix.activity.MainActivity;
import com.syvonix.adapter.SupplicationAdapter;
import com.syvonix.model.SupplicationModel;
import com.syvonix.utility.CommonMethods;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HinsulMuslimFragment extends BaseFragment
{
    /**
     * Cached root view; onCreateView returns it again when the fragment's view is recreated, so
     * the views initView found in it remain the ones on screen.
     */
    private View convertView;
    private Context context;
    private RecyclerView supplifcationRV;
    private SupplicationAdapter supplicationAdapter;
    private ArrayList<SupplicationModel> supplicationModelArrayList;
    /**
     * Becomes true on the first initView call and is never reset, so parsing, adapter setup and
     * listener registration happen once per fragment instance.
     */
    private boolean isViewLoaded;
    private EditText searchET;

    public HinsulMuslimFragment()
    {

    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {

        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.fragment_hinsul_musli, container, false);
        }
        return convertView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        ((MainActivity) getActivity()).setActionBarConfiguration(true, true, getString(R.string.txt_Supplications));
        // initView looks up its views inside convertView, so it depends on onCreateView having set
        // that field first.
        initView();
    }

    private void initView()
    {
        if (!isViewLoaded)
        {
            isViewLoaded = true;
            // Must run before the adapter is built below, because the adapter is given this list;
            // on a JSON error the list is still non-null, though possibly partial.
            getSupplicationsFromAsset();  //reading data from the bundled asset
            searchET = convertView.findViewById(R.id.eT_search_search);
            supplifcationRV = convertView.findViewById(R.id.recycler_supplication);
            supplifcationRV.setHasFixedSize(true);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
            supplifcationRV.setLayoutManager(mLayoutManager);
            supplicationAdapter = new SupplicationAdapter(getActivity(), supplicationModelArrayList);
            supplifcationRV.setAdapter(supplicationAdapter);

            // divider line
            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(supplifcationRV.getContext(), mLayoutManager.getOrientation());
            supplifcationRV.addItemDecoration(dividerItemDecoration);

            searchET.addTextChangedListener(new TextWatcher()
            {

                @Override
                public void afterTextChanged(Editable arg0)
                {
                    // Reads the whole current text rather than the edited range and lowercases it
                    // with the device locale, so typing "Morning" or "morning" passes the same
                    // string to the filter; clearing the box passes an empty string.
                    String text = searchET.getText().toString().toLowerCase(Locale.getDefault());
                    supplicationAdapter.filter(text);
                }

                @Override
                public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3)
                {
                }

                @Override
                public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3)
                {

                }
            });
            AdView mAdView = convertView.findViewById(R.id.adView);
            loadBannerAd(mAdView);
        }

    }

    //<---------------Supplications data from the JSON asset--------------->//
    private void getSupplicationsFromAsset()
    {

        // Replaces the list on each call; each element of the top-level "data" array adds one
        // model built from its "title" string, in array order.
        supplicationModelArrayList = new ArrayList<>();
        String jsonString = CommonMethods.readJSONFromAsset(getActivity(), "nameofallah.json");
        try
        {
            JSONObject jsonObject = new JSONObject(jsonString);
            JSONArray arrayObject = jsonObject.getJSONArray("data");
            for (int i = 0; i < arrayObject.length(); i++)
            {
                JSONObject object = arrayObject.getJSONObject(i);
                String nametext = object.getString("title");
                SupplicationModel supplicationModel = new SupplicationModel(nametext);
                supplicationModelArrayList.add(supplicationModel);
            }


        } catch (JSONException e)
        {
            // The exception is only printed; models added before the failing element stay in the
            // list, so a bad entry shortens the list instead of emptying it.
            e.printStackTrace();
        }
    }

    private void updateList()
    {

        // With no adapter yet, one is created and attached; otherwise the existing adapter takes
        // the current list and notifyDataSetChanged rebinds every row.
        if (supplicationAdapter == null)
        {
            supplicationAdapter = new SupplicationAdapter(getActivity(), supplicationModelArrayList);
            supplifcationRV.setAdapter(supplicationAdapter);
        }
        else
        {

            supplicationAdapter.setSupplifcationList(supplicationModelArrayList);
            supplicationAdapter.notifyDataSetChanged();


        }
    }


}
