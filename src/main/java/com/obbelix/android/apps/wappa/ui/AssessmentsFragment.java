/*
 * Lists the assessments fetched from the server and opens the detail screen for a tapped one.
 * onActivityCreated calls loadData at once if WappaBabiesContext already holds a child. Otherwise
 * it retries once after 3000 ms, provided the fragment is still attached. loadData fills the
 * toolbar with the child's course only when the child is known, but it requests the assessments
 * either way. The response listener refills assessmentList, which the adapter shares, and then
 * notifies it.
 */
package com.obbelix.android.apps.wappa.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import com.android.volley.Response;
import com.obbelix.android.apps.wappa.R;
import com.obbelix.android.apps.wappa.WappaBabiesContext;
import com.obbelix.android.apps.wappa.io.model.Evaluacione;
import com.obbelix.android.apps.wappa.io.parser.AssessmentJsonParser;
import com.obbelix.android.apps.wappa.io.requestmanager.RequestManager;
import com.obbelix.android.apps.wappa.ui.adapter.AssessmentsAdapter;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AssessmentsFragment extends VolleyFragment {

	private ListView mListView;
	private AssessmentsAdapter mAdapter;

	/**
	 * Shared by reference with the adapter built in onCreateView, so it is refilled in place and
	 * never replaced.
	 */
	private ArrayList<Evaluacione> assessmentList = new ArrayList<Evaluacione>();

	public static AssessmentsFragment newInstance(Bundle arguments) {
		final AssessmentsFragment fragment = new AssessmentsFragment();
		if (arguments != null) {
			fragment.setArguments(arguments);

		}
		return fragment;
	}

	@Override
	public void onActivityCreated(Bundle arg0) {
		super.onActivityCreated(arg0);

		if (WappaBabiesContext.getInstance().getChildren() != null){
			this.loadData();
		}
		else
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if (getActivity() != null) {
						loadData();
					}
				}
			}, 3000);
	}

	private void loadData() {
		// The check is repeated because the delayed path calls in whether or not the child has
		// been loaded by then.
		if (WappaBabiesContext.getInstance().getChildren() != null) {

			Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
			toolbar.setTitle(getString(R.string.title_section_assessment));

			toolbar.setSubtitle(getString(R.string.text_grade)
			        + " "
					+ WappaBabiesContext.getInstance().getChildren()
							.getAlumnGroup().getGrupos().getCurso()
							.getNombreCur());

		}

		setRefreshActionButtonState(true);
		RequestManager.getInstance().doRequest()
				.getAssessments(mListener, mErrorListener);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(
				R.layout.fragment_default_list, container,
				false);

		// get controls refs
		this.mListView = (ListView) rootView.findViewById(R.id.listView);

		mAdapter = new AssessmentsAdapter(getActivity(), assessmentList);
		mListView.setAdapter(mAdapter);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Only Evaluacione rows open the detail screen. The row is passed under the
				// "assessment" key, which AssessmentsDetailFragment reads back as a parcelable.
				if (mListView.getItemAtPosition(position).getClass() == Evaluacione.class) {

					Intent intent = new Intent(getActivity(), AssessmentsDetailActivity.class);
					intent.putExtra("assessment", (Evaluacione) mListView.getItemAtPosition(position));
					AssessmentsFragment.this.startActivity(intent);

				}
			}
		});


		return rootView;
	}

	private Response.Listener<JSONObject> mListener = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject response) {
			setRefreshActionButtonState(false);

			// Clearing first keeps a repeated load from duplicating rows. If parsing fails partway
			// through, the list shows the records read before the failure.
			assessmentList.clear();

			try {
				for (int i = 0; i < response.getJSONArray("value").length(); i++) {
					assessmentList.add(AssessmentJsonParser.parseResult(response
							.getJSONArray("value").getJSONObject(i)));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			mAdapter.notifyDataSetChanged();
		}
	};

}
