/*
 * Hosts the comment detail pager in a toolbar screen and passes pushed comment notifications on to
 * it. onCreate sets up the toolbar (an optional nursery logo fetched with Volley, up navigation,
 * and the child's name as subtitle). It then either creates the pager fragment from the intent's
 * comment list and position, or picks up the one the fragment manager restored. While the screen
 * is resumed, a local broadcast receiver turns each notification's id into a loadNewComment call
 * on that fragment.
 */
package com.obbelix.android.apps.wappa.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.obbelix.android.apps.wappa.BaseActivity;
import com.obbelix.android.apps.wappa.R;
import com.obbelix.android.apps.wappa.WappaBabiesContext;
import com.obbelix.android.apps.wappa.io.requestmanager.RequestManager;
import com.obbelix.android.apps.wappa.toolbox.HttpUtils;

import org.jraf.android.util.activitylifecyclecallbackscompat.ApplicationHelper;
import org.jraf.android.util.activitylifecyclecallbackscompat.MainLifecycleDispatcher;

public class CommentDetailActivity extends BaseActivity {

    private CommentDetailPagerFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_default);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setContentInsetStartWithNavigation(0);

        // The logo is fetched only when a nursery is set and flags a logo. Otherwise the logo is
        // cleared, and the error listener clears it too, so a failed download shows no logo.
        if (WappaBabiesContext.getInstance().getNursery() != null && WappaBabiesContext.getInstance().getNursery().isLogoGua()) {
            String url = HttpUtils.logoPathUrl(WappaBabiesContext.getInstance().getChildren().getBbdd());
            // Volley decodes the image to at most 80 by 80 pixels in RGB_565, which uses two bytes
            // per pixel instead of four. The callback then sets it on the toolbar captured from
            // onCreate.
            ImageRequest imageRequest = new ImageRequest(url,
                    new Response.Listener<Bitmap>() {
                        @Override
                        public void onResponse(Bitmap bitmap) {
                            toolbar.setLogo(new BitmapDrawable(getResources(), bitmap));
                        }
                    }, 80, 80, ImageView.ScaleType.CENTER, Bitmap.Config.RGB_565,
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            toolbar.setLogo(null);
                        }
                    });

            // Access the RequestQueue through your singleton class.
            RequestManager.getInstance().doRequest().addImageRequest(imageRequest);
        }else{
            toolbar.setLogo(null);
        }

		
		setSupportActionBar(toolbar);
        if(getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // The subtitle needs both an action bar and a selected child; if either is missing it
        // stays unset.
        if(getSupportActionBar() != null && WappaBabiesContext.getInstance().getChildren() != null) {
            getSupportActionBar().setSubtitle(WappaBabiesContext.getInstance().getChildren().getNombreCompletoAlu());
        }	
		
		// On a fresh start the pager is built from the intent extras: the comments list is passed
		// on only when present, and the position defaults to 0. After recreation the fragment
		// manager has already restored the pager, so it is looked up by container id instead. This
		// keeps the field pointing at the live instance that the receiver calls.
		if (savedInstanceState == null) {
			Bundle b = new Bundle();
            // Para pasar el paging de la lista de comentarios
            if (getIntent().getParcelableArrayListExtra("comments") != null)
			    b.putParcelableArrayList("comments", getIntent().getParcelableArrayListExtra("comments"));
			b.putInt("position", getIntent().getIntExtra("position", 0));
			fragment = CommentDetailPagerFragment.newInstance(b);
			getSupportFragmentManager().beginTransaction().add(R.id.sample_content_fragment, fragment).commit();
		} else {
			fragment = (CommentDetailPagerFragment) getSupportFragmentManager().findFragmentById(R.id.sample_content_fragment);
		}
	}

    @Override
    protected void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause means notifications reach the pager only
        // while this screen is in the foreground.
        LocalBroadcastManager.getInstance(this).registerReceiver(mCommentReceiver,
                new IntentFilter("net.wappa.babies.notification.loadcomment"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // On pre-ICS devices the lifecycle dispatcher is told of the pause by hand before the
        // receiver is removed.
        if (ApplicationHelper.PRE_ICS) MainLifecycleDispatcher.get().onActivityPaused(this);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mCommentReceiver);
    }
    private BroadcastReceiver mCommentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Obtener el id_ob notification
            if (intent.getStringExtra("idOb") != null){
                // The id arrives as a string extra and is parsed to an int; intents without it are
                // ignored.
                int idOb = Integer.parseInt(intent.getStringExtra("idOb"));
                fragment.loadNewComment(idOb);
            }
        }
    };
}
