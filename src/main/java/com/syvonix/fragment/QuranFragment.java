/*
 * Lists the reminders stored in ReminderDatabase in a RecyclerView and offers a toolbar action to
 * add one. setHasOptionsMenu in onCreate makes the fragment contribute menu_add_reminder. Choosing
 * add_reminder pushes AddNewReminderFragment onto MainActivity's back stack. initView runs on each
 * view creation, reads all reminders and gives them to a new ReminderAdapter.
 */
package com.syvonix.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvonix.R;
import com.syvonix.activity.MainActivity;
import com.syvonix.adapter.ReminderAdapter;
import com.syvonix.database.ReminderDatabase;
import com.syvonix.model.Reminder;
import com.syvonix.receiver.AlarmReceiver;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

@SuppressLint("ValidFragment")
public class QuranFragment extends BaseFragment {

    private View convertView;
    private Context context;
    private ReminderAdapter reminderAdapter;
    private ReminderDatabase rb;
    private RecyclerView mReminderRV;
    private TextView mNoReminderView;
    private LinkedHashMap<Integer, Integer> IDmap = new LinkedHashMap<>();
    private ArrayList<Reminder> reminderArrayList;

    private AlarmReceiver mAlarmReceiver;

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    @SuppressLint("ValidFragment")
    public QuranFragment() {
    }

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
        // Without this call, the items inflated in onCreateOptionsMenu would not appear.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_add_reminder, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only add_reminder is handled here, returning true to consume the click. The new screen
        // goes through switchContentWithStack, so going back returns to this list. Other items
        // fall through to the superclass.
        switch (item.getItemId()) {
            case R.id.add_reminder:
                ((MainActivity) getActivity()).switchContentWithStack(new AddNewReminderFragment());
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.fragment_quran, container, false);
        }
        return convertView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((MainActivity) getActivity()).setActionBarConfiguration(true, true, getString(R.string.txt_reminder));
        initView();
    }

    private void initView() {
        AdView adView = convertView.findViewById(R.id.adView);
        loadBannerAd(adView);

        // The adapter is handed a list only here, so the list shown reflects the database as of
        // the latest view creation.
        rb = new ReminderDatabase(getActivity());
        List<Reminder> allReminders = rb.getAllReminders();
        mNoReminderView = convertView.findViewById(R.id.no_reminder_text);

        /* Prepare RV*/
        mReminderRV = convertView.findViewById(R.id.recycler_view_home_list);
        mReminderRV.setHasFixedSize(true);

        LinearLayoutManager llm = new LinearLayoutManager(getActivity());

        mReminderRV.setLayoutManager(llm);

        reminderAdapter = new ReminderAdapter(getActivity(), allReminders);
        mReminderRV.setAdapter(reminderAdapter);

        final DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(mReminderRV.getContext(),
                llm.getOrientation());
        // The reused layout keeps its RecyclerView and decorations when the view is recreated;
        // without this check, every onViewCreated would add another divider.
        if (mReminderRV.getItemDecorationCount() == 0) mReminderRV.addItemDecoration(dividerItemDecoration);

        mAlarmReceiver = new AlarmReceiver();

    }


    /**
     * rb is created in initView, which runs from onViewCreated before onResume, so it is set by
     * this point.
     */
    @Override
    public void onResume() {
        super.onResume();
        rb.getAllReminders();
    }
}
