/*
 * Loads the "urlweb" extra into a WebView under a toolbar with an up arrow. When a "bbdd" extra is
 * present and the current nursery in WappaBabiesContext has isLogoGua set, it first queues a
 * Volley image request for the logo URL from HttpUtils. The request's callbacks later set or clear
 * the toolbar logo, whenever the reply arrives.
 */
package com.obbelix.android.apps.wappa.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;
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
 * Shows the web page of the "urlweb" extra. Pages opened for a nursery ("bbdd" extra) carry that
 * nursery's logo in the toolbar.
 */
public class WebActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setContentInsetStartWithNavigation(0);

        // Set nursery logo to toolbar
        String bbdd = getIntent().getStringExtra("bbdd");
        // The logo URL comes from the bbdd extra, while the flag that allows it is read from the
        // context's current nursery.
        if (bbdd != null && WappaBabiesContext.getInstance().getNursery() != null && WappaBabiesContext.getInstance().getNursery().isLogoGua()) {
            // The bitmap is decoded to at most 80 by 80 pixels, centered, in RGB_565 without
            // alpha. Volley delivers both callbacks on the main thread, so they can change the
            // toolbar directly.
            ImageRequest imageRequest = new ImageRequest(HttpUtils.logoPathUrl(bbdd), new Response.Listener<Bitmap>() {
                @Override
                public void onResponse(Bitmap bitmap) {
                    toolbar.setLogo(new BitmapDrawable(getResources(), bitmap));
                }
            }, 80, 80, ImageView.ScaleType.CENTER, Bitmap.Config.RGB_565, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A failed load removes any logo, so the toolbar shows none.
                    toolbar.setLogo(null);
                }
            });
            RequestManager.getInstance().doRequest().addImageRequest(imageRequest);
        }

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Links open inside this screen
        WebView webView = (WebView) findViewById(R.id.webView);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("urlweb"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Same up-arrow handling as the info screen: home finishes, anything else goes to the
        // superclass.
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
