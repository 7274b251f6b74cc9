package com.talbelor.plan.adapters;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/** The plan tabs: one fragment per plan type, titled with the type. */
public class MyFragmentPageAdapter extends FragmentPagerAdapter {

    public Context mContext;
    public List<Fragment> fragments;
    public ArrayList<String> titles;

    public MyFragmentPageAdapter(Context context, FragmentManager fm, List<Fragment> fragments, ArrayList<String> titles) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.mContext = context;
        this.fragments = fragments;
        this.titles = titles;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    /**
     * The fragment manager keeps a page's fragment under this id; keyed by the type, so a reloaded
     * list whose tabs differ gets the fragments of its own types.
     */
    @Override
    public long getItemId(int position) {
        return titles.get(position).hashCode();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
