/*
 * Lists saved reminders by title and deletes one when its delete icon is tapped. Deletion removes
 * the reminder from ReminderDatabase first, then from the in-memory list, then refreshes the rows.
 * The list is the one passed to the constructor, so removals change the caller's list too, and it
 * must support remove. rb is set during binding and read by the tap handlers, so a handler relies
 * on some row having been bound first.
 */
package com.syvonix.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.syvonix.R;
import com.syvonix.activity.MainActivity;
import com.syvonix.database.ReminderDatabase;
import com.syvonix.fragment.EditReminderFragment;
import com.syvonix.model.Reminder;

import java.util.List;

public class ReminderAdapter extends RecyclerView.Adapter<ReminderAdapter.MyViewHolder>{

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView mTitleText;
        private ImageView opctionMenu;

        public MyViewHolder(View itemView) {
            super(itemView);
            mTitleText = itemView.findViewById(R.id.recycle_title);
            opctionMenu = itemView.findViewById(R.id.iv_reminder_delete);
        }

        /**
         * The holder argument is not read; the title goes to this holder's own view.
         */
        public void setReminderTitle(MyViewHolder holder, String mTitle) {
            mTitleText.setText(mTitle);
        }
    }

    private Context context;
    private int mTempPost;
    /**
     * Replaced by a new ReminderDatabase on every bind; listeners read the field at tap time, so
     * they use the latest instance.
     */
    private ReminderDatabase rb;
    List<Reminder> reminderArrayList;

    public ReminderAdapter(Context context, List<Reminder> reminderArrayList) {
        this.context = context;
        this.reminderArrayList = reminderArrayList;
    }


    /**
     * position must lie in 0..size-1: an empty list returns with no change, and any other
     * out-of-range index makes remove throw IndexOutOfBoundsException.
     */
    public void removeItemSelected(int position) {
        if (reminderArrayList.isEmpty()){
            return;
        }else {
            reminderArrayList.remove(position);
            // notifyDataSetChanged rebinds every visible row, which refreshes the positions the
            // rows were bound at. notifyItemRemoved alone would leave rows below with stale
            // indexes.
            notifyDataSetChanged();
            notifyItemRemoved(position);
        }
    }

    @Override
    public ReminderAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_reminder_list, parent, false);
        return new ReminderAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final Reminder reminder = reminderArrayList.get(position);
        // A fresh database object is built for every row bound, including rebinds after scrolling
        // or a removal.
        rb = new ReminderDatabase(context);
        // The title is read straight from the reminder's mTitle field.
        holder.setReminderTitle(holder, reminder.mTitle);

        holder.opctionMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The row's current position, not the one it was bound at: a second tap before the
                // rows rebind after a removal gets NO_POSITION and deletes nothing.
                int adapterPosition = holder.getAdapterPosition();
                if (adapterPosition == RecyclerView.NO_POSITION) return;
                // The database row is deleted before the in-memory entry, while
                // get(adapterPosition) still returns that reminder.
                rb.deleteReminder(reminderArrayList.get(adapterPosition));
                removeItemSelected(adapterPosition);
            }
        });

    }

    /**
     * Passes the list position, not any reminder id, to EditReminderFragment under mStringClickID.
     */
    private void selectReminder(int position) {
        Fragment fragment = new EditReminderFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("mStringClickID", position);
        fragment.setArguments(bundle);
        ((MainActivity) context).switchContentWithStack(fragment);
    }

    @Override
    public int getItemCount() {
        return reminderArrayList !=null ? reminderArrayList.size() : 0;
    }

    public void popupMenu(final Reminder reminder, final int position, final MyViewHolder holder, final ImageView opctionMenu) {
        // The menu is anchored on the holder's delete icon view.
        PopupMenu popup = new PopupMenu(context, holder.opctionMenu);
        popup.inflate(R.menu.options_menu);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.Edit_Reminder:
                        selectReminder(position);
                        break;
                    case R.id.Delete:
                        // Delete follows the same order as the icon tap: the database row first,
                        // while get(position) still returns this reminder, then the list entry.
                        rb.deleteReminder(reminderArrayList.get(position));
                        removeItemSelected(position);
                        break;
                    default:
                        break;
                }
                // Returning false reports the menu click as not consumed.
                return false;
            }
        });
        popup.show();
    }

}
