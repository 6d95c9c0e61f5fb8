/*
 * Base class for the daily-control pages. onAttach takes the hosting activity as an
 * UpdateCallback, so every host must implement it or the cast fails, and onDetach drops it again;
 * pages call it to report a changed control. Subclasses override the empty onSelectFragment to
 * receive new data.
 */
package com.obbelix.android.apps.wappa.ui;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.obbelix.android.apps.wappa.io.model.ControlDiarioOld;
import com.obbelix.android.apps.wappa.io.model.MedicationDailyControl;
import com.obbelix.android.apps.wappa.io.model.RegimenesPlato;

import java.util.ArrayList;

public class DailyControlFragment extends Fragment {
    
    UpdateCallback updateCallback;

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Fragment#onAttach(android.app.Activity)
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        updateCallback = (UpdateCallback) activity;

    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Fragment#onDetach()
     */
    @Override
    public void onDetach() {
        super.onDetach();

        updateCallback = null;

    }

    /** Method to change the data in the fragment. */
    public void onSelectFragment(ControlDiarioOld dailyControl, ArrayList<RegimenesPlato> objectsToRestore) {}

    interface UpdateCallback {

        void updateDailyControl(ControlDiarioOld dailyControl,
                MedicationDailyControl medicationDailyControl);

    }

}
