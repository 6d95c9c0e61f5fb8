/*
 * Hosts the first activation step for a relative: it sets up the toolbar, loads a nursery logo
 * into it, adds a RelativeProfileFragment and shows a welcome dialog. The logo is fetched
 * asynchronously through the shared RequestManager queue, so the toolbar first appears without it
 * and the Volley callbacks set or clear it later. The fragment and dialog are created only on a
 * fresh start, and the dialog reference is kept so onDestroy can dismiss it.
 */
package com.obbelix.android.apps.wappa.ui;

import android.app.AlertDialog;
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

public class RelativeProfileActivity extends BaseActivity {

	/**
	 * Set only on a fresh start; it stays null after a recreation, which is why onDestroy checks
	 * it before use.
	 */
	private AlertDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView( R.layout.activity_default );

		// Find our toolbar
		final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setContentInsetStartWithNavigation(0);
		// A logo is requested only when a nursery is selected and flagged for one. The URL comes
		// from the database of the relative's first nursery entry, so a relative with a non-empty
		// list is needed here.
		if ((WappaBabiesContext.getInstance().getNursery() != null) && (WappaBabiesContext.getInstance().getNursery().isLogoGua())){
	    	String logoUrl =  HttpUtils.logoPathUrl(WappaBabiesContext.getInstance().getRelative().getNurseryeInfoList().get(0).getDatabase());
	    	
	    	Response.Listener<Bitmap> responseListener = new Response.Listener<Bitmap>() {  
	    		
	    		public void onResponse(final Bitmap imgResponse) {
	    			toolbar.setLogo(new BitmapDrawable(getResources(), imgResponse));
	    		}
	    	};
	    	
	    	Response.ErrorListener errorListener = new Response.ErrorListener() {
	    		@Override    
	    		public void onErrorResponse(VolleyError error) {
	    			toolbar.setLogo(null);
	    		}
	    	};
	    	
	    	// Volley decodes the reply into an RGB_565 bitmap that fits 80 by 80 pixels; on
	    	// failure the error listener leaves the toolbar without a logo.
	    	ImageRequest imageRequest = new ImageRequest(logoUrl, responseListener, 80, 80, ImageView.ScaleType.CENTER, Bitmap.Config.RGB_565, errorListener);
	    	RequestManager.getInstance().doRequest().addImageRequest(imageRequest);
	    } else {
	    	toolbar.setLogo(null);
	    }
		
		toolbar.setContentInsetStartWithNavigation(0);
		// Must come before the getSupportActionBar calls below, which otherwise have no action bar
		// to return.
		setSupportActionBar(toolbar);

		getSupportActionBar().setTitle(R.string.title_activity_activate_account);
		getSupportActionBar().setSubtitle(R.string.subtitle_activity_step1);
		
		// We first check for cases where this fragment is exists, for example 
		// after a rotation, so we don't create twice...
		if (savedInstanceState == null) {
			RelativeProfileFragment fragment =  RelativeProfileFragment.newInstance(new Bundle());
			getSupportFragmentManager().beginTransaction().add(R.id.sample_content_fragment, fragment).commit();
		}
		
		if (savedInstanceState == null) {
			dialog = new AlertDialog.Builder( RelativeProfileActivity.this )
			.setTitle( R.string.alert_title_welcome )
			.setMessage( R.string.alert_message_welcome )
			.setPositiveButton(android.R.string.ok, null)
			.show();
		}
	}

	@Override
	protected void onDestroy() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		super.onDestroy();
	}

}
