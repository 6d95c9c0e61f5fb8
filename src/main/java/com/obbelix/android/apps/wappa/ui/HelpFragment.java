/*
 * Shows the static help layout and, while creating its view, retitles the hosting activity's
 * toolbar.
 */
package com.obbelix.android.apps.wappa.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.obbelix.android.apps.wappa.R;

/**
 * Help section of the home drawer: shows a fixed help text.
 */
public class HelpFragment extends Fragment {

    public HelpFragment() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Toolbar title
        Toolbar mToolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        mToolbar.setTitle(getString(R.string.title_section_help));
        // The subtitle is cleared so one left by a previously shown section does not remain.
        mToolbar.setSubtitle(null);

        return inflater.inflate(R.layout.fragment_help, container, false);
    }
}
