/*
 * Shows one assessment's rated questions grouped by area, followed by the remarks. The Evaluacione
 * comes from the "assessment" parcelable argument. It is read in newInstance, or again in
 * onActivityCreated if the field is still null. onActivityCreated then requests the rating for
 * that assessment's id. The response listener parses the "value" array and fills mObjectList,
 * which is the list the adapter from onCreateView holds. Only the first parsed record is used, and
 * only once its supervised date has passed.
 */
package com.obbelix.android.apps.wappa.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.volley.Response;
import com.obbelix.android.apps.wappa.R;
import com.obbelix.android.apps.wappa.io.model.AlumnosGruposEvaluacione;
import com.obbelix.android.apps.wappa.io.model.AlumnosGruposEvaluacionesPregunta;
import com.obbelix.android.apps.wappa.io.model.Area;
import com.obbelix.android.apps.wappa.io.model.Evaluacione;
import com.obbelix.android.apps.wappa.io.model.Pregunta;
import com.obbelix.android.apps.wappa.io.parser.ChildrenGroupAssessmentJsonParser;
import com.obbelix.android.apps.wappa.io.requestmanager.RequestManager;
import com.obbelix.android.apps.wappa.ui.adapter.AssessmentsDetailAdapter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AssessmentsDetailFragment extends VolleyFragment {

	private ListView mListView;
	private AssessmentsDetailAdapter mAdapter;
	/**
	 * Mixed rows for the adapter: String items are area headers, the remarks title and the remarks
	 * text, and Pregunta items are rated questions. The adapter holds this same list, so entries
	 * added here appear after notifyDataSetChanged.
	 */
	private List<Object> mObjectList = new ArrayList<Object>();

	private Evaluacione mAssessment;

	public static AssessmentsDetailFragment newInstance(Bundle arguments) {
		final AssessmentsDetailFragment fragment = new AssessmentsDetailFragment();
		if (arguments != null) {
			fragment.setArguments(arguments);

			// Setting the field here makes it available before the lifecycle starts. When the
			// system recreates the fragment with the no-arg constructor, only the arguments
			// survive, which is why onActivityCreated reads them again.
			if (arguments.getParcelable("assessment") != null) {
				fragment.mAssessment = (Evaluacione) arguments
						.getParcelable("assessment");
			}

		}
		return fragment;
	}

	@Override
	public void onActivityCreated(Bundle arg0) {
		super.onActivityCreated(arg0);

		setRefreshActionButtonState(true);
		if (mAssessment == null && getArguments() != null) {
			mAssessment = (Evaluacione) getArguments().getParcelable(
					"assessment");
		}
		// mAssessment must be set by now. Without an "assessment" argument, getIdEva is called on
		// null and throws.
		RequestManager
				.getInstance()
				.doRequest()
				.getRatingAssessment(mAssessment.getIdEva(), mListener,
						mErrorListener);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.fragment_default_list,
				container, false);

		// get controls refs
		this.mListView = (ListView) rootView.findViewById(R.id.listView);

		mAdapter = new AssessmentsDetailAdapter(getActivity().getBaseContext(),
				mObjectList);
		mListView.setAdapter(mAdapter);

		return rootView;
	}

	private Response.Listener<JSONObject> mListener = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject response) {
			setRefreshActionButtonState(false);

			// The response can arrive after the fragment is hidden or detached. In that case only
			// the refresh indicator is reset and the list is left alone.
			if (isVisible()) {
				ArrayList<AlumnosGruposEvaluacione> alumnosGruposEvaluaciones = new ArrayList<AlumnosGruposEvaluacione>();

				try {
					// A JSONException ends the loop, and the records parsed before it are kept.
					for (int i = 0; i < response.getJSONArray("value").length(); i++) {
						alumnosGruposEvaluaciones
								.add(ChildrenGroupAssessmentJsonParser
										.parseResult(response.getJSONArray(
												"value").getJSONObject(i)));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (alumnosGruposEvaluaciones.size() > 0)
					if (alumnosGruposEvaluaciones.get(0).getSupervisadoAev() != null) {
						// Ratings are shown only when the first record's supervised date is
						// earlier than now. Otherwise, or when there are no records, nothing is
						// added.
						if (alumnosGruposEvaluaciones.get(0)
								.getSupervisadoAev()
								.before(new java.util.Date())) {

							// Area headers followed by their rated questions
							if (mAssessment != null) {
								if (mAssessment.getSistema().getAreas().size() > 0)
									for (Area area : mAssessment.getSistema()
											.getAreas()) {
										mObjectList.add(area.getNombreAre());

										for (Pregunta question : area
												.getPreguntas()) {

											// Scans the first record's ratings for the one whose
											// question id matches. The first match ends the scan
											// even when its rating is null, and in that case the
											// question is skipped. A kept question gets a
											// one-element rating list, replacing whatever it held.
											for (AlumnosGruposEvaluacionesPregunta rating : alumnosGruposEvaluaciones
													.get(0)
													.getAlumnosGruposEvaluacionesPreguntas()) {
												if (question.getIdPre() == rating
														.getIdPreApre()) {
													if (rating.getRating() != null) {
														ArrayList<AlumnosGruposEvaluacionesPregunta> ratings = new ArrayList<AlumnosGruposEvaluacionesPregunta>();
														ratings.add(rating);
														question.setAlumnosGruposEvaluacionesPreguntas(ratings);
														mObjectList
														.add(question);
													}
													break;
												}
											}
										}
											
											// Drops a header with nothing under it. For example,
											// if area "A" adds no questions, the list ends [...,
											// "A"] and that "A" is removed. The remarks strings
											// are added only after this loop, so they are never
											// mistaken for a header.
											if (mObjectList.size() > 0)
												if (mObjectList
														.get(mObjectList.size() - 1)
														.getClass() == String.class)
													mObjectList
															.remove(mObjectList
																	.size() - 1);

									}
							}

							// The remarks section is added only for non-null, non-empty text.
							if (alumnosGruposEvaluaciones.get(0)
									.getObservacionesAev() != null
									&& !alumnosGruposEvaluaciones.get(0)
											.getObservacionesAev().isEmpty()) {
								mObjectList.add(getActivity().getString(
										R.string.title_section_remarks));
								mObjectList.add(alumnosGruposEvaluaciones
										.get(0).getObservacionesAev());
							}

						}
					}

				mAdapter.notifyDataSetChanged();
			}
		}
	};

}
