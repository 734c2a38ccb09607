/*
 * Feeds a two-page pager: page 0 is the names list, and page 1 is an ImageShowFragment whose
 * arguments carry the image URL, a header and a dark background. getItem needs a Context to read
 * those strings, and instantiateItem stores one before handing on to the base class.
 */
package com.syvonix.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.syvonix.R;
import com.syvonix.fragment.ImageShowFragment;
import com.syvonix.fragment.NameOfAllahListFragmentFragment;

/**
 * The two pages of the names screen: the list of names, then the image of the name the list rows
 * skip (names/img1-min.png).
 */
public class NameOfAllahAdapter extends FragmentPagerAdapter {
    private Context context;

    public NameOfAllahAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The pager's context gives the strings getItem needs.
        context = container.getContext();
        // The base class calls getItem from here only when the manager holds no fragment for this
        // page, so context is set before any getItem call made from this path.
        return super.instantiateItem(container, position);
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return new NameOfAllahListFragmentFragment();
        }
        Fragment fragment = new ImageShowFragment();
        Bundle bundle = new Bundle();
        // The full URL is the server base string followed by the fixed path.
        bundle.putString("Image_path", context.getString(R.string.Base_url_from_server_images) + "names/img1-min.png");
        bundle.putString("header", context.getString(R.string.txt_Al_Asma));
        bundle.putString("bg_color", "Dark");
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getCount() {
        return 2;
    }
}
