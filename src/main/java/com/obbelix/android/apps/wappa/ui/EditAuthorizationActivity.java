/*
 * Hosts the authorized-person edit screen. onCreate sets up the toolbar and, when the nursery has
 * a logo, loads it asynchronously through Volley. It then copies whichever of three parcelable
 * extras the launching intent carries into a bundle and adds the editing fragment built from that
 * bundle. The fragment is added only on a first creation, and the toolbar's up button closes the
 * activity.
 */
package com.obbelix.android.apps.wappa.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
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
import com.obbelix.android.apps.wappa.io.model.ControlDiario;
import com.obbelix.android.apps.wappa.io.model.ControlDiarioOld;
import com.obbelix.android.apps.wappa.io.model.PersonasAutorizadas;
import com.obbelix.android.apps.wappa.io.requestmanager.RequestManager;
import com.obbelix.android.apps.wappa.toolbox.HttpUtils;

/**
 * A Wrapper {@link android.app.Activity} that loads the {@link EditAuthorizationFragment}.
 */
public class EditAuthorizationActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Show the edit view in this activity by adding the EditAuthorizationFragment.

        setContentView(R.layout.activity_default);
        final Toolbar toolbar = findViewById(R.id.toolbar);

        toolbar.setContentInsetStartWithNavigation(0);

        // With no nursery, or with a nursery whose logo flag is off, the toolbar shows no logo.
        // Otherwise it starts empty and gets its logo when the request completes.
        if (WappaBabiesContext.getInstance().getNursery() != null) {

            if (WappaBabiesContext.getInstance().getNursery().isLogoGua()) {
                final String logoUrl = (HttpUtils.logoPathUrl(WappaBabiesContext.getInstance().getChildren().getBbdd()));
                // The logo is decoded at 80x80 in RGB_565. A failed request clears the logo
                // instead of leaving a stale one.
                ImageRequest request = new ImageRequest(logoUrl,
                        new Response.Listener<Bitmap>() {
                            @Override
                            public void onResponse(Bitmap bitmap) {
                                toolbar.setLogo(new BitmapDrawable(getResources(), bitmap));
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

        // Each extra is copied only when present, so the fragment gets a bundle holding none, some
        // or all of "authper", "dailycontrol" and "dailycontrolOld". The fragment chooses which
        // one to edit by its own priority.
        Bundle bundle = new Bundle();
        if (getIntent().getParcelableExtra("authper") != null) {
            PersonasAutorizadas authPer = getIntent().getParcelableExtra("authper");
            bundle.putParcelable("authper", authPer);
        }
        if (getIntent().getParcelableExtra("dailycontrol") != null) {
            ControlDiario dailyControl = getIntent().getParcelableExtra("dailycontrol");
            bundle.putParcelable("dailycontrol", dailyControl);
        }
        if (getIntent().getParcelableExtra("dailycontrolOld") != null) {
            ControlDiarioOld dailyControl = getIntent().getParcelableExtra("dailycontrolOld");
            bundle.putParcelable("dailycontrolOld", dailyControl);
        }
        // Keeps the soft keyboard closed when the screen first opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.
                SOFT_INPUT_STATE_HIDDEN);


        // When savedInstanceState is non-null, the fragment manager restores the existing
        // fragment, and adding another here would stack a second copy.
        if (savedInstanceState == null) {
            Fragment fragment = EditAuthorizationFragment.newInstance(bundle);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.sample_content_fragment, fragment)
                    .commit();
        }


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            // The up arrow enabled above closes the activity without setting a result.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }


}
