/*
 * Supplies the ViewPager2 pages, one fragment type for each HomeTab constant, while
 * FragmentStateAdapter keeps the fragments' state.
 */
package com.m4.watchfaces.miband4.adapter;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.m4.watchfaces.miband4.fragment.PageNewFragment;
import com.m4.watchfaces.miband4.fragment.PageStoreFragment;
import com.m4.watchfaces.miband4.fragment.PageTrendFragment;
import com.m4.watchfaces.miband4.fragment.PageYoursFragment;
import com.m4.watchfaces.miband4.keys.HomeTab;

public class PageFragmentAdapter extends FragmentStateAdapter {

    public PageFragmentAdapter(Fragment fragment) {
        super(fragment);
    }

    @Override
    public Fragment createFragment(int position) {
        if (position < 0) {
            return new PageNewFragment();
        }
        HomeTab tab = HomeTab.fromCode(position);
        if (tab == HomeTab.KEY_NEW_VIEW) {
            return new PageNewFragment();
        } else if (tab == HomeTab.KEY_STORE_VIEW) {
            return new PageStoreFragment();
        } else if (tab == HomeTab.KEY_TREND_VIEW) {
            return new PageTrendFragment();
        } else if (tab == HomeTab.KEY_YOURS_VIEW) {
            return new PageYoursFragment();
        }
        return new PageNewFragment();
    }

    @Override
    public int getItemCount() {
        // One page per HomeTab constant; each call to createFragment builds a new fragment
        // instance.
        return HomeTab.values().length;
    }

}
