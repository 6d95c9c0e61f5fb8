/*
 * Shows one daily control with its menu entries in an expandable list and saves the value chosen
 * in the adapter's spinner. The control and menu are held here and handed to
 * DailyControlLunchAdapter. onSelectFragment swaps both and rebuilds the adapter once the view
 * exists. A spinner change writes into the control and reports it at once through the inherited
 * updateCallback.
 */
package com.obbelix.android.apps.wappa.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.obbelix.android.apps.wappa.R;
import com.obbelix.android.apps.wappa.io.model.ControlDiarioOld;
import com.obbelix.android.apps.wappa.io.model.RegimenesPlato;
import com.obbelix.android.apps.wappa.ui.adapter.DailyControlLunchAdapter;

import java.util.ArrayList;

public class DailyControlLunchFragment extends DailyControlFragment {

    private ControlDiarioOld mDailyControl = new ControlDiarioOld();
    /**
     * Menu entries given to the adapter; starts empty and is replaced by onSelectFragment.
     */
    private ArrayList<RegimenesPlato> mMenu = new ArrayList<>();

    private ExpandableListView mExpandableListView;
    private DailyControlLunchAdapter mAdapter;

    private DailyControlLunchAdapter.DailyControlSpinnerListener mSpinnerListener;


    public static DailyControlLunchFragment newInstance(Bundle extras) {
        DailyControlLunchFragment f = new DailyControlLunchFragment();

        if (extras != null) {
            f.setArguments(extras);
            if (extras.getParcelable("dailyControl") != null)
                f.mDailyControl = extras.getParcelable("dailyControl");
        }
        return f;
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_default_expandable_list, container, false);
        mExpandableListView = (ExpandableListView) rootView.findViewById(R.id.listView);

        // ListSpinnerListener
        mSpinnerListener = new DailyControlLunchAdapter.DailyControlSpinnerListener() {
            @Override
            public void onSpinnerChange(int idComiComCon) {
                //save with spinner value
                mDailyControl.setIdComCon(idComiComCon + 1);
                updateCallback.updateDailyControl(mDailyControl, null);
            }
        };

        mAdapter = new DailyControlLunchAdapter(getActivity(), mDailyControl, mMenu, mSpinnerListener);
        mExpandableListView.setAdapter(mAdapter);

        return rootView;
    }

    @Override
    public void onSelectFragment(ControlDiarioOld dailyControl, ArrayList<RegimenesPlato> mMenu) {
        this.mDailyControl = dailyControl;
        this.mMenu = mMenu;
        // Before the view exists only the fields change, and onCreateView later builds the adapter
        // from them.
        if (isAdded()) {
            mAdapter = new DailyControlLunchAdapter(getActivity(), mDailyControl, mMenu, mSpinnerListener);
            mExpandableListView.setAdapter(mAdapter);
        }
    }

}
