/*
 * Hosts ChildrenProfileFragment as the first of three steps, under a toolbar titled with the
 * current child's full name. When the nursery's isLogoGua flag is set, the toolbar also shows the
 * nursery logo loaded over the network. The fragment is added only on first creation, while the
 * attention dialog appears on every creation.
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

public class ChildrenProfileActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_default);
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setContentInsetStartWithNavigation(0);
        // With no nursery or the flag cleared, the toolbar has no logo.
        if (WappaBabiesContext.getInstance().getNursery() != null && WappaBabiesContext.getInstance().getNursery().isLogoGua()) {
				String url = HttpUtils.logoPathUrl(WappaBabiesContext.getInstance().getChildren().getBbdd());
				Response.Listener<Bitmap> listener = new Response.Listener<Bitmap>() {
				   
					@Override
					public void onResponse(Bitmap response) {
				       toolbar.setLogo(new BitmapDrawable(getResources(), response));
				    }
				};
				// Volley decodes the image to at most 80 by 80 pixels in RGB_565, two bytes per
				// pixel; a failed load clears the logo.
				ImageRequest request = new ImageRequest(url, listener, 80, 80, ImageView.ScaleType.CENTER, Bitmap.Config.RGB_565, new Response.ErrorListener() {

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
        if (WappaBabiesContext.getInstance().getChildren() != null) getSupportActionBar().setTitle(WappaBabiesContext.getInstance().getChildren().getNombreCompletoAlu());
        getSupportActionBar().setSubtitle(R.string.subtitle_activity_step_1_of_3);
        

        // Only on first creation; after recreation the fragment manager restores the existing
        // fragment with its state.
        if (savedInstanceState == null) {
            ChildrenProfileFragment fragment = (ChildrenProfileFragment) ChildrenProfileFragment.newInstance(new Bundle());
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.sample_content_fragment, fragment).commit();
        }
        // Shown on every creation, including recreation after a configuration change such as
        // rotation.
        new AlertDialog.Builder(this)
			.setTitle(R.string.alert_title_attention)
			.setMessage(R.string.alert_message_firstloadchildren)
			.setPositiveButton(android.R.string.ok, null)
			.show();
    }
}
