/*
 * Shows the general section of a daily control in a read-only expandable list. newInstance takes
 * the control from the arguments, and onCreateView builds the adapter from it. onSelectFragment
 * replaces the control and, once the fragment is added, rebuilds the adapter on the list. Nothing
 * here is edited or sent back to the host.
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
import com.obbelix.android.apps.wappa.ui.adapter.DiaryDetailsGeneralAdapter;

import java.util.ArrayList;

public class DiaryDetailsGeneralFragment extends DiaryDetailsFragment {

  private ExpandableListView mExpandableListView;
  private DiaryDetailsGeneralAdapter mAdapter;
  /**
   * Empty default so onCreateView has a control to show when the arguments carry none.
   */
  private ControlDiario mDailyControl = new ControlDiario();

  /**
   * Creates a new instance of this fragment
   */
  public static DiaryDetailsGeneralFragment newInstance(Bundle args) {
    DiaryDetailsGeneralFragment fragment = new DiaryDetailsGeneralFragment();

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

    mAdapter = new DiaryDetailsGeneralAdapter(getActivity(), mDailyControl);
    mExpandableListView.setAdapter(mAdapter);

    return v;
  }

  @Override
  public void onSelectFragment(ControlDiario diario, ArrayList<RegimenesPlato> menu) {
    // Stored even before the fragment is added, so onCreateView later shows this control; the list
    // is rebuilt only while the fragment is added.
    mDailyControl = diario;
    // refresh fragment
    if(isAdded()) {
      mAdapter = new DiaryDetailsGeneralAdapter(getActivity(), mDailyControl);
      mExpandableListView.setAdapter(mAdapter);
      mAdapter.notifyDataSetChanged();
    }
  }
}
