/*
 * Pager adapter that serves a given list of fragments by position. The list is kept as passed in,
 * so its size sets the page count, and changes to it show up in later calls.
 */
package com.valvirix.hei.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 欢迎页的页面适配器
 */
public class WebViewAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;

    public WebViewAdapter(FragmentManager fm, List<Fragment> fragments, Context context) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // The pager asks only for positions from 0 to getCount()-1, so the index stays within the
        // list.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
