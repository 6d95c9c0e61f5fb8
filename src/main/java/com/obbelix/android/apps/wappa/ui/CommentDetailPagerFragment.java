/*
 * Pages through the comment list held by WappaBabiesContext, with one CommentDetailFragment per
 * page, starting at the position given in the arguments. When a page becomes current,
 * markReadComment marks the signed-in relative's link to that comment as read. It then broadcasts
 * a decrement of the notification count and sends the update to the server. loadNewComment fetches
 * a comment by id, appends the parsed results to the list and refreshes the adapter. The list is
 * read in the constructor and again in loadData, which runs up to 3000 ms late when the singleton
 * has no list yet.
 */
package com.obbelix.android.apps.wappa.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obbelix.android.apps.wappa.R;
import com.obbelix.android.apps.wappa.WappaBabiesContext;
import com.obbelix.android.apps.wappa.io.model.AlumnosComentario;
import com.obbelix.android.apps.wappa.io.model.FamiliaresAlumnosComentario;
import com.obbelix.android.apps.wappa.io.parser.ChildrenRemarkJsonParser;
import com.obbelix.android.apps.wappa.io.requestmanager.RequestManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentDetailPagerFragment extends VolleyFragment {

    /**
     * Read from WappaBabiesContext in the constructor and in loadData. getCount and
     * markReadComment treat null as an empty list.
     */
    private List<AlumnosComentario> commentList = new ArrayList<AlumnosComentario>();
    /**
     * Index of the current page: set from the arguments, then kept up to date by onPageSelected.
     */
    private int position = 0;
	private ViewPager mViewPager;
	private CommentPagerAdapter mPagerAdapter;

    public CommentDetailPagerFragment() {

        // The shown comment is marked read in loadData, once position is known.
        commentList = WappaBabiesContext.getInstance().getComments();
    }
	public static CommentDetailPagerFragment newInstance(Bundle args) {
		CommentDetailPagerFragment fragment = new CommentDetailPagerFragment();
		if (args != null) {
			fragment.setArguments(args);
            // Stored in the field now and in the arguments for recreation, where onActivityCreated
            // reads it back.
            fragment.position = args.getInt("position", 0);
		}
        return fragment;
	}

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // After the system recreates the fragment, the opened position is read again from the arguments.
        if (savedInstanceState != null && getArguments() != null)
            position = getArguments().getInt("position", 0);
        // get comments from singleton
        if (WappaBabiesContext.getInstance().getComments() != null)
            loadData();
        else {
            // try to get after some time
            Handler h = new Handler();
            // If the list is not ready, this retries once after 3000 ms, unless the screen is gone
            // by then. If it is still null, the pager shows zero pages.
            h.postDelayed(new Runnable() {
                public void run() {
                    if (getActivity() != null)
                        loadData();
                }
            }, 3000);
        }
    }

    private void loadData() {
        commentList = WappaBabiesContext.getInstance().getComments();
        // Marks the opening page read once the list and position are known. If the pager view
        // already exists, the adapter is refreshed and moved to that position.
        markReadComment(position);
        if (mViewPager != null) {
            // The list may have arrived after the pager was built.
            mPagerAdapter.notifyDataSetChanged();
            mViewPager.setCurrentItem(position);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();

    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_default_viewpager_whitout_pagertabstrip, container, false);
		
		mPagerAdapter = new CommentPagerAdapter(getChildFragmentManager(), getActivity());
		
		mViewPager = (ViewPager) view.findViewById(R.id.pager);
		mViewPager.setAdapter(mPagerAdapter);
        // Sets a 4 dp gap between pages, converted to pixels for this screen; at density 2.0 that
        // is 8 px.
        int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        mViewPager.setPageMargin(pageMargin);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps position in step with swipes so each newly shown comment is marked read.
                CommentDetailPagerFragment.this.position = position;
                markReadComment(CommentDetailPagerFragment.this.position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // The jump to the opening page happens here when the list is already available; otherwise
        // loadData does it later.
        if (commentList != null)
            mViewPager.setCurrentItem(position);
        return view;
	}
    /**
     * FragmentStatePagerAdapter keeps only nearby page fragments and saves the state of the
     * others, so each page is rebuilt from its list entry through getItem.
     */
    public class CommentPagerAdapter extends FragmentStatePagerAdapter {

		public CommentPagerAdapter(FragmentManager fm, Context context) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
            Bundle b = new Bundle();
            b.putParcelable("comment", commentList.get(position));
			return CommentDetailFragment.newInstance(b);
		}
		
		@Override
		public int getItemPosition(Object object) {
			// The inherited result is POSITION_UNCHANGED, so notifyDataSetChanged keeps existing
			// pages and only the page count changes. Appended comments therefore show up as new
			// pages at the end.
			return super.getItemPosition(object);
		}
		
		@Override
		public int getCount() {
			return (commentList != null) ? commentList.size() : 0;
		}

	}

    public void markReadComment(int pos){
        // A null list, or a position at or past the end of the list, does nothing.
        if (commentList != null && commentList.size() > pos) {
            AlumnosComentario c = commentList.get(pos);
            for (FamiliaresAlumnosComentario fac : c.getFamiliaresAlumnosComentarios()) {
                // Only links whose family id equals the current relative's are touched, and only
                // while unread, so revisiting a page sends no second update or count change.
                if (WappaBabiesContext.getInstance().getRelative() != null && fac.getIdFamFco() == WappaBabiesContext.getInstance().getRelative().getIdFam()) {
                    // Si es de la familia, marcamos como leído
                    if (!fac.getLeidoFco())
                    {
                        fac.setLeidoFco(true);
                        setRefreshActionButtonState(true);
                        // Tells listeners to lower the type-1 notification count by one.
                        Intent intent = new Intent("net.wappa.babies.notification.count");
                        intent.putExtra("NotificationType", 1);
                        intent.putExtra("number", -1);
                        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                        // The local flag is set before the request, and both listeners only clear
                        // the refresh indicator, so the comment stays read on this device whatever
                        // the server answers.
                        RequestManager.getInstance().doRequest().updateComment(fac, mUpdateListener, mErrorUpdateListener);
                    }
                }
            }
        }
    }
    private Response.Listener<JSONObject> mUpdateListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            // response of update comment
            CommentDetailPagerFragment.this.setRefreshActionButtonState(false);
        }
    };
    protected Response.ErrorListener mErrorUpdateListener = new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError error) {
            // error update comment
            CommentDetailPagerFragment.this.setRefreshActionButtonState(false);
        }
    };
    public void loadNewComment(int idOb){
        // The refresh indicator stays on until mListener or mErrorListener answers the request.
        setRefreshActionButtonState(true);
        RequestManager.getInstance().doRequest().getComment(idOb, mListener, mErrorListener);
    }
    private Response.Listener<JSONObject> mListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            // Response of the request
            setRefreshActionButtonState(false);
            try {
                // New comments go to the end of the list. A parse error stops the loop and keeps
                // the rows already added; the adapter is told of them either way.
                for (int i=0; i<response.getJSONArray("value").length(); i++){
                    commentList.add(ChildrenRemarkJsonParser.parseResult(response.getJSONArray("value").getJSONObject(i)));
                }
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
            mPagerAdapter.notifyDataSetChanged();
        }
    };
}
