/*
 * Sets up the toolbar with an optional nursery logo fetched through Volley, the child's full name
 * as title and a fixed step subtitle. It then adds a new authorization fragment or recovers the
 * existing one. The fragment is kept in a field so that activity results can be passed on to it.
 */
package com.obbelix.android.apps.wappa.ui;

import android.content.Intent;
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

/**
 * Hosts ChildrenAuthorizationFragment as step 3 of 3 and passes it the optional "medication" extra.
 */
public class ChildrenAuthorizationActivity extends BaseActivity {
	/**
	 * Set in onCreate either to a new instance or to the restored one; onActivityResult depends on
	 * it being set.
	 */
	private ChildrenAuthorizationFragment fragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_default);
		
		final Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
		
		toolbar.setContentInsetStartWithNavigation(0);
		
		// The logo is fetched only when a nursery exists and its logo flag is set; every other
		// case clears the logo.
		if (WappaBabiesContext.getInstance().getNursery()!=null) {
			if (WappaBabiesContext.getInstance().getNursery().isLogoGua()) {
				String logoUrl = HttpUtils.logoPathUrl(WappaBabiesContext.getInstance().getChildren().getBbdd());
				
				Response.Listener<Bitmap> logoListener = new Response.Listener<Bitmap>() {
					@Override
					public void onResponse(Bitmap response) {
						toolbar.setLogo(new BitmapDrawable(getResources(), response));
					}
				};
				
				Response.ErrorListener logoErrorListener = new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						toolbar.setLogo(null);
					}
				};
				
				// Asks for the bitmap scaled to fit within 80 by 80 in RGB_565; the listeners set
				// the logo on the toolbar later, after the action bar is installed.
				ImageRequest imageRequest = new ImageRequest(logoUrl, logoListener, 80, 80, ImageView.ScaleType.CENTER, Bitmap.Config.RGB_565, logoErrorListener);
				RequestManager.getInstance().doRequest().addImageRequest(imageRequest);
			} else {
				toolbar.setLogo(null);
			}
		} else {
			toolbar.setLogo(null);
		}
		
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		if (WappaBabiesContext.getInstance().getChildren()!=null) {
			getSupportActionBar().setTitle(WappaBabiesContext.getInstance().getChildren().getNombreCompletoAlu());
		}
		
		getSupportActionBar().setSubtitle(R.string.subtitle_activity_step_3_of_3);
		
		// On first creation a new fragment is added; after recreation the fragment manager has
		// already restored it, so it is found by container id instead of adding a duplicate.
		if (savedInstanceState == null) {
			Bundle extras = new Bundle();
			if (getIntent().getParcelableExtra("medication")!=null) {
				extras.putParcelable("medication", getIntent().getParcelableExtra("medication"));
			}
			
			fragment = ChildrenAuthorizationFragment.newInstance(extras);
			getSupportFragmentManager().beginTransaction().add(R.id.sample_content_fragment, fragment).commit();
		} else {
			fragment = (ChildrenAuthorizationFragment) getSupportFragmentManager().findFragmentById(R.id.sample_content_fragment);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Passes every result on unchanged, whatever its request code, without calling super.
		fragment.onActivityResult(requestCode, resultCode, data);  
	}
}
