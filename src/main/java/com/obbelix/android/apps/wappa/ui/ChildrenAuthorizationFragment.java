/*
 * Shows a child's relatives and authorized people in a swipe list and saves changes to them; when
 * hosted by ChildrenAuthorizationActivity it also saves the child record and medications. The
 * working copy is mChildren, a clone of the child held by WappaBabiesContext, with mPers as its
 * editable person list, and generateArray flattens relatives and people into objectList for the
 * adapter. Edits go through EditAuthorizationActivity and come back in onActivityResult, which
 * patches mPers and rebuilds the rows. Saving sends insert, update and delete requests, counts
 * them in requestNumber, and finishUpdate writes the clone back to the context after the last
 * reply, only if none failed.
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
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.obbelix.android.apps.wappa.GlobalParams;
import com.obbelix.android.apps.wappa.R;
import com.obbelix.android.apps.wappa.WappaBabiesContext;
import com.obbelix.android.apps.wappa.io.model.Alumno;
import com.obbelix.android.apps.wappa.io.model.FamiliaresAlumno;
import com.obbelix.android.apps.wappa.io.model.MedicationChildren;
import com.obbelix.android.apps.wappa.io.model.PersonasAutorizadas;
import com.obbelix.android.apps.wappa.io.parser.AuthorizedPersonJsonParser;
import com.obbelix.android.apps.wappa.io.parser.MedicationChildrenJsonParser;
import com.obbelix.android.apps.wappa.io.requestmanager.RequestManager;
import com.obbelix.android.apps.wappa.io.requestmanager.VolleyErrorHelper;
import com.obbelix.android.apps.wappa.ui.adapter.ChildrenAuthorizationAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ChildrenAuthorizationFragment extends VolleyFragment{
	/**
	 * Editable list of authorized people, handed to mChildren on save. Deletes and edits change
	 * this list, and the rows are regenerated from it after each change.
	 */
	private List<PersonasAutorizadas> mPers;
	private Menu mMenu;
	private ChildrenAuthorizationAdapter mAdapter;
	private Alumno mChildren;
	private View.OnClickListener buttonClickListener;
	private SwipeMenuListView mListView;
	/**
	 * Rows for the adapter, built by generateArray. Several methods clear and refill it in place,
	 * so an adapter that holds this list sees the change after notifyDataSetChanged.
	 */
	private ArrayList<Object> objectList= new ArrayList<Object>();
	/**
	 * Medications as they were before editing, read from the medication argument. updateChildren
	 * deletes any of these whose id no longer appears in mChildren's medications.
	 */
	private ArrayList<MedicationChildren> medList = new ArrayList<MedicationChildren>();
	/**
	 * Replies still outstanding in the current save, plus one count held by updateChildren while
	 * it sends requests; finishUpdate commits when it reaches zero.
	 */
	private int requestNumber=0;
	/**
	 * Reset at the start of each save and set by the error listeners; when true, the last
	 * finishUpdate skips the commit.
	 */
	private boolean requestFailed=false;
	
	public ChildrenAuthorizationFragment() {
		// Empty constructor required for fragment subclasses
	}
	/**
	 * The medication argument is an Alumno, and only its medication list is kept. It is copied
	 * into a new ArrayList, so adding or removing items on the child's own list leaves this
	 * baseline as it was.
	 */
	public static ChildrenAuthorizationFragment newInstance(Bundle args) {
		ChildrenAuthorizationFragment fragment=new ChildrenAuthorizationFragment();
		if (args != null) {
			fragment.setArguments(args);
			if(args.getParcelable("medication")!=null){
				fragment.medList=new ArrayList<MedicationChildren>(
						((Alumno) args.getParcelable("medication")).getMedicacion_alumnos());
			}
		}
		return fragment;
	} 
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// On first creation onCreateView has already run with mPers still null, so its rows held
		// the placeholder; this list and the rebuild below replace them.
		mPers=new ArrayList<PersonasAutorizadas>();
		// After the system recreates the fragment, the medications are read again from the arguments.
		if(medList.isEmpty() && getArguments()!=null && getArguments().getParcelable("medication")!=null)
			medList=new ArrayList<MedicationChildren>(((Alumno) getArguments().getParcelable("medication")).getMedicacion_alumnos());
		
		if(WappaBabiesContext.getInstance().getChildren()!=null){
			// Works on a clone, while the context's child stays the reference that updateChildren
			// compares against to find removed people.
			mChildren=WappaBabiesContext.getInstance().getChildren().clone();
			mPers.addAll(mChildren.getPersonas_autorizadas());
		}
		
		if(WappaBabiesContext.getInstance().getChildren()!=null){
			objectList=generateArray(WappaBabiesContext.getInstance().getChildren().getFamiliaresAlumnos(), mPers);
		}
		
		// onCreateView runs first and sets mAdapter, so this normally rebuilds the adapter over
		// the new objectList. The add listener is passed only when hosted by
		// ChildrenAuthorizationActivity, which leaves other hosts read-only.
		if(mAdapter!=null){
			if(getActivity().getClass()==ChildrenAuthorizationActivity.class)
				mAdapter=new ChildrenAuthorizationAdapter(getActivity(), objectList,buttonClickListener);
			else
				mAdapter=new ChildrenAuthorizationAdapter(getActivity(), objectList, null);
			mListView.setAdapter(mAdapter);
		}
		
	}
	
	@Override
      public View onCreateView(LayoutInflater inflater, ViewGroup container,
              Bundle savedInstanceState) {
        View rootView= inflater.inflate(R.layout.fragment_default_swipe_list, container, false);
        
        mListView = (SwipeMenuListView) rootView.findViewById(R.id.listView);
        // Add action: opens the editor with an empty person under the INSERT code. It is started
        // through the activity, so the result reaches the activity first, and this fragment's
        // onActivityResult appends it to mPers.
        buttonClickListener=new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PersonasAutorizadas aut = new PersonasAutorizadas();
				
				Intent intent=new Intent(getActivity(),EditAuthorizationActivity.class);
				intent.putExtra("authper", (Parcelable)aut);
				getActivity().startActivityForResult(intent, GlobalParams.ActionResult.INSERT.getId());
			}
		};
		SwipeMenuListView.OnMenuItemClickListener onMenuItemClickListener = new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
				// index follows the order in which the creator adds items: 0 is edit, 1 is delete.
				switch (index) {
				case 1:
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					builder.setMessage(R.string.alert_title_authorizationperson)
						.setPositiveButton(R.string.button_label_delete, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Removes by object, so a row that is not in mPers, such as a
									// relative, leaves the list unchanged before the rows are
									// rebuilt.
									mPers.remove(objectList.get(position));
									objectList.clear();
									objectList.addAll(generateArray(
											WappaBabiesContext.getInstance().getChildren().getFamiliaresAlumnos(),
											mPers));
									mAdapter.notifyDataSetChanged();
								}
							})
						.setNegativeButton(android.R.string.cancel, null)
						.show();
					break;
				case 0:
					// Only authorized-person rows open the editor; relative, header and
					// placeholder rows are ignored.
					if(objectList.get(position).getClass()==PersonasAutorizadas.class){
						// Unsaved people get a negative id that encodes their position in mPers
						if(((PersonasAutorizadas)objectList.get(position)).getIdPer() == 0)
							((PersonasAutorizadas)objectList.get(position)).setIdPer(-1-mPers.indexOf(objectList.get(position)));
						// Sent under UPDATE, so onActivityResult replaces the person in place
						// instead of adding one.
						Intent intent=new Intent(getActivity(),EditAuthorizationActivity.class);
						intent.putExtra("authper", (Parcelable)objectList.get(position));
						getActivity().startActivityForResult(intent, GlobalParams.ActionResult.UPDATE.getId());
					}
					break;
				}
				return false;
			}
		};
		
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {

				// Only rows of view type 0 get the edit and delete buttons; rows of other view
				// types have no swipe items.
				if(menu.getViewType()==0){
					//Create "edit" item
		            SwipeMenuItem editItem = new SwipeMenuItem(getActivity());
		            // set item background
		            editItem.setBackground(new ColorDrawable(getResources().getColor(R.color.gray)));
		            // set item width
		            editItem.setWidth(getResources().getDimensionPixelSize(R.dimen.swippe_width));
		            // set item title
		            editItem.setTitle(getResources().getString(R.string.menu_label_edit));
		            // set item title fontsize
		            editItem.setTitleSize((int)getResources().getDimension(R.dimen.text_swippe));
		            // set item title font color
		            editItem.setTitleColor(Color.WHITE);
		            // add to menu
		            menu.addMenuItem(editItem);
		            
		            //create "delete" item
		            SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity());
		            // set item background
		            deleteItem.setBackground(new ColorDrawable(getResources().getColor(R.color.red)));
		            // set item width
		            deleteItem.setWidth(getResources().getDimensionPixelSize(R.dimen.swippe_width));
		            // set item title
		            deleteItem.setTitle(getResources().getString(R.string.menu_label_delete));
		            // set item title fontsize
		            deleteItem.setTitleSize((int)getResources().getDimension(R.dimen.text_swippe));
		            // set item title font color
		            deleteItem.setTitleColor(Color.WHITE);
		            // add to menu
		            menu.addMenuItem(deleteItem);
				}
			}
		};
		// mPers is null on first creation, so the authorized-people section holds the placeholder
		// until onActivityCreated rebuilds it.
		if(WappaBabiesContext.getInstance().getChildren()!=null){
			objectList=generateArray(WappaBabiesContext.getInstance().getChildren().getFamiliaresAlumnos(), mPers);
		}
		if(getActivity().getClass()==ChildrenAuthorizationActivity.class)
			mAdapter=new ChildrenAuthorizationAdapter(getActivity(), objectList,buttonClickListener);
		else
			mAdapter=new ChildrenAuthorizationAdapter(getActivity(), objectList, null);
		
		mListView.setAdapter(mAdapter);
		mListView.setOnMenuItemClickListener(onMenuItemClickListener);
		mListView.setMenuCreator(creator);
          return rootView;
      }
	
	@Override
	public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// Cleared first so the fragment's items replace any already present.
		// ChildrenAuthorizationActivity gets the save menu at once; other hosts start in view mode
		// with the edit menu and an adapter with no add listener.
		menu.clear();
		if(getActivity().getClass()==ChildrenAuthorizationActivity.class)
			inflater.inflate(R.menu.menu_save, menu);
		else{
			inflater.inflate(R.menu.menu_edit_children, menu);
			mAdapter=new ChildrenAuthorizationAdapter(getActivity(), objectList, null);
			mListView.setAdapter(mAdapter);
		}
		// Kept so the edit action and finishUpdate can swap menus directly.
		mMenu = menu;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		InputMethodManager imm;
		// Hides the soft keyboard whichever item was picked; skipped when nothing has focus.
		if (getActivity() != null && getActivity().getCurrentFocus() != null) {
		    imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		    imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
		              InputMethodManager.HIDE_NOT_ALWAYS);
		}
		
		int id = item.getItemId();
		if (id == R.id.action_save || id == R.id.action_save_children) {
			if(mChildren!=null){
				// The working person list becomes the clone's list before updateChildren, which
				// reads the people from mChildren.
				mChildren.setPersonas_autorizadas(mPers);
			}
			updateChildren();
		} else {
			// Enters edit mode: switches to the save menu and gives the adapter the add listener.
			if(id == R.id.action_edit_children){
				mMenu.clear();
				getActivity().getMenuInflater().inflate(R.menu.menu_save_children, mMenu);
				mAdapter=new ChildrenAuthorizationAdapter(getActivity(), objectList,buttonClickListener);
				mListView.setAdapter(mAdapter);
			}
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onSelectFragment() {
			// Reloads from the context and drops unsaved edits. Unlike onActivityCreated there is
			// no null check here, so the context must already hold a child.
			mChildren=WappaBabiesContext.getInstance().getChildren().clone();
			mPers = new ArrayList<PersonasAutorizadas>();
			mPers.addAll(mChildren.getPersonas_autorizadas());
			objectList.clear();
			objectList.addAll(generateArray(WappaBabiesContext.getInstance().getChildren().getFamiliaresAlumnos(), mPers));
			if(getActivity().getClass()==ChildrenAuthorizationActivity.class)
				mAdapter=new ChildrenAuthorizationAdapter(getActivity(), objectList,buttonClickListener);
			else
				mAdapter=new ChildrenAuthorizationAdapter(getActivity(), objectList, null);
			mListView.setAdapter(mAdapter);
	}
	
	
	/**
	 * Layout: a header string, each relative's familiare, a second header, then the people, then
	 * an empty string. A null or empty person list gets one Integer placeholder row instead, so
	 * the second section is never empty.
	 */
	private ArrayList<Object> generateArray(List<FamiliaresAlumno> familiares,
			List<PersonasAutorizadas> personas) {
		ArrayList<Object> array=new ArrayList<Object>();
		array.add(getString(R.string.title_section_guardians));
		for(FamiliaresAlumno p : familiares){
			array.add(p.getFamiliare());
		}
		array.add(getString(R.string.title_section_authorized_people));
		if(personas!=null && personas.size()>0 ){
			array.addAll(personas);
		}
		
		else
			array.add(Integer.valueOf(22));
		array.add("");
		return array;
	}
	
	@Override
	public void onActivityResult(int requestCode,
			int resultCode, Intent Data) {
		if (resultCode == Activity.RESULT_OK) {
			PersonasAutorizadas aut= Data.getParcelableExtra("authper");
			if (requestCode == GlobalParams.ActionResult.INSERT.getId()) {
				mPers.add(aut);
			} else if (requestCode == GlobalParams.ActionResult.UPDATE.getId()) {
				int index=0;
				// Negative ids come from the edit action. Example: id -3 gives index 2, and the id
				// goes back to 0 so the save still inserts that person.
				if(aut.getIdPer()<0){
					index=-1-aut.getIdPer();
					aut.setIdPer(0);
				}
				else 
					for(PersonasAutorizadas a : mPers){
						if(a.getIdPer()==aut.getIdPer())
							index=mPers.indexOf(a);
					}
				mPers.set(index, aut);
			}
			objectList.clear();
			objectList.addAll(generateArray(WappaBabiesContext.getInstance().getChildren().getFamiliaresAlumnos(), mPers));
			// Rebuilt with the add listener, so the list stays editable after the result.
			mAdapter=new ChildrenAuthorizationAdapter(getActivity(), objectList, buttonClickListener);
			mListView.setAdapter(mAdapter);
		} else if (requestCode == GlobalParams.ActionResult.UPDATE.getId()) {
			// A cancelled edit returns unsaved people to id 0, so they are inserted on save.
			for (PersonasAutorizadas a : mPers) {
				if (a.getIdPer() < 0) a.setIdPer(0);
			}
		}
	}

	
	/**
	 * Example in ChildrenAuthorizationActivity with one matching relative, one new and one saved
	 * medication, one removed medication, one new person and no saved people: the count reaches
	 * 1+1+1+2+1+1 = 7, the final finishUpdate lowers it to 6, and the six replies bring it to 0.
	 */
	private void updateChildren() {
		setRefreshActionButtonState(true);
		requestFailed=false;
		requestNumber++;
		// Only this host also saves the child record, the relative check and medications; other
		// hosts save authorized people only.
		if(getActivity().getClass()==ChildrenAuthorizationActivity.class){
			requestNumber++;
			// Sends the context's child, not mChildren.
			RequestManager.getInstance().doRequest().updateChildren(
					WappaBabiesContext.getInstance().getChildren(), mUpdateListener, mUpdateErrorListener);
			
			for(FamiliaresAlumno familiar : WappaBabiesContext.getInstance().getChildren().getFamiliaresAlumnos()){
					// Only relative rows that belong to the signed-in relative are marked as
					// checked, on the context's child, and each gets one check request.
					if(familiar.getIdFamFal()==WappaBabiesContext.getInstance().getRelative().getIdFam()){
						familiar.setComprobacion_datosFal(true);
						requestNumber++;
						RequestManager.getInstance().doRequest().updateChildrenRelativeCheck(
								familiar.getIdFal(), mUpdateListener, mUpdateErrorListener);}
			}
 		
			// Id 0 means not yet saved: such a medication is inserted, and mInsertMedListener
			// gives it the server id; the others are updated.
			for(MedicationChildren a : mChildren.getMedicacion_alumnos()){
				if(a.getIdMedic()==0){
					requestNumber++;
					RequestManager.getInstance().doRequest().insertMedication(
							a, mInsertMedListener, mInsertErrorListener);}
				else{	requestNumber++;
					RequestManager.getInstance().doRequest().updateMedication(
						a, mUpdateListener, mUpdateErrorListener);}
			}
			
			// A baseline medication is deleted when no current medication shares its id.
			for(MedicationChildren m : medList){
				boolean canDelete=true;
				for(MedicationChildren n : mChildren.getMedicacion_alumnos()){
					if(m.getIdMedic()==n.getIdMedic()){
						canDelete=false;
					}
				}
				
				if(canDelete){
					requestNumber++;
					RequestManager.getInstance().doRequest().deleteMedication(
							m.getIdMedic(), mDeleteListener, mDeleteErrorListener);
				}
				
			}
		}
		// Same split for people: id 0 inserts and any other id updates, so every saved person gets
		// an update request on each save.
		for(PersonasAutorizadas a : mChildren.getPersonas_autorizadas()){
			if(a.getIdPer()==0){
				requestNumber++;
				RequestManager.getInstance().doRequest().insertAuthorizedPerson(
						a, mInsertPerListener, mInsertErrorListener);}
			else{	requestNumber++;
					RequestManager.getInstance().doRequest().updateAuthorizedPerson(
						a, mUpdateListener, mUpdateErrorListener);}
		}
		
		// People in the context's child whose id is missing from the edited list were removed, so
		// each one gets a delete request.
		for(PersonasAutorizadas a : WappaBabiesContext.getInstance().getChildren().getPersonas_autorizadas()){
			boolean canDelete=true;
			for(PersonasAutorizadas n : mChildren.getPersonas_autorizadas()){
				if(a.getIdPer()==n.getIdPer()){
					canDelete=false;
				}
			}
			
			if(canDelete){
				requestNumber++;
				RequestManager.getInstance().doRequest().deleteAuthorizedPerson(
						a.getIdPer(), mDeleteListener, mDeleteErrorListener);
			}
			
		}
		// Releases the extra count taken at the top through finishUpdate, so a save with no
		// requests also finishes. From here on, only the listeners lower the count.
		finishUpdate();
		
	}
	
	/**
	 * Shared by the child update, the relative check, and the medication and person updates; the
	 * reply body is ignored.
	 */
	private Response.Listener<JSONObject> mUpdateListener = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response) {
			finishUpdate();
		}
	};
	private Response.Listener<JSONObject> mInsertPerListener = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response) {
			PersonasAutorizadas autorizado=AuthorizedPersonJsonParser.parseResult(response);
			// The returned person is matched to the local one by id 0 plus the same name and
			// relation. Only the first unsaved person with that pair takes the new id.
			for(PersonasAutorizadas person : mChildren.getPersonas_autorizadas()){
				if(person.getIdPer()==0&& person.getNombreApellidosPer().equals(autorizado.getNombreApellidosPer())
						&& person.getRelacionPer().equals(autorizado.getRelacionPer())){
					// Without the id, the committed clone would hold this person with id 0 and the
					// next save would insert it again.
					person.setIdPer(autorizado.getIdPer());
					break;
				}
			}
			finishUpdate();
		}
	};
	private Response.Listener<JSONObject> mInsertMedListener = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response) {
			MedicationChildren medic=MedicationChildrenJsonParser.parseResult(response);
			// The returned medication is matched by id 0 plus the same name, dose and schedule.
			// Only the first unsaved match takes the id.
			for(MedicationChildren med : mChildren.getMedicacion_alumnos()){
				if(med.getIdMedic()==0 && med.getNombreMedic().equals(medic.getNombreMedic())
						&& med.getDosisMedic().equals(medic.getDosisMedic())
						&& med.getHorarioMedic().equals(medic.getHorarioMedic())){
					// Same reason as for people: the committed clone needs the id, or the next
					// save inserts this medication again.
					med.setIdMedic(medic.getIdMedic());
					break;
				}
			}
			finishUpdate();
		}
	};
	
	/**
	 * Used for both medication and person deletes; the reply body is ignored.
	 */
	private Response.Listener<JSONObject> mDeleteListener = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response) {
			finishUpdate();
		}
	};
	
	protected Response.ErrorListener mUpdateErrorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			// A JSONException cause is counted as a success and runs finishUpdate. Any other
			// failure is marked and shows the error, so finishUpdate only lowers the count and
			// skips the commit.
			if(error.getCause() instanceof JSONException){
				finishUpdate();
			}
			else{
				// Flagged before finishUpdate so that, if this was the last reply, the commit is
				// skipped.
				requestFailed=true;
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
	
	
	protected Response.ErrorListener mInsertErrorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			// Insert failures are always marked as failed, even when the cause is a
			// JSONException, so finishUpdate only lowers the count and skips the commit.
			requestFailed=true;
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
	
	
	protected Response.ErrorListener mDeleteErrorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			// Same rule as the update errors: a JSONException cause counts as done.
			if(error.getCause() instanceof JSONException){
				finishUpdate();
			}
			else{
				requestFailed=true;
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
	 * Only the call that brings the count to zero commits, and only if no request failed. It copies mChildren into
	 * WappaBabiesContext, so the next save compares against the saved ids, including ids set by
	 * the insert listeners.
	 */
	private void finishUpdate() {
		--requestNumber;
		if(requestNumber==0){
			// The progress state stops on failure as well. In that case the context keeps its old
			// child and mChildren keeps the edits.
			setRefreshActionButtonState(false);
			if(requestFailed)
				return;
			WappaBabiesContext.getInstance().setChildren(mChildren.clone());
			// In ChildrenAuthorizationActivity, OK in the dialog opens HomeActivity and finishes
			// this activity; other hosts return to view mode.
			if(getActivity()!=null && getActivity().getClass()==ChildrenAuthorizationActivity.class){
				if (getActivity() != null) {
					new AlertDialog.Builder(getActivity())
							.setMessage(R.string.alert_message_updateprofile)
							.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									getActivity().startActivity(new Intent(getActivity(),HomeActivity.class));
									getActivity().finish();
								}
							})
							.show();
				}
			}
			else{
				if (getActivity() != null) {
					new AlertDialog.Builder(getActivity())
							.setMessage(R.string.alert_message_updateprofile)
							.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Back to view mode: the rows are rebuilt from mPers, the
									// adapter gets no add listener, and the edit menu replaces the
									// save menu.
									objectList.clear();
									objectList.addAll(generateArray(
											WappaBabiesContext.getInstance().getChildren().getFamiliaresAlumnos(),
											mPers));
									mAdapter=new ChildrenAuthorizationAdapter(getActivity(), objectList, null);
									mListView.setAdapter(mAdapter);
									mMenu.clear();
									getActivity().getMenuInflater().inflate(R.menu.menu_edit_children, mMenu);
								}
							})
							.show();
				}
			}
		}
	}
}
