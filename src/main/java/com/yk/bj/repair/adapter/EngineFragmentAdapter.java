/*
 * Feeds a ViewPager from two parallel lists, one Fragment and one title per page. The page count
 * comes from fragments, so titles needs at least as many entries or getPageTitle throws
 * IndexOutOfBoundsException.
 */
package com.yk.bj.repair.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

public class EngineFragmentAdapter  extends FragmentStatePagerAdapter {
    public List<Fragment> fragments;

    public List<String> titles;

    public EngineFragmentAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm);
        // Both lists are held by reference, so later changes to them show up in this adapter.
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }


    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);

    }


}
