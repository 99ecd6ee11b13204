/*
 * ViewPager adapter over a fixed list of fragments with matching titles; it also remembers the
 * fragment currently shown.
 */
package com.baidu.mirrorid.ui.adapter;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import java.util.List;

public class FragmentAdapter extends FragmentStatePagerAdapter {

    private List<Fragment> mFragments;
    private List<String> mTitles;
    /**
     * Null until the pager first calls setPrimaryItem.
     */
    private Fragment mCurrent;

    public FragmentAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm);
        // Both lists are kept by reference, not copied, and titles needs an entry for every
        // fragment index.
        mFragments = fragments;
        mTitles = titles;
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    public Fragment getCurrentFragment() {
        return mCurrent;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles.get(position);
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The pager passes the object made by instantiateItem, which here is the fragment at that
        // position.
        mCurrent = (Fragment) object;
        super.setPrimaryItem(container, position, object);
    }

}
