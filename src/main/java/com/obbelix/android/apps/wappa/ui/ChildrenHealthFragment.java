/*
 * Shows and edits a child's health record and medication list, then saves the changes by handing
 * them to the next step or by sending a batch of server requests. onCreate clones the child held
 * in WappaBabiesContext into mChildren. Every edit (spinner, swipe edit or delete, add button,
 * EditMedicationActivity results) works on that copy through ChildrenHealthAdapter. On save,
 * readChildrenFrom pulls the adapter's fields into the copy. Under ChildrenHealthActivity the copy
 * replaces the shared child; otherwise updateChildren queues requests that each end in
 * finishUpdate, and a clone is written back only when the count reaches zero without a failure.
 */
package com.obbelix.android.apps.wappa.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.InputMethodManager;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.baoyz.swipemenulistview.SwipeMenuListView.OnMenuItemClickListener;
import com.obbelix.android.apps.wappa.GlobalParams.ActionResult;
import com.obbelix.android.apps.wappa.R;
import com.obbelix.android.apps.wappa.WappaBabiesContext;
import com.obbelix.android.apps.wappa.io.model.Alumno;
import com.obbelix.android.apps.wappa.io.model.FamiliaresAlumno;
import com.obbelix.android.apps.wappa.io.model.MedicationChildren;
import com.obbelix.android.apps.wappa.io.parser.MedicationChildrenJsonParser;
import com.obbelix.android.apps.wappa.io.requestmanager.RequestManager;
import com.obbelix.android.apps.wappa.io.requestmanager.VolleyErrorHelper;
import com.obbelix.android.apps.wappa.ui.adapter.ChildrenHealthAdapter;
import com.obbelix.android.apps.wappa.ui.adapter.ChildrenHealthAdapter.ChildrenHealthSpinnerListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Relies on VolleyFragment for setRefreshActionButtonState and the onSelectFragment hook, which
 * reloads the screen from the shared child.
 */
public class ChildrenHealthFragment extends VolleyFragment {
	
		/**
		 * Menu stored by this instance's onCreateOptionsMenu. onResume and the edit and save steps
		 * re-inflate it.
		 */
		private Menu mMenu;
		
		private SwipeMenuListView mListView;
		
		private ChildrenHealthSpinnerListener mSpinnerListener;
		
		private OnClickListener mButtonClickListener;

		private ChildrenHealthAdapter mAdapter;
		
		/**
		 * Working copy of the child being edited, null if the shared context had no child at
		 * creation; it reaches the shared context only through a successful finishUpdate.
		 */
		private Alumno mChildren;
		
		/**
		 * Count of save requests still awaiting a response; updateChildren raises it and each
		 * finishUpdate lowers it, and the commit happens only at zero.
		 */
		private int requestNumber = 0;
		
		/**
		 * Set when a request of the current batch fails, so finishUpdate skips the commit.
		 */
		private boolean mUpdateFailed = false;
		
		/**
		 * True once onCreateOptionsMenu has filled a menu; after that, calls with a different Menu
		 * object are ignored.
		 */
		private boolean isLoad = false;
		
