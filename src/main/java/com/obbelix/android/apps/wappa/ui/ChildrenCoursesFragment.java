/*
 * Shows the groups of the child held in WappaBabiesContext as an expandable list. newInstance
 * attaches an optional argument bundle, and onCreateView inflates the layout, finds the list and,
 * only while attached to an activity, wraps the context's group list in an adapter.
 */
package com.obbelix.android.apps.wappa.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.obbelix.android.apps.wappa.R;
import com.obbelix.android.apps.wappa.WappaBabiesContext;
import com.obbelix.android.apps.wappa.io.model.AlumnosGrupos;
import com.obbelix.android.apps.wappa.ui.adapter.ChildrenCoursesAdapter;

import java.util.List;

/**
 * Fragment que muestra los grupos del hijo en una lista expandible.
 */
public class ChildrenCoursesFragment extends VolleyFragment {

    private ChildrenCoursesAdapter mAdapter;
    private ExpandableListView mListView;

    public static ChildrenCoursesFragment newInstance(Bundle bundle) {
        ChildrenCoursesFragment fragment = new ChildrenCoursesFragment();

        // A null bundle leaves the fragment with no arguments set.
        if (bundle != null) {
            fragment.setArguments(bundle);
        }

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_default_expandable_list, container, false);

        // Lets this fragment contribute items to the host's options menu.
        setHasOptionsMenu(true);

        mListView = (ExpandableListView) view.findViewById(R.id.listView);

        // Without a host activity no adapter is built, so the list stays empty and mAdapter stays
        // null.
        if (getActivity() != null) {

            WappaBabiesContext.getInstance();
            List<AlumnosGrupos> datos =  WappaBabiesContext.getChildren().getAlumnosGrupos();

            mAdapter = new ChildrenCoursesAdapter(getActivity(), datos);
            mListView.setAdapter(mAdapter);
        }

        return view;
    }

}
