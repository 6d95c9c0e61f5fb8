/*
 * Shows one newest-first list that merges blog entries with pet posts for the selected child's
 * group. onActivityCreated starts a blog request and, when the child's course has the pet feature,
 * a pets request. Each response listener fills its own source list and then calls updateList,
 * which rebuilds the shared mObjectList that the adapter reads, so the list shows whatever data
 * has arrived so far. When a pet for the child's group is found, the header above the list becomes
 * clickable and opens an editor during a two-day window, and a successful edit reloads the pets.
 */
package com.obbelix.android.apps.wappa.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.android.volley.Response;
import com.obbelix.android.apps.wappa.R;
import com.obbelix.android.apps.wappa.WappaBabiesContext;
import com.obbelix.android.apps.wappa.io.model.Blog;
import com.obbelix.android.apps.wappa.io.model.Mascota;
import com.obbelix.android.apps.wappa.io.model.Post;
import com.obbelix.android.apps.wappa.io.parser.BlogJsonParser;
import com.obbelix.android.apps.wappa.io.parser.PetJsonParser;
import com.obbelix.android.apps.wappa.io.requestmanager.RequestManager;
import com.obbelix.android.apps.wappa.ui.adapter.BlogAdapter;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class BlogFragment extends VolleyFragment {
	private BlogAdapter mAdapter;
	/**
	 * Parsed blog entries; updateList copies only those already dated in the past into
	 * mObjectList.
	 */
	private ArrayList<Blog> mBlogList		= new ArrayList<Blog>();
	private ArrayList<Mascota> mPetList		= new ArrayList<Mascota>();
	/**
	 * Backs mAdapter; updateList clears and refills it in place, so the adapter keeps reading the
	 * same list object.
	 */
	private List<Post> mObjectList			= new ArrayList<Post>();
	private ListView mListView;
	private TextView mPetTextView;
	private LinearLayout mPetLinearLayout;
	/**
	 * The pet whose group id matches the child's group; it is also stored as the header's tag for
	 * the click handler.
	 */
	private Mascota currentPet;
	
	private Response.Listener<JSONObject> mBlogListener = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response) {
			setRefreshActionButtonState(false);
			
			try {
				// Each element of the "value" array is parsed into a Blog; a JSONException stops
				// the loop but keeps the entries already added, and the list is still refreshed.
				for (int i = 0; i < response.getJSONArray("value").length(); i++) {
					mBlogList.add(BlogJsonParser.parseResult(response.getJSONArray("value").getJSONObject(i)));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			updateList();
		}
	};
	
	private Response.Listener<JSONObject> mPetsListener = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response) {
			setRefreshActionButtonState(false);
			
			// Cleared first so that a reload after an edit replaces the pets rather than adding a
			// second copy of each.
			mPetList.clear();
			
			try {
				for (int i = 0; i < response.getJSONArray("value").length(); i++) {
					mPetList.add(PetJsonParser.parseResult(response.getJSONArray("value").getJSONObject(i)));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			updateList();
		}
	};
	
	public BlogFragment() {
	}
	
	/**
	 * The extras become the fragment arguments only when they are non-null.
	 */
	public static BlogFragment newInstance(Bundle extras) {
		BlogFragment fragment = new BlogFragment();
		
		if (extras != null) {
			fragment.setArguments(extras);
		}
		
		return fragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.fragment_default_list, container, false);
		
		mListView = (ListView) view.findViewById(R.id.listView);
		
		// Inflated with the list view as parent only to get layout params; it is attached below
		// only when the course has the pet feature.
		View header = inflater.inflate(R.layout.layout_header_pet, mListView, false);
		mPetTextView = (TextView) header.findViewById(R.id.pet_textView);
		mPetLinearLayout = (LinearLayout) header.findViewById(R.id.pet_linearLayout);
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// Dims the header to half opacity while pressed and restores it on release or cancel.
			mPetLinearLayout.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
		            switch (event.getAction()){
		                case MotionEvent.ACTION_DOWN: {
		                	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
		                		v.setAlpha(0.5f);
		                	} else {
		                		AlphaAnimation a = new AlphaAnimation(0.5f, 0.5f);
		                		
		                		a.setDuration(0);
		                		a.setFillAfter(true);
		                		
		                		v.startAnimation(a);
		                	}
		                    break;
		                }
		                case MotionEvent.ACTION_CANCEL:
		                case MotionEvent.ACTION_UP: {
		                	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
		                		v.setAlpha(1.0f);
		                	} else {
		                		AlphaAnimation a = new AlphaAnimation(1.0f, 1.0f);
		                		
		                		a.setDuration(0);
		                		a.setFillAfter(true);
		                		
		                		v.startAnimation(a);
		                	}
		                    break;
		                }
		            }
		            // Returning false lets the touch go on to the click listener that updateList
		            // sets.
		            return false;
				}
			});
		}
		
		// The header appears only when a child is selected and its course has the pet flag; the
		// same check gates the pets request.
		if (WappaBabiesContext.getInstance().getChildren()!=null && WappaBabiesContext.getInstance().getChildren().getAlumnGroup().getGrupos().getCurso().getMascotaCur()) {
			mListView.addHeaderView(header);
		}
		
		mAdapter = new BlogAdapter(getActivity(), mObjectList);
		mListView.setAdapter(mAdapter);
		mListView.setDividerHeight(10);
		
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		final Toolbar toolbar = (Toolbar)getActivity().findViewById(R.id.toolbar);
		toolbar.setTitle(getString(R.string.title_section_blog));
		toolbar.setSubtitle(getString(R.string.text_grade) + " " + (WappaBabiesContext.getInstance().getChildren()!=null?WappaBabiesContext.getInstance().getChildren().getAlumnGroup().getGrupos().getCurso().getNombreCur():""));
		
		mPetTextView.setText(String.format(getActivity().getString(R.string.form_label_petheader), (WappaBabiesContext.getInstance().getChildren()!=null?WappaBabiesContext.getInstance().getChildren().getNombreAlu():"")));

		// Shows the refresh indicator; each response listener turns it off on arrival.
		setRefreshActionButtonState(true);
		RequestManager.getInstance().doRequest().getBlogEntry(mBlogListener, mErrorListener);
		
		if (WappaBabiesContext.getInstance().getChildren()!=null && WappaBabiesContext.getInstance().getChildren().getAlumnGroup().getGrupos().getCurso().getMascotaCur()) {
			RequestManager.getInstance().doRequest().getPets(mPetsListener, mErrorListener);
		}
	}
	
	/**
	 * Called after each response, so it must give a usable list while the other source list is
	 * still empty.
	 */
	public void updateList() {
		mObjectList.clear();

		for (Blog blog : mBlogList) {
			// Blog entries dated in the future stay hidden until their date has passed.
			if (blog.getCreatedDate().before(new Date())) {
				mObjectList.add(blog);
			}
		}
		
		for (Mascota pet : mPetList) {
			// A pet in the child's group sets the header text to the child's name and the pet's
			// creation date in long format, and makes the header open that pet.
			if (WappaBabiesContext.getInstance().getChildren()!=null && pet.getIdAgrMas() == WappaBabiesContext.getInstance().getChildren().getAlumnGroup().getIdAgr()) {
				currentPet = pet;
				mPetTextView.setText(String.format(getActivity().getString(R.string.form_label_petheader2), WappaBabiesContext.getInstance().getChildren().getNombreAlu(), DateFormat.getDateInstance(DateFormat.LONG).format(currentPet.getCreatedDate())));
				mPetLinearLayout.setTag(currentPet);
				mPetLinearLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Mascota pet = (Mascota)view.getTag(); 
						Calendar c = Calendar.getInstance();
						Calendar today = Calendar.getInstance();
						Calendar yestarday = Calendar.getInstance();
						
						c.setTime(pet.getCreatedDate());
						today.setTime(new Date());
						yestarday.setTime(new Date());
						yestarday.add(Calendar.DATE, -1);
						
						// Matches the creation day against today or yesterday by year and day of
						// year, so a pet created late on day 10 can be edited on days 10 and 11
						// but not on day 12; the year check also handles a post from the last day
						// of the previous year.
						if ((c.get(Calendar.YEAR)==today.get(Calendar.YEAR) && c.get(Calendar.DAY_OF_YEAR)==today.get(Calendar.DAY_OF_YEAR)) || (c.get(Calendar.YEAR)==yestarday.get(Calendar.YEAR) && c.get(Calendar.DAY_OF_YEAR)==yestarday.get(Calendar.DAY_OF_YEAR))) {
							Intent intent = new Intent(getActivity(), EditPetActivity.class);
							intent.putExtra("pet", pet);
							
							// onActivityResult does not check the request code; it reloads
							// whenever the result is RESULT_OK.
							startActivityForResult(intent, 2);
						} else if (pet.getCreatedDate().before(new Date())) {
							new AlertDialog.Builder(getActivity())
							.setTitle(R.string.alert_title_attention)
							.setMessage(R.string.alert_message_petlater)
							.setPositiveButton(android.R.string.ok, null).show();
						} else {
							new AlertDialog.Builder(getActivity())
							.setTitle(R.string.alert_title_attention)
							.setMessage(R.string.alert_message_petearly)
							.setPositiveButton(android.R.string.ok, null).show();
						}
					}
				});
			}
			
			Calendar expireDate = Calendar.getInstance();
			expireDate.setTime(pet.getCreatedDate());
			// A post expires two days after it is created, so one made at noon on day 10 stays
			// listed until noon on day 12.
			expireDate.add(Calendar.DATE, 2);
			
			// Solo se agregan a la lista los mensajes que no hayan expirado, o
			// los mensajes de la mascota actual que siempre se muestran.
			if (pet.getTextPost() != null && pet.getTitlePost() != null && (expireDate.getTime().before(new Date()) == false || pet.getIdAgrMas() == WappaBabiesContext.getInstance().getChildren().getAlumnGroup().getIdAgr())) {
				mObjectList.add(pet);
			}
		}
		
		Collections.sort(mObjectList, new Comparator<Post>() {
			@Override
			public int compare(Post post1, Post post2) {
				// Arguments are compared in reverse order so that the newest post comes first.
				return post2.getCreatedDate().compareTo(post1.getCreatedDate());
			}
			
		});

		
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// After an edit succeeds, the pets are fetched again; mPetsListener replaces mPetList and
		// rebuilds the list.
		if (resultCode == Activity.RESULT_OK && WappaBabiesContext.getInstance().getChildren().getAlumnGroup().getGrupos().getCurso().getMascotaCur()) {
			setRefreshActionButtonState(true);
			RequestManager.getInstance().doRequest().getPets(mPetsListener, mErrorListener);
		}
	}
}
