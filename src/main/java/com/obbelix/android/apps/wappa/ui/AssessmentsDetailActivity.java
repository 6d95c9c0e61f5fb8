/*
 * Shows one assessment, taken from the "assessment" intent extra, by handing it to
 * AssessmentsDetailFragment. The toolbar is titled with the assessment's name, subtitled with the
 * child's course, and shows the nursery logo when the nursery has one. The fragment is created
 * only on first creation and gets the same assessment in its arguments.
 */
package com.obbelix.android.apps.wappa.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.obbelix.android.apps.wappa.BaseActivity;
import com.obbelix.android.apps.wappa.R;
import com.obbelix.android.apps.wappa.WappaBabiesContext;
import com.obbelix.android.apps.wappa.io.model.Evaluacione;
import com.obbelix.android.apps.wappa.io.requestmanager.RequestManager;
import com.obbelix.android.apps.wappa.toolbox.HttpUtils;

public class AssessmentsDetailActivity extends BaseActivity {

	private AssessmentsDetailFragment fragment;
	private Evaluacione assessment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_default);

		// The field is set only when the extra is present; the title line below reads its name.
		if (getIntent().getParcelableExtra("assessment") != null) {
			assessment = getIntent().getParcelableExtra("assessment");
		}

		final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		// The toolbar has to be the support action bar before getSupportActionBar can return it
		// for the up arrow and the title.
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		toolbar.setContentInsetStartWithNavigation(0);

        // The logo is loaded only when a nursery is set and its isLogoGua flag is on; otherwise it
        // is cleared.
        if (WappaBabiesContext.getInstance().getNursery() != null && WappaBabiesContext.getInstance().getNursery().isLogoGua()) {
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
            // Requests the logo at most 80 by 80 pixels in RGB_565; the error listener clears the
            // logo if the download or decoding fails.
            ImageRequest imageRequest = new ImageRequest(url, responseListener, 80, 80, scaleType, decodeConfig, errorListener);

            RequestManager.getInstance().doRequest().addImageRequest(imageRequest);
        }
        else {
            toolbar.setLogo(null);
        }

		// Set the title
		getSupportActionBar().setTitle(getString(R.string.text_assessment) + " " + assessment.getNombreEva());

		// The course subtitle needs both a selected child and that child's group; without either,
		// the toolbar keeps only the title.
		if (WappaBabiesContext.getInstance().getChildren() != null) {
			if (WappaBabiesContext.getInstance().getChildren().getAlumnGroup() != null) {
				ActionBar supportActionBar = getSupportActionBar();
				supportActionBar.setSubtitle(getString(R.string.text_grade) + " " + WappaBabiesContext.getInstance().getChildren().getAlumnGroup().getGrupos().getCurso().getNombreCur());
			}
		}
        // On recreation the fragment manager restores the fragment it already had, so adding
        // another here would stack a duplicate in the container.
        if(savedInstanceState == null) {
			
            Bundle arguments = new Bundle();
            arguments.putParcelable("assessment", assessment);
            fragment = AssessmentsDetailFragment.newInstance(arguments);
            
			getSupportFragmentManager().beginTransaction().add(R.id.sample_content_fragment, fragment).commit();
		}
	}



}
