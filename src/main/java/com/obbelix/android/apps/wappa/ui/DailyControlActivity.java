/*
 * Hosts a DailyControlPagerFragment under a toolbar and passes data on to it. When the context's
 * nursery has its logo flag set, the logo is fetched with a Volley ImageRequest and shown on the
 * toolbar, or cleared on error. Results of activities started by the page fragments arrive here
 * and are forwarded to the pager fragment, and so do the daily-control updates the pages report
 * through UpdateCallback.
 */
package com.obbelix.android.apps.wappa.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.obbelix.android.apps.wappa.BaseActivity;
import com.obbelix.android.apps.wappa.R;
import com.obbelix.android.apps.wappa.WappaBabiesContext;
import com.obbelix.android.apps.wappa.io.model.ControlDiarioOld;
import com.obbelix.android.apps.wappa.io.model.MedicationDailyControl;
import com.obbelix.android.apps.wappa.io.requestmanager.RequestManager;
import com.obbelix.android.apps.wappa.toolbox.HttpUtils;

public class DailyControlActivity extends BaseActivity implements DailyControlFragment.UpdateCallback {

    /**
     * Set in onCreate, either newly created or found again after recreation; the forwarding
     * methods skip their work while it is null.
     */
    private DailyControlPagerFragment fragment;

    /*
     * (non-Javadoc)
     * 
     * @see com.obbelix.android.apps.wappa.BaseActivity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_default);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        // Content
        toolbar.setContentInsetStartWithNavigation(0);
        if (WappaBabiesContext.getInstance().getNursery() != null &&
                WappaBabiesContext.getInstance().getNursery().isLogoGua()) {
            String url = HttpUtils.logoPathUrl(
                WappaBabiesContext.getInstance().getChildren().getBbdd());
            // The bitmap is decoded to at most 80 by 80 pixels in RGB_565 and the request is
            // queued through RequestManager, so the logo appears asynchronously, after
            // setSupportActionBar has run.
            ImageRequest request = new ImageRequest(url, new Response.Listener<Bitmap>() {
                @Override
                public void onResponse(Bitmap bitmap) {
                    toolbar.setLogo(new BitmapDrawable(getResources(), bitmap));
                }
            }, 80, 80, ImageView.ScaleType.CENTER, Bitmap.Config.RGB_565,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        toolbar.setLogo(null);
                    }
                });
            RequestManager.getInstance().doRequest().addImageRequest(request);

        } else {
            toolbar.setLogo(null);
        }

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // On a fresh start the pager fragment gets an optional "dateSelected" long copied from the
        // intent; 0 counts as no date, so the extra is only passed on when it is non-zero. After
        // recreation the FragmentManager has already restored the fragment, so it is looked up
        // instead of being replaced by a new instance.
        if (savedInstanceState == null) {
            Bundle bundle = new Bundle();
            // If it comes with an extra date
            if (getIntent().getLongExtra("dateSelected", 0) != 0) {
                bundle.putLong("dateSelected",
                    getIntent().getLongExtra("dateSelected", 0));
            }

            // Open fragment
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            fragment = DailyControlPagerFragment.newInstance(bundle);
            transaction.replace(R.id.sample_content_fragment, fragment);
            transaction.commit();
        } else {
            fragment = (DailyControlPagerFragment) getSupportFragmentManager()
                .findFragmentById(R.id.sample_content_fragment);
        }

    }

    /**
     * DailyControlAuthorizationFragment starts EditAuthorizationActivity through
     * getActivity().startActivityForResult, so the result lands here and is handed on to the pager
     * fragment.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void updateDailyControl(ControlDiarioOld dailyControl,
            MedicationDailyControl medicationDailyControl) {
        if (fragment != null) {
            fragment.updateDailyControl(dailyControl, medicationDailyControl);
        }
    }

}
