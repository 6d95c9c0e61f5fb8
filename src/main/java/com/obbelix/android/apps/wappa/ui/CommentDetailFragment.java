/*
 * Shows one comment: its upper-cased title, linkified description, author and full date, plus up
 * to three attachment buttons. newInstance stores the AlumnosComentario both in fields and in the
 * arguments, and onActivityCreated falls back to the arguments when the fields are empty. It then
 * calls loadData to fill the views inflated by onCreateView. Image attachments load a thumbnail
 * and open a full-screen viewer, while other files ask for confirmation and queue a
 * DownloadManager download behind a progress dialog. A receiver registered in onResume and
 * unregistered in onPause closes that dialog on a download-complete broadcast, and onDestroy
 * closes it as well.
 */
package com.obbelix.android.apps.wappa.ui;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbelix.android.apps.wappa.R;
import com.obbelix.android.apps.wappa.io.model.AlumnosComentario;
import com.obbelix.android.apps.wappa.io.model.Comentario;
import com.obbelix.android.apps.wappa.io.model.Fichero;
import com.obbelix.android.apps.wappa.io.requestmanager.RequestManager;
import com.obbelix.android.apps.wappa.toolbox.HttpUtils;
import com.obbelix.android.apps.wappa.ui.view.AspectRatioImageView;

import java.text.DateFormat;
import java.util.List;
import java.util.Locale;

public class CommentDetailFragment extends VolleyFragment {

	
	private TextView mTitleTextView;
	private TextView mInfoTextView;
	private TextView mAuthorTextView;
	private TextView mDateTextView;
	/**
	 * The three attachment slots, filled in order by loadData. mAttachLinearLayour is their
	 * container and is hidden when the comment has no files.
	 */
	private AspectRatioImageView mAttachOneButton;
	private AspectRatioImageView mAttachTwoButton;
	private AspectRatioImageView mAttachThreeButton;
	private LinearLayout mAttachLinearLayour;

	/**
	 * The comment shown, taken from mAluComment, which wraps it. Both stay null until newInstance
	 * or onActivityCreated reads the "comment" argument.
	 */
	private Comentario mComment;
    private AlumnosComentario mAluComment;
    private BroadcastReceiver broadcastReceiver;
    /**
     * A new dialog is created for each download; it is closed by the completion receiver or by
     * onDestroy.
     */
    private ProgressDialog progressDialog;
    /**
     * Fields set here are lost when the system recreates the fragment through the empty
     * constructor, which is why onActivityCreated reads the same argument again.
     */
    public static CommentDetailFragment newInstance(Bundle args) {
		CommentDetailFragment fragment = new CommentDetailFragment();
		if (args != null) {
			fragment.setArguments(args);
			if (args.getParcelable("comment") != null){
                fragment.mAluComment = (AlumnosComentario) args.getParcelable("comment");
                fragment.mComment = fragment.mAluComment.getComentario();
            }
		}
		return fragment;		
	}

    public CommentDetailFragment() {
    }

