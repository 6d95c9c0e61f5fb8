/*
 * Shows the current child's authorization requests, split into a pending section and an
 * answered-or-expired section. It lets the relative accept or reject the pending ones. onResume
 * loads the list and registers a local receiver that plays a sound and reloads; onPause
 * unregisters it. The load listener sorts parsed records into currentList and pastList, then
 * rebuilds mObjectList, which the adapter shares. A button tap goes through updateAuthorization.
 * The update error listener treats an unparseable reply as success, moves the item to the answered
 * section and sorts that section by end date.
 */
package com.obbelix.android.apps.wappa.ui;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obbelix.android.apps.wappa.R;
import com.obbelix.android.apps.wappa.WappaBabiesContext;
import com.obbelix.android.apps.wappa.io.model.Autorizacione;
import com.obbelix.android.apps.wappa.io.model.FamiliaresAlumnosAutorizacione;
import com.obbelix.android.apps.wappa.io.parser.AuthorizationsJsonParser;
import com.obbelix.android.apps.wappa.io.parser.CentroJsonParser;
import com.obbelix.android.apps.wappa.io.requestmanager.RequestManager;
import com.obbelix.android.apps.wappa.io.requestmanager.VolleyErrorHelper;
import com.obbelix.android.apps.wappa.ui.adapter.AuthorizationsAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

