/*
 * Builds one page of the activities pager as a single-column list fed from the parcelable
 * "activities" argument. Taps on image attachments are routed to the full-screen viewer.
 * newInstance attaches the bundle, and onCreateView reads it back. An empty or missing list is
 * padded with one null item, handed to the adapter, and only then is the adapter attached to the
 * list.
 */
package com.obbelix.android.apps.wappa.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obbelix.android.apps.wappa.R;
import com.obbelix.android.apps.wappa.io.model.Actividade;
import com.obbelix.android.apps.wappa.ui.adapter.ActivitiesListAdapter;

import java.util.ArrayList;

/**
 * One page of ActivitiesPagerFragment: the day's activities from the "activities" argument.
 * Tapping an image attachment opens it full screen.
 */
public class ActivitiesListFragment extends Fragment {

    private RecyclerView mRecyclerView;
    private ActivitiesListAdapter mAdapter;

    /**
     * Passing null leaves the fragment without arguments, which onCreateView treats like an empty
     * day.
     */
    public static Fragment newInstance(Bundle arguments) {
        ActivitiesListFragment fragment = new ActivitiesListFragment();
        if (arguments != null) {
            fragment.setArguments(arguments);
        }
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_activities_list, container, false);

        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        // A grid with a span count of 1 lays rows out as a plain vertical list.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1));

        mAdapter = new ActivitiesListAdapter(getActivity());
        // The listener is set before the adapter is filled and attached, so every image tap goes
        // through it.
        mAdapter.setActionListener(new ActivitiesListAdapter.ActivityViewHolder.ActionListener() {
            @Override
            public void OnClickImage(String imagePath) {
                // The tapped path is forwarded unchanged as the "urlImage" extra that
                // FullScreenViewActivity loads.
                Intent intent = new Intent(getActivity(), FullScreenViewActivity.class);
                intent.putExtra("urlImage", imagePath);
                startActivity(intent);
            }
        });

        // getArguments() is checked first because a fragment created with null arguments has none.
        ArrayList<Actividade> activities = getArguments() != null ?
                getArguments().<Actividade>getParcelableArrayList("activities") : null;
        // A day without activities shows the empty placeholder (a null item).
        if (activities == null || activities.isEmpty()) {
            activities = new ArrayList<Actividade>();
            activities.add(null);
        }
        mAdapter.addAll(activities);
        mRecyclerView.setAdapter(mAdapter);

        return rootView;
    }
}
