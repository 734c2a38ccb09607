/*
 * Lists the names read from the bundled allahname.json asset in a vertical RecyclerView with
 * dividers. Each element of the root object's "data" array becomes one AllahNameModel built from
 * its "u_title" and "u_name" strings. The list is parsed again and the recycler wired each time
 * the view is created, on the same reused view tree.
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
import com.syvonix.adapter.AllahNameAdapter;
import com.syvonix.model.AllahNameModel;
import com.syvonix.utility.CommonMethods;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NameOfAllahListFragmentFragment extends BaseFragment {

    private Context context;
    private View convertView;
    private RecyclerView AllahNameRV;
    private ArrayList<AllahNameModel> allahNameList;
    private AllahNameAdapter allahNameAdapter;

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

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once and kept, so later calls return the same tree and the recycler
        // view inside it.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.fragment_name_of_allah_list, container, false);
        }
        return convertView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((MainActivity) getActivity()).setActionBarConfiguration(true, true, getString(R.string.txt_Al_Asma));
        initView();
    }

    //method to initiate view
    private void initView() {
        // A new list is built on every initView, so the entries are never appended twice to an old
        // list.
        allahNameList = new ArrayList<>();

        try {
            //parsing of "name of Allah" data from JSON file
            JSONObject jsonRootObject = new JSONObject(CommonMethods.readJSONFromAsset(getActivity(), "allahname.json"));
            JSONArray jsonArray = jsonRootObject.getJSONArray("data");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String title = jsonObject.getString("u_title");
                String name = jsonObject.getString("u_name");
                allahNameList.add(new AllahNameModel(title, name));
            }

            //setup recycler view to show Allah name list
            AllahNameRV = convertView.findViewById(R.id.recycler_allaha_list);
            // Fixed size lets the RecyclerView skip relayout when adapter contents change, since
            // the item count does not resize it.
            AllahNameRV.setHasFixedSize(true);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            AllahNameRV.setLayoutManager(layoutManager);
            allahNameAdapter = new AllahNameAdapter(getActivity(), allahNameList);
            AllahNameRV.setAdapter(allahNameAdapter);
            DividerItemDecoration dividerItemDecoration = new
                    DividerItemDecoration(AllahNameRV.getContext(), layoutManager.getOrientation());
            // The recycler view persists with convertView across view recreations, so the divider
            // is added only when none is present, avoiding stacked dividers.
            if (AllahNameRV.getItemDecorationCount() == 0) AllahNameRV.addItemDecoration(dividerItemDecoration);

        } catch (JSONException e) {
            // On a parse failure the recycler setup in the try block is skipped, so the list stays
            // without an adapter.
            e.printStackTrace();
        }
    }
}
