/*
 * Shows a child's activities in a ViewPager with one page per calendar day, and fetches them one
 * service page at a time. newInstance keeps an optional target activity. onActivityCreated sets up
 * the toolbar and sends the first request with isFirst on. mListener parses each response into
 * activitytList and dateList, stores the next-page link in mNextToken and refreshes the pager.
 * More pages come through loadMoreActivities, called by the listener itself during the first load
 * or when the user reaches page 0. ActivityPagerAdapter shares dateList by reference and builds
 * each day's list fragment by filtering activitytList on that day.
 */
package com.obbelix.android.apps.wappa.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.obbelix.android.apps.wappa.R;
import com.obbelix.android.apps.wappa.WappaBabiesContext;
import com.obbelix.android.apps.wappa.io.model.Actividade;
import com.obbelix.android.apps.wappa.io.model.AlumnosGruposPreguntasActividade;
import com.obbelix.android.apps.wappa.io.parser.ActividadeJsonParser;
import com.obbelix.android.apps.wappa.io.requestmanager.RequestManager;
import com.obbelix.android.apps.wappa.toolbox.HttpUtils;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;

import org.apache.commons.lang3.time.DateUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivitiesPagerFragment extends VolleyFragment {

    private ViewPager mViewPager;
    private ActivityPagerAdapter mPagerAdapter;
    /**
     * Link to the next page, taken from "odata.nextLink"; null means no page is left, which stops
     * both the first-load fetching and loads triggered by swiping.
     */
    private String mNextToken = null;
    /**
     * True from onActivityCreated until the first load settles; it picks between opening on the
     * target activity's day and keeping the user's place after a later load.
     */
    private Boolean isFirst = false;
    /**
     * Every parsed activity from all pages so far, each with its question entries trimmed to the
     * current child's group; pages pick their activities from here by day.
     */
    private ArrayList<Actividade> activitytList = new ArrayList<Actividade>();
    /**
     * One date per distinct day; each new day is inserted at index 0, so days from later responses
     * come before days from earlier ones.
     */
    private ArrayList<Date> dateList = new ArrayList<Date>();
    /**
     * Activity to open on, read from the arguments in newInstance; when it is null the pager opens
     * on the last page.
     */
    private Actividade activity = null;
    private ImageView mImage;

    // Define the listener
    private Response.Listener<JSONObject> mListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            // Stops the refresh indicator that loadMoreActivities or onActivityCreated switched
            // on.
            setRefreshActionButtonState(false);
            // Number of new days added at the front of the list
            int pos = 0;
            // Set only when the target activity's id shows up in this response; it decides whether
            // the first load has to fetch another page.
            boolean actFound = false;
            try {

                // Each element of the "value" array is parsed into one Actividade.
                for(int i = 0; i < response.getJSONArray("value").length(); i++) {
                    Actividade act = ActividadeJsonParser.parseResult(response.getJSONArray("value").getJSONObject(i));
                    // Removal goes through the iterator so that the list can be changed while it
                    // is being walked; entries whose group id differs from the child's group are
                    // dropped.
                    Iterator<AlumnosGruposPreguntasActividade> it = act.getAlumnosGruposPreguntasActividades().iterator();
                    while(it.hasNext()) {
                        final boolean isInGroup = it.next().getIdAgrApr() == WappaBabiesContext.getInstance().getChildren().getAlumnGroup().getIdAgr();
                        if(!isInGroup) {
                            it.remove();
                        }
                    }
                    activitytList.add(act);
                    boolean found = false;
                    // Days are compared after truncation to the day, so two activities at 10:00
                    // and at 16:30 on one date share a single page.
                    for (Date date : dateList)
                    {
                        int truncatedCompareTo = DateUtils.truncatedCompareTo(date, act.getFechaAct(), Calendar.DAY_OF_MONTH);
                        if (truncatedCompareTo == 0) {
                            found = true;
                            break;
                        }
                    }
                    // A day not seen before gets a new page at the front; pos counts these so the
                    // user's place can be kept below.
                    if(!found) {
                        pos++;
                        dateList.add(0, act.getFechaAct());
                    }
                    if(activity != null && act.getIdAct() == activity.getIdAct()) {
                        actFound = true;
                    }
                }

                // isNull is true both when the key is missing and when it holds JSON null, and in
                // either case mNextToken becomes null and paging stops.
                if (!response.isNull("odata.nextLink")) {
                    mNextToken = response.getString("odata.nextLink");

                } else {
                    mNextToken = null;
                }

            } catch (JSONException e) {
                // A parse error ends the loop early; the entries already added stay, mNextToken
                // keeps its previous value, and the pager is still updated below.
                e.printStackTrace();
            }
            // The pager stays hidden until at least one day exists.
            if(dateList.size() > 0) {
                mViewPager.setVisibility(View.VISIBLE);
            }
            else {
                mViewPager.setVisibility(View.GONE);
            }
            // Adapter work needs the host activity, so a response that arrives after the fragment
            // is detached only updates the lists.
            if (getActivity() != null) {
                // On the first load, pages keep being fetched until the requested activity
                // appears or no page is left. Only then is the adapter built, so the pager can open
                // on that activity's day.
                if(isFirst && !actFound && activity != null && mNextToken != null) {
                    // The pager already holds dateList, which just grew.
                    mPagerAdapter.notifyDataSetChanged();
                    loadMoreActivities();
                }
                else {
                    if (isFirst) {
                        isFirst = false;
                        // A fresh adapter over the same dateList makes the pager ask getItem again
                        // for its pages; notifyDataSetChanged alone keeps existing page fragments
                        // because getItemPosition gives the default answer.
                        mPagerAdapter = new ActivityPagerAdapter(getChildFragmentManager(), getActivity(), dateList);
                        mViewPager.setAdapter(mPagerAdapter);
                        if(activity != null) {
                            // The page whose day, truncated as elsewhere, is the activity's day.
                            int page = -1;
                            for (int i = 0; i < dateList.size(); i++) {
                                if (DateUtils.truncatedCompareTo(dateList.get(i), activity.getFechaAct(), Calendar.DAY_OF_MONTH) == 0) page = i;
                            }
                            // Jumps straight to the target day with no animation; page stays -1
                            // when no day matches.
                            mViewPager.setCurrentItem(page, false);
                        }
                        else {
                            // With no target activity, the last page is shown, which holds the
                            // first new day of the first response.
                            mViewPager.setCurrentItem(dateList.size() - 1, false);
                        }
                    } else {

                        mPagerAdapter = new ActivityPagerAdapter(getChildFragmentManager(), getActivity(), dateList);
                        mViewPager.setAdapter(mPagerAdapter);
                        // Days were inserted in front, so the page the user was on moved right by
                        // pos. For example, if the user was on page 0 and 3 new days arrived, that
                        // day is now at index 3, and this keeps it on screen.
                        mViewPager.setCurrentItem(pos);
                    }
                }

            }
        }
    };

    /**
     * The target activity is copied from the arguments into a field before the fragment is
     * attached; null arguments leave it null.
     */
    public static ActivitiesPagerFragment newInstance(Bundle arguments) {

        ActivitiesPagerFragment pastDiaryPagerFragment = new ActivitiesPagerFragment();

        if (arguments != null) {
            pastDiaryPagerFragment.setArguments(arguments);
            pastDiaryPagerFragment.activity = arguments.getParcelable("activity");
        }

        return pastDiaryPagerFragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The toolbar belongs to the host activity's layout, so it is looked up through the
        // activity rather than in this fragment's view.
        Toolbar toolbar = (Toolbar) ((AppCompatActivity) getActivity()).findViewById(R.id.toolbar);

        toolbar.setTitle(getString(R.string.title_section_activity));
        // The subtitle with the course name is set only when a child is selected.
        if (WappaBabiesContext.getInstance().getChildren() != null) {
            toolbar.setSubtitle(getString(R.string.text_grade) + " " + WappaBabiesContext.getInstance().getChildren().getAlumnGroup().getGrupos().getCurso().getNombreCur());
        }
        toolbar.setContentInsetStartWithNavigation(0);

        // The logo is fetched as an 80 by 80 RGB_565 bitmap only when the nursery shows logos and
        // a child is selected; otherwise it is cleared.
        if (WappaBabiesContext.getInstance().getNursery() != null && WappaBabiesContext.getInstance().getNursery().isLogoGua()) {
            if (WappaBabiesContext.getInstance().getChildren() != null) {
                String url = HttpUtils.logoPathUrl(WappaBabiesContext.getInstance().getChildren().getBbdd());
                Response.Listener<Bitmap> responseListener = new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap bitmap) {
                        // Loading image
                        toolbar.setLogo(new BitmapDrawable(getResources(), bitmap));
                    }
                };
                ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER;
                Bitmap.Config decodeConfig = Bitmap.Config.RGB_565;
                Response.ErrorListener errorListener = new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError e) {
                        toolbar.setLogo(null);
                    }
                };
                ImageRequest imageRequest = new ImageRequest(url, responseListener, 80, 80, scaleType, decodeConfig, errorListener);

                RequestManager.getInstance().doRequest().addImageRequest(imageRequest);
            }
            else {
                toolbar.setLogo(null);
            }
        }
        else {
            toolbar.setLogo(null);
        }
        setRefreshActionButtonState(true);

        // Resets paging state so that a null token asks for the first page and isFirst lets the
        // listener keep loading until the target activity is found.
        mNextToken = null;
        activitytList.clear();
        isFirst = true;
        RequestManager.getInstance().doRequest().getActivities(mNextToken,
                mListener, mErrorListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mImage != null)
            mImage.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mImage != null)
            mImage.setVisibility(View.GONE);
        // Stops any video still playing in the day pages when the fragment is no longer in front.
        JCVideoPlayer.releaseAllVideos();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The pager starts hidden, with an adapter over the still empty dateList; mListener shows
        // it once a day exists.
        final View rootView = inflater.inflate(R.layout.fragment_default_viewpager_whitout_pagertabstrip, container, false);
        mPagerAdapter = new ActivityPagerAdapter(getChildFragmentManager(), getActivity(), dateList);

        mViewPager = (ViewPager) rootView.findViewById(R.id.pager);
        mViewPager.setVisibility(View.GONE);
        mViewPager.setAdapter(mPagerAdapter);

        // Small gap between pages
        mViewPager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics()));

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageSelected(int position) {
                // Older days are loaded when the first page is reached
                if (getActivity() != null && position == 0 && mNextToken != null) {
                    // Page 0 holds the oldest loaded day, so reaching it with a next link left
                    // requests the next page.
                    loadMoreActivities();
                }
            }
        });

        return rootView;
    }

    /**
     * Uses the current mNextToken, and the response goes to the same mListener, which adds to the
     * lists and refreshes the pager.
     */
    private void loadMoreActivities() {
        setRefreshActionButtonState(true);
        RequestManager.getInstance().doRequest().getActivities(mNextToken, mListener, mErrorListener);
    }

    public class ActivityPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Holds the caller's dateList itself, not a copy, so days added by the listener show up
         * once the adapter is told or replaced.
         */
        ArrayList<Date> list = new ArrayList<Date>();

        public ActivityPagerAdapter(FragmentManager fm, Context context, ArrayList<Date> list) {
            super(fm);
            this.list = list;
        }

        /**
         * Builds a new filtered list each time; if the page's date falls on a given day, only
         * activities whose date truncates to that same day go into the "activities" argument.
         */
        @Override
        public Fragment getItem(int position) {
            ArrayList<Actividade> actividades = new ArrayList<Actividade>();
            for (Actividade activity:activitytList)
            {
                int truncatedCompareTo = DateUtils.truncatedCompareTo(list.get(position), activity.getFechaAct(), Calendar.DAY_OF_MONTH);
                if(truncatedCompareTo == 0) {
                    actividades.add(activity);
                }
            }
            Bundle arguments = new Bundle();
            arguments.putParcelableArrayList("activities", actividades);
            return ActivitiesListFragment.newInstance(arguments);

        }

        /**
         * get the item position
         */
        @Override
        public int getItemPosition(Object object) {
            // Only delegates, so existing pages keep their positions when notifyDataSetChanged is
            // called.
            return super.getItemPosition(object);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The title is the page's date in the device locale's full style, which includes the
            // weekday and the month.
            DateFormat df = DateFormat.getDateInstance(DateFormat.FULL);
            return df.format(list.get(position));
        }
    }

}
