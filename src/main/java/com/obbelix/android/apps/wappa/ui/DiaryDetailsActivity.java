/*
 * Shows a DiaryDetailsPagerFragment under a toolbar that can show a nursery logo, and relays
 * activity results and diary updates from DiaryDetailsFragment's callback to that fragment. The
 * fragment field is set on both first creation and recreation, so the relays reach the fragment
 * that is actually attached.
 */
package com.obbelix.android.apps.wappa.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.obbelix.android.apps.wappa.BaseActivity;
import com.obbelix.android.apps.wappa.R;
import com.obbelix.android.apps.wappa.WappaBabiesContext;
import com.obbelix.android.apps.wappa.io.model.ControlDiario;
import com.obbelix.android.apps.wappa.io.model.ControlesDiariosMedicamentos;
import com.obbelix.android.apps.wappa.io.requestmanager.RequestManager;
import com.obbelix.android.apps.wappa.toolbox.HttpUtils;

public class DiaryDetailsActivity extends BaseActivity implements DiaryDetailsFragment.UpdateCallback {

	private DiaryDetailsPagerFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_default);

		final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

		// Cargo el logo si lo hay
		toolbar.setContentInsetStartWithNavigation(0);
		// The logo is requested only when a nursery is set and its logo flag is on, using the URL
		// built from the child's bbdd value. It is decoded at 80 by 80 in RGB_565, and a failed
		// download clears the logo.
		if (WappaBabiesContext.getInstance().getNursery() != null && WappaBabiesContext.getInstance().getNursery().isLogoGua()) {
			String logoUrl = HttpUtils.logoPathUrl(WappaBabiesContext.getInstance().getChildren().getBbdd());

			ImageRequest requestLogo = new ImageRequest(logoUrl, new Response.Listener<Bitmap>() {
				@Override
				public void onResponse(Bitmap bitmap) {
					toolbar.setLogo(new BitmapDrawable(getResources(), bitmap));
				}

			}, 80, 80, ImageView.ScaleType.CENTER, Bitmap.Config.RGB_565, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					toolbar.setLogo(null);
				}
			});

			// Descarga y muestra el logo
			RequestManager.getInstance().doRequest().addImageRequest(requestLogo);
		} else {
			toolbar.setLogo(null);
		}

		setSupportActionBar(toolbar);
		// Enable the Up button
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// On first creation, a new fragment is built with a nonzero "dateSelected" extra, if one
		// is present. On recreation, the fragment manager has already restored the fragment, so it
		// is looked up by its container id instead.
		if (savedInstanceState == null) {

			// Pasamos los datos para la vista el calendario
			Bundle args = new Bundle();
			if (getIntent().getLongExtra("dateSelected", 0) != 0)
				args.putLong("dateSelected", getIntent().getLongExtra("dateSelected", 0));

			FragmentTransaction mTransaction = getSupportFragmentManager().beginTransaction();

			// Preparo y despliego el fragmento
			fragment = DiaryDetailsPagerFragment.newInstance(args);
			mTransaction.replace(R.id.sample_content_fragment, fragment);

			mTransaction.commit();
		} else {
			fragment = (DiaryDetailsPagerFragment) getSupportFragmentManager().findFragmentById(R.id.sample_content_fragment);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Results and updates are forwarded only to the fragment shown in this activity.
		if (fragment != null) fragment.onActivityResult(requestCode, resultCode, intent);
	}

	/**
	 * Called through DiaryDetailsFragment.UpdateCallback and passed straight to the pager
	 * fragment.
	 */
	@Override
	public void updateDiary(ControlDiario dailyControl, ControlesDiariosMedicamentos dailyControlMeds) {
		if (fragment != null) fragment.updateDiary(dailyControl, dailyControlMeds);
	}
}
