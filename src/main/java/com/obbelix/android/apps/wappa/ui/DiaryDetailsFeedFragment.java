/*
 * Shows a daily control's feed section, together with its menu, in an expandable list, and records
 * the choice made in the adapter's spinner. onSelectFragment stores the control and the menu and,
 * once the fragment is added, rebuilds the adapter. The spinner listener writes the chosen
 * position into the control and reports the control to the host through updateCallback.
 */
package com.obbelix.android.apps.wappa.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.obbelix.android.apps.wappa.R;
import com.obbelix.android.apps.wappa.io.model.ControlDiario;
import com.obbelix.android.apps.wappa.io.model.RegimenesPlato;
import com.obbelix.android.apps.wappa.ui.adapter.DiaryDetailsFeedAdapter;

import java.util.ArrayList;

/**
 * Implements a fragment to display the feed
 */
public class DiaryDetailsFeedFragment extends DiaryDetailsFragment {

  private ExpandableListView mExpandableListView;
  private DiaryDetailsFeedAdapter mAdapter;
  private DiaryDetailsFeedAdapter.SpinnerListener mSpinnerListener;
  private ControlDiario mDailyControl = new ControlDiario();
  /**
   * Empty until onSelectFragment delivers a menu, so the first adapter built in onCreateView may
   * show no menu entries.
   */
  private ArrayList<RegimenesPlato> mMenu = new ArrayList<>();

  /**
   * Creates a new instance of this fragment
   */
  public static DiaryDetailsFeedFragment newInstance(Bundle args) {
    DiaryDetailsFeedFragment fragment = new DiaryDetailsFeedFragment();

    if (args != null) {
      fragment.setArguments(args);

      if (args.getParcelable("dailyControl") != null){
        fragment.mDailyControl = args.getParcelable("dailyControl");
      }
    }

    return fragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.fragment_default_expandable_list, container, false);
    mExpandableListView = v.findViewById(R.id.listView);

    mSpinnerListener = new DiaryDetailsFeedAdapter.SpinnerListener() {
      @Override
      public void onSpinnerChange(int position) {
        // The spinner position is stored unchanged as IdComDia. The listener reads mDailyControl
        // at call time, so it changes the control most recently given to onSelectFragment.
        mDailyControl.setIdComDia(position);
        updateCallback.updateDiary(mDailyControl, null);
      }
    };

    mAdapter = new DiaryDetailsFeedAdapter(getActivity(), mDailyControl, mMenu, mSpinnerListener);
    mExpandableListView.setAdapter(mAdapter);

    return v;
  }

  @Override
  public void onSelectFragment(ControlDiario diario, ArrayList<RegimenesPlato> menu) {
    mDailyControl = diario;
    // The menu is taken as passed, null included, and every new adapter reuses the same spinner
    // listener.
    mMenu = menu;
    // refresh fragment
    if(isAdded()) {
      mAdapter = new DiaryDetailsFeedAdapter(getActivity(), mDailyControl, mMenu, mSpinnerListener);
      mExpandableListView.setAdapter(mAdapter);
      mAdapter.notifyDataSetChanged();
    }
  }
}
