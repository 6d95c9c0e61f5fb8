/*
 * Hosts EditPetFragment in the default single-fragment layout, under a toolbar that shows the
 * child's full name as its subtitle and, when the nursery has one, its logo. The logo is fetched
 * asynchronously as an 80 by 80 RGB_565 bitmap through the shared request queue and is set on the
 * toolbar when it arrives. A failed fetch, or a nursery without a logo, leaves the toolbar with no
 * logo. On first creation only, the "pet" extra from the launching intent is copied into a new
 * bundle and passed to the fragment.
 */
package com.obbelix.android.apps.wappa.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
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

public class EditPetActivity extends BaseActivity {

    private EditPetFragment mFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_default);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        // Removes the extra gap between the up icon and the logo and title that follow it.
        toolbar.setContentInsetStartWithNavigation(0);

        // Show the nursery logo in the toolbar when it has one
        if (WappaBabiesContext.getInstance().getNursery() != null
                && WappaBabiesContext.getInstance().getNursery().isLogoGua()) {


            // The logo URL is built from the current child's Bbdd value, so the context must hold
            // a child whenever the nursery has a logo.
            String url = HttpUtils.logoPathUrl(WappaBabiesContext.getInstance()
                    .getChildren().getBbdd());

            Response.Listener<Bitmap> listener = new Response.Listener<Bitmap>() {

                @Override
                public void onResponse(Bitmap bitmap) {

                    Drawable drawable = new BitmapDrawable(getResources(), bitmap);
                    toolbar.setLogo(drawable);
                }
            };

            Response.ErrorListener errorListener = new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError volleyError) {

                    toolbar.setLogo(null);
                }
            };

            ImageRequest imageRequest = new ImageRequest(url, listener,
                    80, 80, ImageView.ScaleType.CENTER, Bitmap.Config.RGB_565, errorListener);

            RequestManager.getInstance().doRequest().addImageRequest(imageRequest);

        } else {

            toolbar.setLogo(null);

        }

        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setSubtitle(WappaBabiesContext.getInstance().getChildren()
                .getNombreCompletoAlu());

        // Adding only when there is no saved state avoids a second fragment on top of the one the
        // fragment manager restores after recreation; in that case mFragment stays unassigned.
        if (savedInstanceState == null) {

            Bundle extras = new Bundle();

            if (getIntent().getParcelableExtra("pet") != null)
                extras.putParcelable("pet", getIntent().getParcelableExtra("pet"));

            mFragment = EditPetFragment.newInstance(extras);

            getSupportFragmentManager().beginTransaction()
                    .add(R.id.sample_content_fragment, mFragment)
                    .commit();

        }

    }
}
