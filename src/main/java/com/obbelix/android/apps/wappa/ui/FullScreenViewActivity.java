/*
 * Displays one remote image over the whole screen, loading the "urlImage" extra through the shared
 * Volley image loader from RequestManager.
 */
package com.obbelix.android.apps.wappa.ui;

import android.os.Bundle;

import com.android.volley.toolbox.NetworkImageView;
import com.obbelix.android.apps.wappa.BaseActivity;
import com.obbelix.android.apps.wappa.R;
import com.obbelix.android.apps.wappa.io.requestmanager.RequestManager;

/**
 * Shows the image of the "urlImage" extra over the whole screen.
 */
public class FullScreenViewActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_full_screen_view);

        NetworkImageView imageView = (NetworkImageView) findViewById(R.id.fullScreen_imageView);
        // The error resource is set before setImageUrl, so the attachment icon replaces the image
        // if this load fails.
        imageView.setErrorImageResId(R.mipmap.ic_attach_jpg);
        imageView.setImageUrl(getIntent().getStringExtra("urlImage"),
                RequestManager.getInstance().doRequest().getImageLoader());
    }
}
