/*
 * Hosts four child tabs (profile, health, authorization and courses) in a NonSwipeableViewPager
 * that is moved only by a BottomNavigationView. Choosing a navigation item changes the page, hides
 * the keyboard and calls onSelectFragment on the new page so it reloads its data. The inner
 * adapter records every live page in a SparseArray. It adds pages in instantiateItem and removes
 * them in destroyItem, and the navigation listener and onActivityResult both use it to reach the
 * current page.
 */
package com.obbelix.android.apps.wappa.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.obbelix.android.apps.wappa.R;
import com.obbelix.android.apps.wappa.WappaBabiesContext;
import com.obbelix.android.apps.wappa.ui.view.NonSwipeableViewPager;

public class ChildrenProfilePagerFragment extends Fragment {
    static final String LOG_TAG =  "SlidingTabsBasicFragment";
    private ChildrenProfilePagerAdapter mAdapter;
    private NonSwipeableViewPager mViewPager;
    private BottomNavigationView mBottomNavigationView;

    public static ChildrenProfilePagerFragment newInstance(Bundle args) {
        ChildrenProfilePagerFragment fragment = new ChildrenProfilePagerFragment();
        if (args != null) {
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        // The toolbar title and subtitle are set only under HomeActivity. The subtitle is empty
        // when the context holds no child.
        if(getActivity().getClass()== HomeActivity.class) {
            Toolbar toolbar = ((Toolbar) getActivity().findViewById(R.id.toolbar));
            toolbar.setTitle(getString(R.string.title_fragment_chilfren_profile));
            toolbar.setSubtitle((WappaBabiesContext.getInstance().getChildren() != null) ? WappaBabiesContext.getInstance().getChildren().getNombreCompletoAlu() : "");
        }
        View rootView = inflater.inflate(R.layout.fragment_default_viewpager_whit_navigation, container,
                false);
        mBottomNavigationView = (BottomNavigationView) rootView.findViewById(R.id.bottom_navigation);
        mViewPager = (NonSwipeableViewPager) rootView.findViewById(R.id.viewpager);

        mBottomNavigationView.setVisibility(View.VISIBLE);
        mBottomNavigationView.inflateMenu(R.menu.menu_children);
        mBottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                // An item id outside the four tabs leaves the current page unchanged, but the
                // keyboard is still hidden and the current page is still refreshed.
                switch (menuItem.getItemId()){
                    case R.id.one_tab:
                        mViewPager.setCurrentItem(0);
                        break;
                    case R.id.two_tab:
                        mViewPager.setCurrentItem(1);
                        break;
                    case R.id.three_tab:
                        mViewPager.setCurrentItem(2);
                        break;
                    case R.id.four_tab:
                        mViewPager.setCurrentItem(3);
                        break;
                }
                /*
                * HIDE THE KEYBOARD
                * */
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mBottomNavigationView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                // The current page must already be registered through instantiateItem, or
                // getRegisteredFragment returns null here.
                mAdapter.getRegisteredFragment(mViewPager.getCurrentItem()).onSelectFragment();
                return true;
            }
        });
        // The child fragment manager keeps the pages nested in this fragment's lifecycle.
        mAdapter = new ChildrenProfilePagerAdapter(getChildFragmentManager());
        mViewPager.setAdapter(mAdapter);
        // Up to two pages on each side of the current one stay alive. From page 0, pages 0 to 2
        // are kept and page 3 is destroyed. From page 1 or 2, all four pages stay alive.
        mViewPager.setOffscreenPageLimit(2);
        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result is forwarded only to the page that is showing. super is not called.
        mAdapter.getRegisteredFragment(mViewPager.getCurrentItem()).onActivityResult(requestCode, resultCode, data);
    }

    class ChildrenProfilePagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Maps a position to its live page. Each page is cast to VolleyFragment, so every page
         * class must extend it.
         */
        SparseArray<VolleyFragment> registeredFragments = new SparseArray<VolleyFragment>();

        public ChildrenProfilePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return 4;
        }

        @Override
        public Fragment getItem(int position) {
            // Each page gets this fragment's arguments. The call after the switch is reached only
            // for a position outside 0 to 3, which getCount never produces.
            switch (position){
                case 0:
                    return ChildrenProfileFragment.newInstance(getArguments());
                case 1:
                    return ChildrenHealthFragment.newInstance(getArguments());
                case 2:
                    return ChildrenAuthorizationFragment.newInstance(getArguments());
                case 3:
                    return ChildrenCoursesFragment.newInstance(getArguments());
            }
            return ChildrenProfileFragment.newInstance(getArguments());
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // super may return a fragment restored from saved state instead of calling getItem.
            // Registering the result here covers both cases.
            VolleyFragment fragment = (VolleyFragment) super.instantiateItem(container, position);
            registeredFragments.put(position, fragment);
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removed before super so a destroyed page is never returned by getRegisteredFragment.
            registeredFragments.remove(position);
            super.destroyItem(container, position, object);
        }

        public VolleyFragment getRegisteredFragment(int position) {
            return registeredFragments.get(position);
        }
    }
}
