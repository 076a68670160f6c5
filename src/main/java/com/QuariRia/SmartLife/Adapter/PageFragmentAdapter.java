/*
 * Supplies a ViewPager with fragments and tab titles from a list of Page pairs kept in the order
 * they were added. Positions map directly to list indexes.
 */
package com.QuariRia.SmartLife.Adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.QuariRia.SmartLife.Base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class PageFragmentAdapter extends FragmentStatePagerAdapter {

    public static class Page {
        BaseFragment fragment;
        CharSequence title;

        public Page(BaseFragment fragment, CharSequence title) {
            this.fragment = fragment;
            this.title = title;
        }
    }

    private List<Page> pageList = new ArrayList<>();

    public PageFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Only appends and does not notify the pager, so pages added after the adapter is attached
     * need a notifyDataSetChanged call from the caller.
     */
    public void addPage(BaseFragment fragment, String title) {
        pageList.add(new Page(fragment, title));
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the stored instance. A position outside 0..count-1 throws from List.get.
        return pageList.get(position).fragment;
    }

    @Override
    public int getCount() {
        return pageList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return pageList.get(position).title;
    }
}
