/*
 * Builds the home menu, one row per CatgoryDataModel, and routes a tap to that category's screen.
 * The row's title is compared with string resources twice: on bind to choose the icon, and on tap
 * to choose the fragment. Titles must therefore come from the same resources for a row to match
 * anything. Every match pushes its fragment through MainActivity, and the inner ViewHolder reads
 * the adapter's context to load its font.
 */
package com.syvonix.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvonix.R;
import com.syvonix.activity.MainActivity;
import com.syvonix.fragment.CalenderFragment;
import com.syvonix.fragment.HadithsFragment;
import com.syvonix.fragment.NameOfAllahFragment;
import com.syvonix.fragment.NearByFragment;
import com.syvonix.fragment.PrayerFragment;
import com.syvonix.fragment.QubilaFragment;
import com.syvonix.fragment.QuranFragment;
import com.syvonix.fragment.HinsulMuslimFragment;
import com.syvonix.model.CatgoryDataModel;

import java.util.ArrayList;

public class HomeListAdapter extends RecyclerView.Adapter<HomeListAdapter.ViewHolder> {

    private Context context;
    private ArrayList<CatgoryDataModel> dataModelArrayList;

    public HomeListAdapter(Context context, ArrayList<CatgoryDataModel> dataModelArrayList) {
        this.context = context;
        this.dataModelArrayList = dataModelArrayList;
    }

    @Override
    public HomeListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_home_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        // Declared final so the click listener created below can read this row's model.
        final CatgoryDataModel imageDataModel = dataModelArrayList.get(position);

        // equals is called on the title, so a null title throws NullPointerException; a title
        // equal to none of the eight strings leaves the icon and both texts untouched by this
        // bind.
        if (imageDataModel.getTitle().equals(context.getString(R.string.txt_prayar))) {
            holder.imgItem.setImageResource(R.drawable.muslim_praying);
            holder.mTittleTV.setText(imageDataModel.getTitle());
            holder.subTextView.setText(imageDataModel.getSubTitle());
        } else if (imageDataModel.getTitle().equals(context.getString(R.string.txt_reminder))) {
            holder.imgItem.setImageResource(R.drawable.reminder);
            holder.mTittleTV.setText(imageDataModel.getTitle());
            holder.subTextView.setText(imageDataModel.getSubTitle());
        } else if (imageDataModel.getTitle().equals(context.getString(R.string.txt_calender))) {
            holder.imgItem.setImageResource(R.drawable.calendar);
            holder.mTittleTV.setText(imageDataModel.getTitle());
            holder.subTextView.setText(imageDataModel.getSubTitle());
        } else if (imageDataModel.getTitle().equals(context.getString(R.string.txt_Qibla))) {
            holder.imgItem.setImageResource(R.drawable.compass);
            holder.mTittleTV.setText(imageDataModel.getTitle());
            holder.subTextView.setText(imageDataModel.getSubTitle());
        } else if (imageDataModel.getTitle().equals(context.getString(R.string.txt_Supplications))) {
            holder.imgItem.setImageResource(R.drawable.mosque_moon_and_star);
            holder.mTittleTV.setText(imageDataModel.getTitle());
            holder.subTextView.setText(imageDataModel.getSubTitle());
        } else if (imageDataModel.getTitle().equals(context.getString(R.string.txt_Hadiths))) {
            holder.imgItem.setImageResource(R.drawable.books_stack_of_three);
            holder.mTittleTV.setText(imageDataModel.getTitle());
            holder.subTextView.setText(imageDataModel.getSubTitle());
        } else if (imageDataModel.getTitle().equals(context.getString(R.string.txt_name_of_allah))) {
            holder.imgItem.setImageResource(R.drawable.mosque);
            holder.mTittleTV.setText(imageDataModel.getTitle());
            holder.subTextView.setText(imageDataModel.getSubTitle());
        } else if (imageDataModel.getTitle().equals(context.getString(R.string.txt_Nearby))) {
            holder.imgItem.setImageResource(R.drawable.placeholder);
            holder.mTittleTV.setText(imageDataModel.getTitle());
            holder.subTextView.setText(imageDataModel.getSubTitle());
        }

        // The tap handler repeats the same comparisons in the same order as the bind chain, so a
        // row's icon and its target fragment come from the same title match.
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imageDataModel.getTitle().equals(context.getString(R.string.txt_prayar))) {
                    switchContentWithStack(new PrayerFragment());
                } else if (imageDataModel.getTitle().equals(context.getString(R.string.txt_reminder))) {
                    switchContentWithStack(new QuranFragment());
                } else if (imageDataModel.getTitle().equals(context.getString(R.string.txt_calender))) {
                    switchContentWithStack(new CalenderFragment());
                } else if (imageDataModel.getTitle().equals(context.getString(R.string.txt_Qibla))) {
                    switchContentWithStack(new QubilaFragment());
                } else if (imageDataModel.getTitle().equals(context.getString(R.string.txt_Supplications))) {
                    switchContentWithStack(new HinsulMuslimFragment());
                } else if (imageDataModel.getTitle().equals(context.getString(R.string.txt_Hadiths))) {
                    switchContentWithStack(new HadithsFragment());
                } else if (imageDataModel.getTitle().equals(context.getString(R.string.txt_name_of_allah))) {
                    switchContentWithStack(new NameOfAllahFragment());
                } else if (imageDataModel.getTitle().equals(context.getString(R.string.txt_Nearby))) {
                    // A title matching none of the strings does nothing on tap.
                    switchContentWithStack(new NearByFragment());
                }

            }
        });

    }

    /**
     * The fragment is always pushed through MainActivity, so context must be a MainActivity.
     */
    public void switchContentWithStack(Fragment fragment) {
        ((MainActivity ) context).switchContentWithStack(fragment);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return dataModelArrayList !=null ? dataModelArrayList.size(): 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView imgItem;
        public TextView mTittleTV;
        public TextView subTextView;
        /**
         * Keeps the whole row view so the click listener covers all of it, not just the icon or
         * texts.
         */
        public View mView;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            imgItem = view.findViewById(R.id.home_image);
            mTittleTV = view.findViewById(R.id.category_name);
            subTextView = view.findViewById(R.id.tv_sub_textview);
            // The font is loaded from assets once per created holder rather than on every bind.
            Typeface tf = Typeface.createFromAsset(context.getAssets(),
                    "fonts/Lato-Semibold.ttf");
            // The BOLD style is applied on top of the semibold face.
            mTittleTV.setTypeface(tf, Typeface.BOLD);
        }
    }

}
