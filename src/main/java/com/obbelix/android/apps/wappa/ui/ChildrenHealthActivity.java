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
 * Activity con detalle de hijo/s de usuario logado
 */
public class ChildrenHealthActivity extends BaseActivity {

    private ChildrenHealthFragment mFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_default);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setContentInsetStartWithNavigation(0);

        // Obtenemos Nursery de contexto WappaBabiesContext
        WappaBabiesContext.getInstance();
        // The logo is fetched only when a nursery is present and isLogoGua() is true; every other
        // path clears the toolbar logo.
        if (WappaBabiesContext.getNursery() != null && WappaBabiesContext.getNursery().isLogoGua()) {

            // Obtenemos BBDD del Children, necesario para el PATH del logo del centro
            WappaBabiesContext.getInstance();
            if (WappaBabiesContext.getChildren() != null) {

                WappaBabiesContext.getInstance();
                // The logo path depends on the child's database, so the child must be present
                // before building the URL.
                String logoUrl = HttpUtils.logoPathUrl(WappaBabiesContext.getChildren().getBbdd());

                // Create image, get image from network into toolbar
                ImageRequest request = new ImageRequest(logoUrl,
                        new Response.Listener<Bitmap>() {
                            @Override
                            public void onResponse(Bitmap bitmap) {
                                // Volley delivers responses on the main thread, so the toolbar can
                                // be changed here. The bitmap is decoded to fit 80x80 in RGB_565.
                                toolbar.setLogo(new BitmapDrawable(getResources(), bitmap));
                            }
                        }, 80, 80,
                        ImageView.ScaleType.CENTER, Bitmap.Config.RGB_565,
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // Sin logo si falla la descarga
                                toolbar.setLogo(null);
                            }
                        });

                // Agregar la petición a la cola
                RequestManager.getInstance().doRequest().addImageRequest(request);

            } else {
                toolbar.setLogo(null);
            }
        } else {
            toolbar.setLogo(null);
        }

        // The toolbar must be set as the action bar before getSupportActionBar() is used below;
        // before this call it returns null.
        setSupportActionBar(toolbar);
        // Show the Up button in the action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Obtenemos Children de contexto WappaBabiesContext
        WappaBabiesContext.getInstance();
        if (WappaBabiesContext.getChildren() != null) {
            getSupportActionBar().setTitle(WappaBabiesContext.getChildren().getNombreCompletoAlu());
        }
        getSupportActionBar().setSubtitle(R.string.subtitle_activity_step_2_of_3);


        // Create a new Fragment to be placed in the activity layout
        if (savedInstanceState == null) {
            // The fragment is created only on first launch. After recreation the fragment manager
            // restores it, and mFragment is looked up by its container.
            mFragment = ChildrenHealthFragment.newInstance(new Bundle());
            getSupportFragmentManager().beginTransaction().replace(R.id.sample_content_fragment, mFragment).commit();
        } else {
            mFragment = (ChildrenHealthFragment) getSupportFragmentManager().findFragmentById(R.id.sample_content_fragment);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mFragment != null) {
            mFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

}
