/*
 * Hosts the medication edit screen. onCreate sets up the toolbar with an optional nursery logo
 * loaded asynchronously through Volley, copies the optional "medication" extra into a bundle, and
 * adds EditMedicationFragment built from it. The fragment is added only on a first creation, and
 * the up button finishes the activity.
 */
package com.obbelix.android.apps.wappa.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.obbelix.android.apps.wappa.BaseActivity;
import com.obbelix.android.apps.wappa.R;
import com.obbelix.android.apps.wappa.WappaBabiesContext;
import com.obbelix.android.apps.wappa.io.requestmanager.RequestManager;
import com.obbelix.android.apps.wappa.toolbox.HttpUtils;

/**
 * A Wrapper {@link android.app.Activity} that loads the {@link EditMedicationFragment}.
 */
public class EditMedicationActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Show the edit view in this activity by adding the EditMedicationFragment.

        setContentView(R.layout.activity_default);
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        toolbar.setContentInsetStartWithNavigation(0);

        // With no nursery, or with the logo flag off, the toolbar has no logo. Otherwise the logo
        // appears when the request succeeds and is cleared when it fails.
        if (WappaBabiesContext.getInstance().getNursery() != null) {

            if (WappaBabiesContext.getInstance().getNursery().isLogoGua()) {
            final String logoUrl = (HttpUtils.logoPathUrl(WappaBabiesContext.getInstance().getChildren().getBbdd()));
            // The request decodes the image at 80x80 in RGB_565 and hands it to the shared request
            // queue.
            ImageRequest request = new ImageRequest(logoUrl,
                    new Response.Listener<Bitmap>() {
                        @Override
                        public void onResponse(Bitmap bitmap) {
                            toolbar.setLogo(new BitmapDrawable(getResources(),bitmap));
                        }
                    }, 80, 80, ImageView.ScaleType.CENTER, Bitmap.Config.RGB_565,
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            toolbar.setLogo(null);
                        }
                    });

            RequestManager.getInstance().doRequest().addImageRequest(request);
            } else {
                toolbar.setLogo(null);
            }
        } else {
            toolbar.setLogo(null);
        }

        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The extra is copied as a plain Parcelable without checking its type, so the fragment
        // reads whatever the caller put under "medication". An absent extra gives an empty bundle.
        Bundle bundle = new Bundle();
        if (getIntent().getParcelableExtra("medication") != null) {
            Parcelable medication = getIntent().getParcelableExtra("medication");
            bundle.putParcelable("medication", medication);
        }

        // Keeps the soft keyboard closed when the screen first opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.
                        SOFT_INPUT_STATE_HIDDEN);


        // After recreation the fragment manager restores the existing fragment, and adding again
        // would create a duplicate.
        if (savedInstanceState == null) {
            Fragment fragment = EditMedicationFragment.newInstance(bundle);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.sample_content_fragment, fragment)
                    .commit();
        }


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            // The up arrow closes the activity without setting a result.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }


}
