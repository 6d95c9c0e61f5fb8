/*
 * Hosts ActivitiesPagerFragment in the default layout under a toolbar with the up arrow enabled,
 * and shows the nursery logo in that toolbar when the nursery has one. onCreate passes the
 * "activity" parcelable from the launching intent on to the fragment as its argument, so the
 * fragment can open on that activity's day.
 */
package com.obbelix.android.apps.wappa.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.obbelix.android.apps.wappa.BaseActivity;
import com.obbelix.android.apps.wappa.R;
import com.obbelix.android.apps.wappa.WappaBabiesContext;
import com.obbelix.android.apps.wappa.io.requestmanager.RequestManager;
import com.obbelix.android.apps.wappa.toolbox.HttpUtils;

public class ActivitiesActivity extends BaseActivity {

	private ActivitiesPagerFragment fragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_default);

		final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

		toolbar.setContentInsetStartWithNavigation(0);

        // The logo is requested only when a nursery is set and its isLogoGua flag is on; in every
        // other case the toolbar logo is cleared.
        if (WappaBabiesContext.getInstance().getNursery()!= null && WappaBabiesContext.getInstance().getNursery().isLogoGua()) {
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
            // Asks for the logo scaled to at most 80 by 80 pixels and decoded as RGB_565; if the
            // request fails, the error listener clears the logo instead of leaving a stale one.
            ImageRequest imageRequest = new ImageRequest(url, responseListener, 80, 80, scaleType, decodeConfig, errorListener);

            RequestManager.getInstance().doRequest().addImageRequest(imageRequest);
        }
        else {
            toolbar.setLogo(null);
        }
		// The toolbar becomes the support action bar only after its logo and insets are set, and
		// before getSupportActionBar is used just below.
		setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // The fragment is added only when the container is empty, so a fragment already in place
        // is not added a second time.
        if(getSupportFragmentManager().findFragmentById(R.id.sample_content_fragment) == null) {
            Bundle arguments = new Bundle();
            arguments.putParcelable("activity", getIntent().getParcelableExtra("activity"));
            fragment = ActivitiesPagerFragment.newInstance(arguments);
            
			getSupportFragmentManager().beginTransaction().add(R.id.sample_content_fragment, fragment).commit();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Discards everything the superclass saved, including fragment state, so a recreated
		// activity gets no fragment back and the check in onCreate adds a fresh one.
		outState.clear();
	}



}