import org.apache.commons.lang3.time.DateUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class AuthorizationsFragment extends VolleyFragment {

	private ListView mListView;
	private AuthorizationsAdapter mAdapter;
	/**
	 * Adapter rows: String items are upper-cased section headers and Autorizacione items are
	 * entries. The adapter holds this same list.
	 */
	private ArrayList<Object> mObjectList = new ArrayList<Object>();

	private AuthorizationsAdapter.AuthorizationsButtonListener mButtonListener;

	/**
	 * Pending entries. Each one's family rows are trimmed to the single row of the logged-in
	 * relative and the current child.
	 */
	private ArrayList<Autorizacione> currentList = new ArrayList<Autorizacione>();
	/**
	 * Entries already answered for the current child, with their rows trimmed to that answer, or
	 * expired ones whose rows are set to null.
	 */
	private ArrayList<Autorizacione> pastList = new ArrayList<Autorizacione>();

	/**
	 * The entry whose update is in flight. Only one is tracked at a time, and both error-listener
	 * paths reset it to null.
	 */
	private Autorizacione updateAutho = null;

	public static AuthorizationsFragment newInstance(Bundle arguments) {
		final AuthorizationsFragment fragment = new AuthorizationsFragment();
		if (arguments != null) {
			fragment.setArguments(arguments);

		}
		return fragment;
	}

	@Override
	public void onActivityCreated(Bundle arg0) {
		super.onActivityCreated(arg0);

		// The nursery is fetched only when the shared context does not already hold one.
		if (WappaBabiesContext.getInstance().getNursery() == null) {
			RequestManager.getInstance().doRequest()
					.getNursery(mNurseryListener, mErrorListener);
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
		toolbar.setTitle(getString(R.string.title_section_authorizations));

		if (WappaBabiesContext.getInstance().getChildren() != null) {
			toolbar.setSubtitle(getString(R.string.text_grade)
					+ " "
					+ WappaBabiesContext.getInstance().getChildren()
							.getAlumnGroup().getGrupos().getCurso()
							.getNombreCur());
		}

		View rootView = inflater.inflate(R.layout.fragment_default_list, container, false);

		// get controls refs
		this.mListView = (ListView) rootView.findViewById(R.id.listView);

		// get button listener
		mButtonListener = new AuthorizationsAdapter.AuthorizationsButtonListener() {

			@Override
			public void onRejectButtonClick(Autorizacione autorizacion) {
				updateAuthorization(autorizacion, false);
			}

			@Override
			public void onAcceptButtonClick(Autorizacione autorizacion) {
				updateAuthorization(autorizacion, true);
			}
		};

		mAdapter = new AuthorizationsAdapter(getActivity(), mObjectList,
				mButtonListener);
		mListView.setAdapter(mAdapter);

		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();

		// Reloading on every resume refreshes the list after returning to the screen. The receiver
		// is live only between onResume and onPause.
		loadData();
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
				mAuthorizationReceiver,
				new IntentFilter("net.wappa.babies.notification.loadautorization"));
	}

	@Override
	public void onPause() {
		super.onPause();

		LocalBroadcastManager.getInstance(getActivity())
				.unregisterReceiver(mAuthorizationReceiver);
	}

	/**
	 * get(0) is the relative's own row, because pending entries were trimmed to exactly that row
	 * while loading. The state is set to 1 for accept and 0 for reject, and the load listener
	 * counts any state of 0 or more as answered. A reload therefore files this entry under the
	 * answered section.
	 */
	private void updateAuthorization(Autorizacione autho, boolean accept) {
		updateAutho = autho;
		updateAutho.getFamiliaresAlumnosAutorizaciones().get(0)
				.setEstadoFau(accept ? 1 : 0);

		setRefreshActionButtonState(true);
		RequestManager
				.getInstance()
				.doRequest()
				.updateAuthorization(
						updateAutho.getFamiliaresAlumnosAutorizaciones()
								.get(0), mUpdateListener, mUpdateErrorListener);

	}

	private void loadData() {
		setRefreshActionButtonState(true);
		RequestManager.getInstance().doRequest()
				.getAuthorizations(mListener, mErrorListener);
	}

	private Response.Listener<JSONObject> mListener = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject response) {
			setRefreshActionButtonState(false);

			if (isVisible()) {
				ArrayList<Autorizacione> authorizationList = new ArrayList<Autorizacione>();

				try {
					// A JSONException ends parsing, and the entries read before it are still
					// sorted below.
					for (int i = 0; i < response.getJSONArray("value").length(); i++) {
						authorizationList.add(AuthorizationsJsonParser
								.parseResult(response.getJSONArray("value")
										.getJSONObject(i)));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				currentList.clear();
				pastList.clear();

				// 1. Authorizations already answered for the current child go to the past list
				for (Autorizacione authorization : authorizationList) {
					for (FamiliaresAlumnosAutorizacione familyAuthorization : authorization
							.getFamiliaresAlumnosAutorizaciones()) {
						if (WappaBabiesContext.getInstance().getChildren() == null)
							continue;

						if (familyAuthorization.getFamiliaresAlumno()
								.getIdAluFal() != WappaBabiesContext.getInstance()
								.getChildren().getIdAlu()) {
							continue;
						}

						if (familyAuthorization.getEstadoFau() >= 0) {
							ArrayList<FamiliaresAlumnosAutorizacione> newAuthorizationList = new ArrayList<FamiliaresAlumnosAutorizacione>();
							newAuthorizationList.add(familyAuthorization);
							authorization
									.setFamiliaresAlumnosAutorizaciones(newAuthorizationList);
							pastList.add(authorization);
							break;
						}
					}

					// 2. Build lists for current
					// If is not on old ones
					if (!pastList.contains(authorization)) {
						// Add to past ones
						if (!DateUtils.isSameDay(authorization.getFecha_finAut(), new Date()) &&
								authorization.getFecha_finAut()
								.before(new Date())) {
							// An entry counts as expired only when it ended on an earlier day. For
							// example, an entry ending today at 09:00, checked at 15:00, is still
							// pending. Expired entries lose their rows.
							authorization
									.setFamiliaresAlumnosAutorizaciones(null);
							pastList.add(authorization);
						} else {
							// An entry is pending only if some row belongs to both the logged-in
							// relative and the current child. If no row matches, the entry appears
							// in neither section.
							for (FamiliaresAlumnosAutorizacione familyAuthorization : authorization
									.getFamiliaresAlumnosAutorizaciones()) {
								if (familyAuthorization.getFamiliaresAlumno()
										.getIdFamFal() == WappaBabiesContext
										.getInstance().getRelative().getIdFam())
									if (WappaBabiesContext.getInstance().getChildren() != null
											&& familyAuthorization
											.getFamiliaresAlumno()
											.getIdAluFal() == WappaBabiesContext
											.getInstance().getChildren()
											.getIdAlu()) {
										ArrayList<FamiliaresAlumnosAutorizacione> newAuthorizationList = new ArrayList<FamiliaresAlumnosAutorizacione>();
										newAuthorizationList
												.add(familyAuthorization);
										authorization
												.setFamiliaresAlumnosAutorizaciones(newAuthorizationList);
										currentList.add(authorization);
										break;
									}
							}
						}
					}

				}

				// Prepare list
				mObjectList.clear();

				// Pending entries are shown in the reverse of the server's order. Answered entries
				// keep the server's order on load.
				if (currentList.size() > 0) {
					mObjectList.add(getActivity().getString(
							R.string.title_section_pending_authorizations)
							.toUpperCase(Locale.getDefault()));

					// Reverse
					Collections.reverse(currentList);
					mObjectList.addAll(currentList);
				}
				if (pastList.size() > 0) {
					mObjectList.add(getActivity()
							.getString(R.string.title_section_authorizations)
							.toUpperCase(Locale.getDefault()));
					mObjectList.addAll(pastList);
				}

				mAdapter.notifyDataSetChanged();
			}
		}
	};

	/**
	 * A reply that parses as JSON only stops the refresh indicator. The list is rebuilt only in
	 * the error listener below.
	 */
	private Response.Listener<JSONObject> mUpdateListener = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject response) {
			setRefreshActionButtonState(false);

		}
	};

	protected Response.ErrorListener mUpdateErrorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {

			setRefreshActionButtonState(false);

			if (isVisible()) {
				if ((error.getCause() instanceof JSONException)) {

					// A response that cannot be parsed is taken as a successful update

					for (Autorizacione auto : currentList) {
						// Entries are matched by id, so the count broadcast is sent only when the
						// updated entry was still pending. The extras are read by whatever
						// receives the count action.
						if (auto.getIdAut() == updateAutho.getIdAut()) {
							// Notify result
							Intent intent = new Intent(
									"net.wappa.babies.notification.count");
							intent.putExtra(
									"NotificationType",
									2);
							intent.putExtra("number", -1);
							LocalBroadcastManager.getInstance(getActivity())
									.sendBroadcast(intent);

							// Now answered. Reorder
							pastList.add(updateAutho);
							currentList.remove(updateAutho);
							break;
						}

					}

					// Prepare list
					mObjectList.clear();

					// The pending entries are already reversed from the load, so they are added as
					// they stand. The answered section is sorted by end date, newest first.
					if (currentList.size() > 0) {
						mObjectList.add(getActivity().getString(
								R.string.title_section_pending_authorizations)
								.toUpperCase(Locale.getDefault()));
						mObjectList.addAll(currentList);
					}
					if (pastList.size() > 0) {
						// Sort list
						Collections.sort(pastList,
								new CustomComparator());

						mObjectList.add(getActivity()
								.getString(R.string.title_section_authorizations)
								.toUpperCase(Locale.getDefault()));
						mObjectList.addAll(pastList);
					}

					mAdapter.notifyDataSetChanged();

					updateAutho = null;
					return;
				}

				// For any other error the tracked entry is dropped and a dialog shows the message,
				// but only while an activity is attached.
				updateAutho = null;

				if (getActivity() != null) {

					AlertDialog.Builder alertDialog = new AlertDialog.Builder(
							getActivity());
					alertDialog.setTitle(R.string.alert_title_error).setMessage(
							VolleyErrorHelper.getMessage(error, getActivity()));
					alertDialog.setPositiveButton(android.R.string.ok, null)
							.show();
				}

			}
		}
	};

	private Response.Listener<JSONObject> mNurseryListener = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response) {
			try {
				for (int i = 0; i < response.getJSONArray("value").length(); i++) {

					// Every record overwrites the stored nursery, so the last one in "value" is
					// kept.
					WappaBabiesContext.getInstance().setNursery(
							CentroJsonParser.parseResult(response
									.getJSONArray("value").getJSONObject(i)));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Orders by end date descending, so the most recently ended entry comes first.
	 */
	public class CustomComparator implements Comparator<Autorizacione> {
		public int compare(Autorizacione o1, Autorizacione o2) {
			return o2.getFecha_finAut().compareTo(o1.getFecha_finAut());
		}
	}

	private BroadcastReceiver mAuthorizationReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The player frees itself once the sound finishes, and then the list is reloaded from
			// the server.
			MediaPlayer mediaPlayer = MediaPlayer.create(getActivity()
					.getApplicationContext(), R.raw.thethys);
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					mp.release();
				}
			});
			mediaPlayer.start();

			loadData();
		}
	};

}