    @Override
    public void onStart() {
        super.onStart();
        // set download listener
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
                    // download complete
                    progressdialogStart(false,null);
                }
            }
        };
    }
	@Override
    public void onResume()
    {

        super.onResume();
        getActivity().registerReceiver(broadcastReceiver, new IntentFilter(
                DownloadManager.ACTION_DOWNLOAD_COMPLETE));

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The comment is restored from the arguments only when the fields are empty, as after
        // recreation. Without a comment, the views keep their layout defaults.
        if (mComment == null && getArguments() != null && getArguments().getParcelable("comment") != null) {
            mAluComment = (AlumnosComentario) getArguments().getParcelable("comment");
            mComment = mAluComment.getComentario();
        }
        if (mComment != null)
		    loadData();
	}
    @Override
    public void onPause()
    {
        super.onPause();

        // This matches the registration in onResume, so the receiver is registered only while the
        // fragment is resumed.
        getActivity().unregisterReceiver(broadcastReceiver);

    }
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_comment_detail, container, false);
		
		mTitleTextView = (TextView) view.findViewById(R.id.title_textView);
		mInfoTextView = (TextView) view.findViewById(R.id.description_textView);
		mAuthorTextView = (TextView) view.findViewById(R.id.author_textView);
		mDateTextView = (TextView) view.findViewById(R.id.date_textView);
		
		// Adjuntos al comentario
		mAttachLinearLayour = (LinearLayout) view.findViewById(R.id.attach_layout);		
		mAttachOneButton = (AspectRatioImageView) view.findViewById(R.id.attachOne_imageButton);
		mAttachTwoButton = (AspectRatioImageView) view.findViewById(R.id.attachTwo_imageButton);
		mAttachThreeButton = (AspectRatioImageView) view.findViewById(R.id.attachThree_imageButton);
		
		// On API 11 and up, pressing an attachment dims it to half opacity, and lifting or
		// cancelling the touch restores full opacity.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {		
			View.OnTouchListener buttonTouchListener= new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN: {
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
							v.setAlpha(0.5f);
						} else {
							AlphaAnimation alpha = new AlphaAnimation(0.5F, 0.5F);
							alpha.setDuration(0); // Make animation instant
							alpha.setFillAfter(true); // Tell it to persist after the animation ends
							// And then on your button
							v.startAnimation(alpha);
						}
						break;
					}
					case MotionEvent.ACTION_CANCEL:
					case MotionEvent.ACTION_UP:
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
							v.setAlpha(1f);
						} else {
							AlphaAnimation alpha = new AlphaAnimation(1F, 1F);
							alpha.setDuration(0); // Make animation instant
							alpha.setFillAfter(true); // Tell it to persist after the animation ends
							// And then on your button
							v.startAnimation(alpha);
						}
						break;
					}
					
					// Returning false leaves the event unconsumed, so the click listeners set in
					// loadData still fire.
					return false;
				}
			};
			mAttachOneButton.setOnTouchListener(buttonTouchListener);
			mAttachTwoButton.setOnTouchListener(buttonTouchListener);
			mAttachThreeButton.setOnTouchListener(buttonTouchListener);
		}
		
		return view;
	}
	
	//***********************************
	// Private methods
	//***********************************
	private void loadData() {
        // The title is upper-cased in the default locale and trimmed. Linkify then turns web
        // addresses in the description into tappable links.
        mTitleTextView.setText(mComment.getTituloCom().toString().toUpperCase(Locale.getDefault()).trim());
		mInfoTextView.setText(mComment.getDescripcionCom().toString().trim());
        Linkify.addLinks(mInfoTextView, Linkify.WEB_URLS);
        // FULL style prints the date with weekday and month name in the device locale.
        mDateTextView.setText(DateFormat.getDateInstance(DateFormat.FULL).format(mComment.getFechaCom()));
		// Without a worker attached, the author view keeps its layout text.
		if (mComment.getTrabajadore() != null)
			mAuthorTextView.setText(mComment.getTrabajadore().getNombreCompletoTra().toString().trim());
		
		// Adjuntos al comentario
		//Comprobar que hay algun fichero adjunto
		if (mComment.getFicheros() == null || mComment.getFicheros().size() == 0){
			mAttachLinearLayour.setVisibility(View.GONE);
		}
		
		// At most three files are shown; a fourth or later entry is skipped. Slot i takes file i,
		// and the Fichero is stored as the view tag so click handlers can read the file from the
		// view.
		for (int i = 0; mComment.getFicheros() != null && i < 3 && i < mComment.getFicheros().size(); i++) {
			AspectRatioImageView button = null;
			Fichero file = mComment.getFicheros().get(i);

            String fileURL = file.getUrlFic();
            // The extension is the text after the last dot, e.g. ".../photo.JPG" gives "JPG",
            // which is matched case-insensitively below. With no dot, lastIndexOf returns -1, so
            // the whole URL is kept.
            String extension = fileURL.substring(fileURL.lastIndexOf('.') + 1, fileURL.length());
			
			if (i==0)
				button = mAttachOneButton; 
			else if (i==1)
				button = mAttachTwoButton;
			else if (i==2)
				button = mAttachThreeButton;

			button.setVisibility(View.VISIBLE);
			button.setTag(file);
            // Image types show the remote picture itself, with the generic image icon while
            // loading or on error. A tap opens FullScreenViewActivity with the encoded URL.
            if (extension.equalsIgnoreCase("gif") ||
                extension.equalsIgnoreCase("jpg") ||
                    extension.equalsIgnoreCase("jpeg") ||
                    extension.equalsIgnoreCase("png") ||
                    extension.equalsIgnoreCase("tif") ||
                    extension.equalsIgnoreCase("tiff")) {
                button.setDefaultImageResId(R.mipmap.ic_attach_jpg);
                button.setErrorImageResId(R.mipmap.ic_attach_jpg);
                button.setImageUrl(HttpUtils.encodePathUrl(file.getUrlFic()), RequestManager.getInstance().doRequest().getImageLoader());
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), FullScreenViewActivity.class);
                        intent.putExtra("urlImage", HttpUtils.encodePathUrl(((Fichero) v.getTag()).getUrlFic()));
                        getActivity().startActivity(intent);
                    }
                });
            }else {
                button.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        final Fichero file = (Fichero) v.getTag();
                        // Files flagged as deleted only get an attention dialog; the others get a
                        // confirm-and-download dialog.
                        if (!file.getEliminadoFic()) {
                        new AlertDialog.Builder(getActivity()).setMessage(
                                String.format(CommentDetailFragment.this.getString(R.string.alert_message_file), ((Fichero) v.getTag()).getUrlFic().replaceAll("(.*comment_([0-9]*)_([0-9]*)_)", ""))).setPositiveButton(
                                R.string.button_label_download,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        // The regex drops everything up to and including
                                        // "comment_<digits>_<digits>_", so
                                        // ".../comment_12_34_menu.pdf" becomes "menu.pdf". That
                                        // name is used as dialog text, notification title and
                                        // saved file name.
                                        String name = file.getUrlFic().replaceAll("(.*comment_([0-9]*)_([0-9]*)_)", "");
                                        progressdialogStart(true, name);
                                        DownloadManager downloadManager = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
                                        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(HttpUtils.encodePathUrl(file.getUrlFic())));
                                        request.setTitle(name);
                                        request.setDescription(getResources().getText(R.string.title_wappa_babies));
                                        request.setVisibleInDownloadsUi(true);
                                        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                                        // The file is saved in the app's own external Downloads
                                        // folder, and the notification stays after completion.
                                        request.setDestinationInExternalFilesDir(getActivity(), Environment.DIRECTORY_DOWNLOADS, name);
                                        // get download service and enqueue file
                                        if (downloadManager != null) {
                                            downloadManager.enqueue(request);
                                        }
                                    }
                                })
                                .setNegativeButton(android.R.string.cancel, null).show();
                        } else {
                            new AlertDialog.Builder(getActivity())
                                    .setTitle(R.string.alert_title_attention)
                                    .setMessage(
                                            String.format(
                                                    CommentDetailFragment.this.getString(R.string.alert_message_nofile),
                                                    ((Fichero) v.getTag()).getUrlFic().replaceAll("(.*comment_([0-9]*)_([0-9]*)_)", ""))
                                    )
                                    .setNegativeButton(android.R.string.ok, null)
                                    .show();
                        }
                    }
                });
                // Non-image files only get a type icon: PDF, DOC or a generic attachment.
                if (extension.equalsIgnoreCase("pdf")) {
                    button.setDefaultImageResId(R.mipmap.ic_attach_pdf);
                } else if (extension.equalsIgnoreCase("doc")){
                    button.setDefaultImageResId(R.mipmap.ic_attach_doc);
                } else {
                    button.setDefaultImageResId(R.mipmap.ic_attach);
                }
            }
		}
	}

    /**
     * Returns false below Gingerbread. Otherwise it returns true only if the system download list
     * activity resolves, and any exception from the package manager also yields false.
     */
    public static boolean isDownloadManagerAvailable(Context context) {
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
                return false;
            }
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setClassName("com.android.providers.downloads.ui", "com.android.providers.downloads.ui.DownloadList");
            List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent,
                    PackageManager.MATCH_DEFAULT_ONLY);
            return list.size() > 0;
        } catch (Exception e) {
            return false;
        }
    }
    /**
     * With show true, this builds and shows a new dialog whose message is the download string, a
     * colon and the file name. With show false, it closes the current dialog if one was ever made.
     */
    private void progressdialogStart(Boolean show, String filename){
        if (show) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage(getResources().getString(R.string.alert_message_downloadfile)+": "+filename);
            progressDialog.show();
        }else {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    }
    @Override
    public void onDestroy() {
        // Closing the dialog before destruction keeps an open progress dialog from outliving its
        // activity.
        progressdialogStart(false, null);
        super.onDestroy();
        System.gc();
        Runtime.getRuntime().gc();
    }
}