		/**
		 * Used by the child update, the relative check and the medication updates; each response
		 * only counts down the batch.
		 */
		private Listener<JSONObject> mUpdateListener = new Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				finishUpdate();
			}
		};
		
		private Listener<JSONObject> mInsertMedListener = new Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				// The server returns the new id. It is copied onto each unsaved entry (id 0) with
				// the same name, dose and schedule, so the next save updates that entry instead of
				// inserting it again. Only the first such entry receives it, so identical
				// duplicates each take the id of their own insert.
				MedicationChildren medic = MedicationChildrenJsonParser.parseResult(response);
				for (MedicationChildren med : mChildren.getMedicacion_alumnos()) {
					if (med.getIdMedic() == 0 &&
						med.getNombreMedic().equals(medic.getNombreMedic()) &&
						med.getDosisMedic().equals(medic.getDosisMedic()) &&
						med.getHorarioMedic().equals(medic.getHorarioMedic())) {
						med.setIdMedic(medic.getIdMedic());
						break;
					}
				}
				finishUpdate();
			}
		};
		
		private Listener<JSONObject> mDeleteListener = new Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				finishUpdate();
			}
		};
		
		protected ErrorListener mUpdateErrorListener = new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// A JSONException cause counts as completion rather than failure, so a response
				// whose body does not parse as JSON still lets the batch commit.
				if (error.getCause() instanceof JSONException) {
					finishUpdate();
				} else {
					// Any other failure marks the batch as failed, so finishUpdate resets the
					// refresh state without committing or showing its dialog.
					mUpdateFailed = true;
					finishUpdate();
					if (getActivity() != null) {
						new AlertDialog.Builder(getActivity())
							.setTitle(R.string.alert_title_error)
							.setMessage(VolleyErrorHelper.getMessage(error, getActivity()))
							.setPositiveButton(android.R.string.ok, null)
							.show();
					}
				}
			}
		};
		
		/**
		 * Unlike the update and delete handlers, any insert error fails the batch, a JSON parse
		 * failure included; the entry keeps id 0 because mInsertMedListener never runs.
		 */
		protected ErrorListener mInsertErrorListener = new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				mUpdateFailed = true;
				finishUpdate();
				if (getActivity() != null) {
					new AlertDialog.Builder(getActivity())
						.setTitle(R.string.alert_title_error)
						.setMessage(VolleyErrorHelper.getMessage(error, getActivity()))
						.setPositiveButton(android.R.string.ok, null)
						.show();
				}
			}
		};
		
		protected ErrorListener mDeleteErrorListener = new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// Same rule as mUpdateErrorListener: a JSONException cause counts as a completed
				// delete.
				if (error.getCause() instanceof JSONException) {
					finishUpdate();
				} else {
					mUpdateFailed = true;
					finishUpdate();
					if (getActivity() != null) {
						new AlertDialog.Builder(getActivity())
							.setTitle(R.string.alert_title_error)
							.setMessage(VolleyErrorHelper.getMessage(error, getActivity()))
							.setPositiveButton(android.R.string.ok, null)
							.show();
					}
				}       
			}
		};
    
		/**
		 * Use this factory method to create a new instance of this fragment using the provided
		 * parameters.
		 *
		 * @param bundle
		 *            fragment bundle
		 * @return A new instance of fragment ChildrenHealthFragment.
		 */
		public static ChildrenHealthFragment newInstance(Bundle bundle) {
			ChildrenHealthFragment fragment = new ChildrenHealthFragment();
			// A null bundle leaves the fragment without arguments.
			if (bundle != null)
				fragment.setArguments(bundle);
			return fragment;
		}
		
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Works on a clone so the shared child stays untouched until finishUpdate commits;
			// with no child in the context, mChildren stays null.
			if (WappaBabiesContext.getInstance().getChildren() != null) mChildren = WappaBabiesContext.getInstance().getChildren().clone();
		}
		
		@Override
		public void onResume() {
			// Under ChildrenHealthActivity each resume refills the stored menu with the OK menu.
			if (this.getActivity().getClass() == ChildrenHealthActivity.class) {
				if (mMenu != null) {
					mMenu.clear();
					getActivity().getMenuInflater().inflate(R.menu.menu_ok, mMenu);
				}
			}
			// Pan mode while shown, switched back to resize in onPause, so a focused field is
			// panned into view instead of the window resizing.
			this.getActivity().getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_ADJUST_PAN);
			super.onResume();
		}
		
		@Override
		public void onPause() {
			this.getActivity().getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			super.onPause();
		}
		
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			
    	View v = inflater.inflate(R.layout.fragment_default_swipe_list, container, false);
		
			mListView = (SwipeMenuListView) v.findViewById(R.id.listView);
 
			// Lets the fields and spinner inside rows take focus instead of the row itself.
			mListView.setItemsCanFocus(true);
			
			mSpinnerListener = new ChildrenHealthSpinnerListener() {
				
				@Override
				public void onSpinnerChange(int position) {
					// Spinner position maps to a one-based id: position 0 gives 1 and position 2
					// gives 3, while a negative position clears it to 0.
					if (position >= 0) {
						mChildren.setIdComAlu(position + 1);
					} else {
						mChildren.setIdComAlu(0);
					}				
				}
			};
			
			mButtonClickListener = new OnClickListener() {
				
				@Override
				public void onClick(View view) {
					// The new entry carries only the child's id; onActivityResult appends it under
					// the INSERT request code.
					MedicationChildren medication = new MedicationChildren();
					medication.setIdAlMal(mChildren.getIdAlu());
					Intent intent = new Intent(getActivity(), EditMedicationActivity.class);
					intent.putExtra("medication", (Parcelable) medication);
					// Started from the host activity, so the result reaches this fragment's
					// onActivityResult only if the host forwards it.
					getActivity().startActivityForResult(intent, ActionResult.INSERT.getId());
				}
			};
			
			OnMenuItemClickListener onMenuItemClickListener = new OnMenuItemClickListener() {
				@Override
				public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {	
						// Index 0 is the gray Edit item and 1 the red Delete item, in the order
						// the creator adds them. List positions are offset by 8 from medication
						// indexes, so position 8 is the first medication.
						switch (index) {
              
              case 0:
            	  
            	  // An unsaved entry (id 0) is tagged with -1 minus its index so onActivityResult
            	  // can find its slot again: index 2 becomes -3, and -1 - (-3) gives back 2.
            	  if (mChildren.getMedicacion_alumnos().get(position - 8).getIdMedic() == 0) mChildren.getMedicacion_alumnos().get(position - 8).setIdMedic(-1 - mChildren.getMedicacion_alumnos().indexOf(mChildren.getMedicacion_alumnos().get(position - 8)));
            	  
            	  Intent intent = new Intent(getActivity(), EditMedicationActivity.class);
            		intent.putExtra("medication", (Parcelable) mChildren.getMedicacion_alumnos().get(position - 8));
            		getActivity().startActivityForResult(intent, ActionResult.UPDATE.getId());

	                       break;
	                   	case 1:
	                		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
	            				.setMessage(R.string.alert_title_medication)
	            				.setPositiveButton(R.string.button_label_delete, new DialogInterface.OnClickListener() {
	            				
	            					@Override
	            					public void onClick(DialogInterface dialog, int which) {
	                    			// Removes only the local entry; the server delete happens at
	                    			// save, when updateChildren finds its id missing from the
	                    			// edited list.
	                    			mChildren.getMedicacion_alumnos().remove(mChildren.getMedicacion_alumnos().get(position - 8));
	                    			mAdapter.notifyDataSetChanged();
	                    		}
	                    	}).setNegativeButton(android.R.string.cancel, null);
	                    	builder.show();	                  	
	                    	
	                    	break;
	                   }
						// Returning false lets the swipe list close the open menu.
						return false;
				}
			};
			
			SwipeMenuCreator creator = new SwipeMenuCreator() {
				
				@Override
				public void create(SwipeMenu menu) {
					// Only rows of view type 0 get Edit and Delete items; rows of other types get
					// none.
					if (menu.getViewType() == 0) {
						SwipeMenuItem item = new SwipeMenuItem(
								getActivity());
           
						item.setBackground(new ColorDrawable(getResources().getColor(R.color.gray)));
						item.setWidth(getResources().getDimensionPixelSize(R.dimen.swippe_width));
						item.setTitle(getResources().getString(R.string.menu_label_edit));
						item.setTitleSize((int)getResources().getDimension(R.dimen.text_swippe));
						item.setTitleColor(Color.WHITE);
						// add to menu
						menu.addMenuItem(item);

						SwipeMenuItem deleteItem = new SwipeMenuItem(
								getActivity());
						deleteItem.setBackground(new ColorDrawable(getResources().getColor(R.color.red)));
						deleteItem.setWidth(getResources().getDimensionPixelSize(R.dimen.swippe_width));
						deleteItem.setTitle(getResources().getString(R.string.menu_label_delete));
						deleteItem.setTitleSize((int)getResources().getDimension(R.dimen.text_swippe));
						deleteItem.setTitleColor(Color.WHITE);
						menu.addMenuItem(deleteItem);
					}
				}
			};

			mAdapter = new ChildrenHealthAdapter(getActivity(), mChildren, mButtonClickListener, mSpinnerListener);
			mListView.setAdapter(mAdapter); 
			mListView.setOnMenuItemClickListener(onMenuItemClickListener);
			mListView.setMenuCreator(creator);
			return v;
		}
		
		@Override
		public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
			// After the first fill only the stored menu may be refilled; any other Menu instance
			// returns early untouched.
			if (isLoad && !menu.equals(mMenu)) return;
			super.onCreateOptionsMenu(menu, inflater);
			menu.clear();
			if (this.getActivity().getClass() == ChildrenHealthActivity.class) {
				inflater.inflate(R.menu.menu_ok, menu);
			} else {
				// Outside ChildrenHealthActivity the screen starts read-only with the edit menu;
				// the edit action turns the controls back on.
				inflater.inflate(R.menu.menu_edit_children, menu);
				mAdapter.setEnabledControls(false);
			}
			mMenu = menu;
			isLoad = true;
		}
		
		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
			InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		    // Hides the keyboard before any action, so the last typed value is read from a settled
		    // form.
		    inputMethodManager.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			if (item.getItemId() == R.id.action_ok || item.getItemId() == R.id.action_save_children) {
				mChildren = readChildrenFrom();
				if (this.getActivity().getClass() == ChildrenHealthActivity.class) {
					Intent intent = new Intent(getActivity(), ChildrenAuthorizationActivity.class);
					// The extra named medication holds a clone of the shared child as it was
					// before this edit, or null. It is taken before the next line replaces the
					// shared child with the edited copy.
					intent.putExtra("medication", (WappaBabiesContext.getInstance().getChildren() != null)?WappaBabiesContext.getInstance().getChildren().clone():null);
					WappaBabiesContext.getInstance().setChildren(mChildren);
					startActivity(intent);
				} else {
					updateChildren();
				}			
			} else if (item.getItemId() == R.id.action_edit_children) {
				// Switches to the save menu and unlocks the adapter's fields; the save action then
				// runs updateChildren.
				mMenu.clear();
				getActivity().getMenuInflater().inflate(R.menu.menu_save_children, mMenu);
				mAdapter.setEnabledControls(true);		
			}
			
			return super.onOptionsItemSelected(item);
		}
		
		@Override
		public void onSelectFragment() {
			// Discards unsaved edits by re-cloning the shared child and rebuilding the adapter
			// read-only.
			mChildren = WappaBabiesContext.getInstance().getChildren().clone();
			mAdapter = new ChildrenHealthAdapter(getActivity(), mChildren, mButtonClickListener, mSpinnerListener);
			mListView.setAdapter(mAdapter);	
			mAdapter.setEnabledControls(false);
		}
		
		/**
		 * Copies the communication id and four text fields from the adapter's child into
		 * mChildren. An empty string is stored as null, and a null field in the adapter leaves
		 * mChildren's value as it was. With no working copy it returns null.
		 */
		public Alumno readChildrenFrom() {
			if (mChildren != null) {			
				mChildren.setIdComAlu(mAdapter.mChildren.getIdComAlu());
				if (mAdapter.mChildren.getOperacionesAlu() != null) mChildren.setOperacionesAlu((mAdapter.mChildren.getOperacionesAlu().isEmpty())?null:mAdapter.mChildren.getOperacionesAlu());
				if (mAdapter.mChildren.getAlergiasAlu() != null) mChildren.setAlergiasAlu((mAdapter.mChildren.getAlergiasAlu().isEmpty())?null:mAdapter.mChildren.getAlergiasAlu());
				if (mAdapter.mChildren.getTratamiento_alergiasAlu() != null) mChildren.setTratamiento_alergiasAlu((mAdapter.mChildren.getTratamiento_alergiasAlu().isEmpty())?null:mAdapter.mChildren.getTratamiento_alergiasAlu());
				if (mAdapter.mChildren.getObservacionesAlu() != null) mChildren.setObservacionesAlu((!mAdapter.mChildren.getObservacionesAlu().isEmpty())?mAdapter.mChildren.getObservacionesAlu():null);
			}
			return mChildren;
		}
		
		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent intent) {
			if (resultCode == Activity.RESULT_OK) {
				MedicationChildren medication = intent.getParcelableExtra("medication");
				if (requestCode == ActionResult.INSERT.getId()) {
					// The appended entry is inserted on the server at the next save, when its id
					// is 0.
					mChildren.getMedicacion_alumnos().add(medication);
				} else if (requestCode == ActionResult.UPDATE.getId()) {
					long idMedication = 0;
					// A negative id comes from the swipe edit of an unsaved entry: -3 gives slot
					// 2, and the id returns to 0 so the save still inserts it.
					if (medication.getIdMedic() < 0) {
						idMedication = -1 - medication.getIdMedic();
						medication.setIdMedic(0);
					} else {
						// Saved entries are found by matching id; with several matches the last
						// one's index is used.
						for (MedicationChildren medic : mChildren.getMedicacion_alumnos()) {
							if (medic.getIdMedic() == medication.getIdMedic()) idMedication = mChildren.getMedicacion_alumnos().indexOf(medic);
						}
					}
					mChildren.getMedicacion_alumnos().set((int) idMedication, medication);
				}
				// A fresh adapter is built so the list shows the changed medications.
				mAdapter = new ChildrenHealthAdapter(getActivity(), mChildren, mButtonClickListener, mSpinnerListener);
				mListView.setAdapter(mAdapter);
			} else if (requestCode == ActionResult.UPDATE.getId()) {
				// A cancelled edit returns unsaved entries to id 0 so they are inserted on save.
				for (MedicationChildren medic : mChildren.getMedicacion_alumnos()) {
					if (medic.getIdMedic() < 0) medic.setIdMedic(0);
				}
			}
		}
		
		private void updateChildren() {
			setRefreshActionButtonState(true);
			// Counted twice: once for the child update below and once as a hold that the final
			// decrement releases. With one relative check, one new and one saved medication and
			// one deletion: 2+1+1+1+1 = 6, minus 1 = 5, matching the five responses that bring it
			// to 0.
			requestNumber++;
			requestNumber++;
			RequestManager.getInstance().doRequest().updateChildren(mChildren, mUpdateListener, mUpdateErrorListener);
			// Writes each medication's id and name, for the edited and the shared list, to the
			// error log.
			for (MedicationChildren n : mChildren.getMedicacion_alumnos()) {
				Log.e("error1", Long.toString(n.getIdMedic()) + n.getNombreMedic());
			}
			for (MedicationChildren n : WappaBabiesContext.getInstance().getChildren().getMedicacion_alumnos()) {
				Log.e("error2", Long.toString(n.getIdMedic()) + n.getNombreMedic());
			}
			
			// Relative checks are read from and marked on the shared child, not the working copy;
			// only the logged-in relative's unchecked row gets a request.
			for (FamiliaresAlumno fal : WappaBabiesContext.getInstance().getChildren().getFamiliaresAlumnos()) {
				if (fal.getIdFamFal() == WappaBabiesContext.getInstance().getRelative().getIdFam() && !fal.getComprobacion_datosFal()) {
					fal.setComprobacion_datosFal(true);
					requestNumber++;
					RequestManager.getInstance().doRequest().updateChildrenRelativeCheck(fal.getIdFal(), mUpdateListener, mUpdateErrorListener);
				}
			}
			
			for (MedicationChildren n : mChildren.getMedicacion_alumnos()) {
				// Id 0 means never saved, so the entry is inserted and mInsertMedListener stores
				// the returned id; any other id is sent as an update.
				if (n.getIdMedic() == 0) {
					requestNumber++;
					RequestManager.getInstance().doRequest().insertMedication(n, mInsertMedListener, mInsertErrorListener);
					continue;
				}
				requestNumber++;
				RequestManager.getInstance().doRequest().updateMedication(n, mUpdateListener, mUpdateErrorListener);
			}
			
			// A saved entry whose id is absent from the edited list was removed by a swipe delete
			// and is deleted on the server.
			for (MedicationChildren n : WappaBabiesContext.getInstance().getChildren().getMedicacion_alumnos()) {
				boolean delete = true;
				for (MedicationChildren newMedic : mChildren.getMedicacion_alumnos()) {				
					if (n.getIdMedic() == newMedic.getIdMedic()) delete = false;
				}
				if (delete) {
					requestNumber++;
					RequestManager.getInstance().doRequest().deleteMedication(n.getIdMedic(), mDeleteListener, mDeleteErrorListener);
				}
			}
			requestNumber--;
		}
		
		/**
		 * Called once per completed request. At 0, unless a request failed, the edited child becomes the shared one, and the
		 * screen returns to read-only with the edit menu.
		 */
		private void finishUpdate() {
				requestNumber--;
				if (requestNumber == 0) {
					setRefreshActionButtonState(false);		
					// After a failure the flag is cleared for the next save, and both the shared
					// child and the editable screen stay as they are.
					if (mUpdateFailed) {
						mUpdateFailed = false;
						return;
					}
					// Stores a clone, so later edits to mChildren do not reach the shared child
					// until the next successful save.
					WappaBabiesContext.getInstance().setChildren(mChildren.clone());
					if (getActivity() != null) {
						new AlertDialog.Builder(getActivity())
							.setMessage(R.string.alert_message_updateprofile)
							.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Confirming rebuilds the list read-only and swaps the save menu
								// back to the edit menu.
								mAdapter = new ChildrenHealthAdapter(getActivity(), mChildren, mButtonClickListener, mSpinnerListener);
								mListView.setAdapter(mAdapter);
								mAdapter.setEnabledControls(false);
								mMenu.clear();
								getActivity().getMenuInflater().inflate(R.menu.menu_edit_children, mMenu);
							}})
							.show();
					}		
				}
		}
}
