/*
 * Binds a mixed list into a RecyclerView grid, where a null entry becomes an empty placeholder and
 * any other entry is treated as an Actividade and shown as a full card. The adapter picks the view
 * type, layout and column span for each position, and the nested holder's bindView fills the card:
 * description, optional words and advice sections, link rows, up to three attachment buttons, a
 * video player and one row per assessment question with a true or false mark. Holders are reused,
 * so each bind first hides or clears the resource and question views before adding the current
 * item's ones. Clicks on image attachments go to the ActionListener set through setActionListener.
 */
package com.obbelix.android.apps.wappa.ui.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.obbelix.android.apps.wappa.R;
import com.obbelix.android.apps.wappa.io.model.Actividade;
import com.obbelix.android.apps.wappa.io.model.AlumnosGruposPreguntasActividade;
import com.obbelix.android.apps.wappa.io.model.Recurso;
import com.obbelix.android.apps.wappa.io.requestmanager.RequestManager;
import com.obbelix.android.apps.wappa.toolbox.HttpUtils;
import com.obbelix.android.apps.wappa.ui.view.AspectRatioImageView;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Adapter class to show the activities' list.
 * Extends from {@link RecyclerBindableAdapter} class.
 */
public class ActivitiesListAdapter extends RecyclerBindableAdapter<Object,
        ActivitiesListAdapter.ActivityViewHolder> {

    /**
     * View type for any non-null item. It selects grid_activity_item and the normal grid span.
     */
    public static final int FIRST_TYPE = 1;
    /**
     * View type for a null item. It selects grid_empty and a span of the whole row.
     */
    public static final int ZERO_TYPE = 0;

    /**
     * Kept only to pass to the holder on each bind, where it is used to build link TextViews,
     * inflate question rows and load colours and drawables.
     */
    private Context mContext;
    /**
     * Passed to the holder on every bind, so a new listener reaches a holder only when that holder
     * is bound again.
     */
    private ActivityViewHolder.ActionListener actionListener;

    /**
     * Constructor for the class. Receives the parent's context and initializes
     * the context for this instance
     * @param context The parent's context
     */
    public ActivitiesListAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * @param view The view for the ViewHolder
     * @param viewType The view type. Allows to differentiate the selection of
     * each ViewHolder type within different events
     * @return The instantiated view holder for this {@link RecyclerView}
     */
    @Override
    protected ActivityViewHolder viewHolder(View view, int viewType) {
        // The same holder class serves both view types, and viewType is not used. Empty
        // placeholders only ever get bindViewEmpty.
        return new ActivityViewHolder(view);
    }

    /**
     * @param position The list position
     * @return The viewtype for the holder required
     */
    @Override
    protected int getItemType(int position) {
        // Chooses the type from nullness alone, so every non-null entry must be an Actividade or
        // the cast in onBindItemViewHolder fails.
        if (getItem(position) == null){
            return ZERO_TYPE;

        } else {
            return FIRST_TYPE;
        }
    }

    /**
     * Apply data to the already inflated view holder. This method binds the data
     * position in the given array to the instantiated view for the {@link ViewHolder}
     * @param viewHolder The view holder that extends from {@link ViewHolder}
     * @param position The position of the item within the adapter's data set
     * @param type The view type defined by getItemType
     */
    @Override
    protected void onBindItemViewHolder(ActivityViewHolder viewHolder,
                                    int position, int type) {
        if (type == FIRST_TYPE) {
            // The cast relies on getItemType having returned FIRST_TYPE only for non-null items.
            viewHolder.bindView((Actividade) getItem(position), position, mContext, actionListener);
        }
        else if (type == ZERO_TYPE) {
            viewHolder.bindViewEmpty(position);
        }
    }

    /**
     * Returns the grid's column span.
     *
     * @param position the position on the adapter.
     */
    @Override
    protected int getGridSpan(int position) {
        // Placeholders take the full width of the grid, whatever its column count, while activity
        // cards keep the span the base class gives.
        if (FIRST_TYPE == getItemType(position)) {
            return super.getGridSpan(position);
        } else {
            return getMaxGridSpan();
        }
    }

    /**
     * Takes effect for cards bound after this call, because the listener is copied into each
     * holder only inside bindView.
     */
    public void setActionListener(ActivityViewHolder.ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * @param viewType The variation in view for {@link RecyclerBindableAdapter} class
     * @return The ID of the XML layout file to inflate for the ViewHolder
     */
    @Override
    protected int layoutId(int viewType) {
		// Any view type other than FIRST_TYPE, including ZERO_TYPE, inflates the empty placeholder
		// layout.
		if (viewType == FIRST_TYPE){
		return R.layout.grid_activity_item;
		} else {
			return R.layout.grid_empty;
		}
    }

    /**
     * Inner class that extends from {@link RecyclerView.ViewHolder} class to map UI components
     */
    public static class ActivityViewHolder extends RecyclerView.ViewHolder {

        //Reference to the view for the entire XML layout
        View mView;

        //Reference to the TextView components
        private TextView mActivityTitleTextView;
        /**
         * The words and advice sections each have a title, a body and a divider that are shown or
         * hidden together.
         */
        private TextView mActivityDescTextView;
        private TextView mWordsTitleTextView;
        private TextView mWordsDescTextView;
        private View mWordsLineView;
        private TextView mAdvicesTitleTextView;
        private TextView mAdvicesDescTextView;
        private View mAdvicesLineView;
        private TextView mAssessTitleTextView;

        //Reference to the video and image views
        private JCVideoPlayerStandard mVideoPlayer;
        /**
         * Shown in place of the video player when the video resource is flagged as deleted.
         */
        private ImageView mVideoCover;
        /**
         * The three attachment buttons act as slots. INVISIBLE marks a free slot, VISIBLE marks
         * one that is already used in the current bind.
         */
        private AspectRatioImageView mAttachOneButton;
        private AspectRatioImageView mAttachTwoButton;
        private AspectRatioImageView mAttachThreeButton;

        //Reference to the linear layout component
        private LinearLayout mResorceLinearLayout;
        /**
         * Holds the attachment buttons. It is shown as soon as one type-2 resource is seen, even
         * when all three slots are already used.
         */
        private LinearLayout mAttachLinearLayour;
        /**
         * Question rows are inflated into this layout on every bind and cleared before the next
         * bind.
         */
        private LinearLayout mAssessLinearLayout;
        private View mAssessLine;

        //Reference to the actionListener
        private ActionListener actionListener;

        //Reference to the position for the XML
        private int position;

        /**
         * Constructor for the class
         * @param v The view that will hold the controls
         */
        public ActivityViewHolder(View v) {
            // mView and itemView refer to the same root view. The lookups in bindView go through
            // itemView.
            super(v);
            this.mView = v;
        }

        /**
         * Reference to the UI components
         * Binds the activity data to each control
         * @param actividade The activity to show
         */
        public void bindView(Actividade actividade, int position, Context context, ActionListener clickListener) {

            // Views are looked up again on every bind, so these fields always point into this
            // holder's own layout.
            this.position = position;

            // Reference to the TextView components
            mActivityTitleTextView = (TextView) itemView.findViewById(R.id.activitytitle_textView);
            mActivityDescTextView = (TextView) itemView.findViewById(R.id.activitytext_textView);
            mWordsTitleTextView = (TextView) itemView.findViewById(R.id.wordstitle_textView);
            mWordsDescTextView = (TextView) itemView.findViewById(R.id.wordstext_textView);
            mWordsLineView = (View) itemView.findViewById(R.id.words_lineView);
            mAdvicesTitleTextView = (TextView) itemView.findViewById(R.id.advicestitle_textView);
            mAdvicesDescTextView = (TextView) itemView.findViewById(R.id.advicestext_textView);
            mAdvicesLineView = (View) itemView.findViewById(R.id.advices_lineView);

            //Reference to the resource linear layout component
            mResorceLinearLayout = (LinearLayout) itemView.findViewById(R.id.resource_linearLayout);

            mVideoPlayer = (JCVideoPlayerStandard) itemView.findViewById(R.id.video_player);
            mVideoCover = (ImageView) itemView.findViewById(R.id.video_cover);

            mAttachLinearLayour = (LinearLayout) itemView.findViewById(R.id.attach_layout);
            mAttachOneButton = (AspectRatioImageView) itemView.findViewById(R.id.attachOne_imageButton);
            mAttachTwoButton = (AspectRatioImageView) itemView.findViewById(R.id.attachTwo_imageButton);
            mAttachThreeButton = (AspectRatioImageView) itemView.findViewById(R.id.attachThree_imageButton);

            //Reference to the assess title TextView
            mAssessTitleTextView = (TextView) itemView.findViewById(R.id.assesstitle_textView);

            //Reference to the assess linear layout component
            mAssessLinearLayout = (LinearLayout) itemView.findViewById(R.id.assess_layout);

            //Reference to the horizontal divider
            mAssessLine = (View) itemView.findViewById(R.id.assess_line);

            // Saved on the holder because the image click listeners created below read it when a
            // click happens, not at bind time.
            this.actionListener = clickListener;

            // Apply changes on the button attach touch event. Only to API level 11 or higher
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                // One listener is shared by all three attachment buttons. It dims a button to half
                // opacity while pressed and restores full opacity on release or cancel, as pressed
                // feedback.
                View.OnTouchListener onTouchListener =  new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Other actions such as ACTION_MOVE fall through with no change, so the
                        // button stays dimmed until an up or cancel arrives.
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                    v.setAlpha(0.5f);
                                } else {
                                    AlphaAnimation alpha = new AlphaAnimation(0.5f, 0.5f);
                                    alpha.setDuration(0); // Make animation instant
                                    alpha.setFillAfter(true); // Tell it to persist after the animation ends
                                    v.startAnimation(alpha);
                                }
                                break;
                            case MotionEvent.ACTION_UP:
                            case MotionEvent.ACTION_CANCEL:
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                    v.setAlpha(1f);
                                } else {
                                    AlphaAnimation alpha = new AlphaAnimation(1f, 1f);
                                    alpha.setDuration(0);
                                    alpha.setFillAfter(true);
                                    v.startAnimation(alpha);
                                }
                                break;
                        }
                        // Returning false leaves the event unconsumed, so the button still gets
                        // its click handling after the alpha change.
                        return false;
                    }
                };
                mAttachOneButton.setOnTouchListener(onTouchListener);
                mAttachTwoButton.setOnTouchListener(onTouchListener);
                mAttachThreeButton.setOnTouchListener(onTouchListener);
            }

            // Trimmed so leading and trailing whitespace from the data does not shift the text.
            mActivityDescTextView.setText(actividade.getDescripcionAct().toString().trim());

            // Show or hide words
            if(actividade.getPalabrasAct() != null && actividade.getPalabrasAct().trim().length() > 0){
                // The section is shown only when the words text is non-null and not blank after
                // trimming. For example "  " hides the title, body and divider.
                mWordsDescTextView.setText(actividade.getPalabrasAct().toString().trim());
                mWordsTitleTextView.setVisibility(View.VISIBLE);
                mWordsDescTextView.setVisibility(View.VISIBLE);
                mWordsLineView.setVisibility(View.VISIBLE);
            } else {
                mWordsTitleTextView.setVisibility(View.GONE);
                mWordsDescTextView.setVisibility(View.GONE);
                mWordsLineView.setVisibility(View.GONE);
            }

            // Show or hide advices
            if(actividade.getConsejosAct() != null && actividade.getConsejosAct().trim().length() > 0){
                // Same rule as the words section: advice made only of whitespace counts as absent.
                mAdvicesDescTextView.setText(actividade.getConsejosAct().toString().trim());
                mAdvicesTitleTextView.setVisibility(View.VISIBLE);
                mAdvicesDescTextView.setVisibility(View.VISIBLE);
                mAdvicesLineView.setVisibility(View.VISIBLE);
            } else {
                mAdvicesTitleTextView.setVisibility(View.GONE);
                mAdvicesDescTextView.setVisibility(View.GONE);
                mAdvicesLineView.setVisibility(View.GONE);
            }

            // Show or hide all resources
            mResorceLinearLayout.setVisibility(View.GONE);
            // Every resource view is reset first because a recycled holder may still show the
            // previous activity's links, attachments or video. The switch below then turns back on
            // only what this activity has.
            mVideoPlayer.setVisibility(View.GONE);
            mVideoCover.setVisibility(View.GONE);
            mAttachLinearLayour.setVisibility(View.GONE);
            mAttachOneButton.setVisibility(View.INVISIBLE);
            mAttachTwoButton.setVisibility(View.INVISIBLE);
            mAttachThreeButton.setVisibility(View.INVISIBLE);
            // Removes link rows added by an earlier bind. Without this, links would pile up on
            // each rebind.
            mResorceLinearLayout.removeAllViews();

            //Show the resources
            for (final Recurso resource : actividade.getRecursos()){
                // Type 1 adds a link row, type 2 fills an attachment slot and type 3 configures
                // the video player. Any other type id is skipped.
                switch (resource.getIdTipRec()){
                    case 1:
                        String link = "";
                        mResorceLinearLayout.setVisibility(View.VISIBLE);

                        // The lookbehind matches everything after the "· LINK: " prefix. In the
                        // text "· LINK: Guide", the matched span is just "Guide", so only the name
                        // becomes clickable.
                        Pattern patternLink = Pattern.compile("(?<=" + "· LINK: " + ").*");

                        if (!resource.getUrlRec().startsWith("https://") && !resource.getUrlRec().startsWith("http://")) {
                            link = "http://" + resource.getUrlRec();
                            resource.setUrlRec(link);
                        }

                        TextView textView = new TextView(context);
                        LinearLayoutCompat.LayoutParams params = new LinearLayoutCompat.LayoutParams
                                (
                                        LinearLayout.LayoutParams.MATCH_PARENT,
                                        LinearLayout.LayoutParams.WRAP_CONTENT
                                );

                        textView.setLayoutParams(params);
                        // The row text must start with the same prefix the pattern looks behind
                        // for, or Linkify finds no match.
                        textView.setText("· LINK: " + resource.getNombreRec());

                        // The scheme argument is empty and the transform filter ignores the
                        // matched name, so the link target is always the resource's full URL,
                        // while the visible text stays the resource name.
                        Linkify.addLinks(textView, patternLink, "",  (Linkify.MatchFilter) null, new Linkify.TransformFilter() {

                            @Override
                            public final String transformUrl(final Matcher match, String url) {
                                return resource.getUrlRec();
                            }
                        });
                        // ContextCompat.getColor is used from API 23 on, and the older
                        // Resources.getColor call on earlier releases.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            textView.setLinkTextColor(ContextCompat.getColor(context, R.color.red));
                        } else {
                            textView.setLinkTextColor(context.getResources().getColor(R.color.red));
                        }
                        // Padding values are raw pixels, not dp.
                        textView.setPadding(0, 8, 0, 8);
                        mResorceLinearLayout.addView(textView);
                        break;
                    case 2:
                        mAttachLinearLayour.setVisibility(View.VISIBLE);
                        String ext = "";
                        // The extension is the text after the last dot, but only when that dot is
                        // not the first character. For "files/photo.JPG" ext becomes "JPG". For
                        // ".png" or a name with no dot, ext stays empty, so the resource is not
                        // treated as an image.
                        if (resource.getUrlRec().lastIndexOf('.') > 0) {
                            ext = resource.getUrlRec().substring(resource.getUrlRec().lastIndexOf('.') + 1);
                        }

                        AspectRatioImageView attachButton = null;
                        // Takes the first free slot in order one, two, three. A fourth or later
                        // attachment finds no slot and is not shown.
                        if (mAttachOneButton.getVisibility() == View.INVISIBLE) {
                            attachButton = mAttachOneButton;
                        } else if (mAttachTwoButton.getVisibility() == View.INVISIBLE) {
                            attachButton = mAttachTwoButton;
                        } else if (mAttachThreeButton.getVisibility() == View.INVISIBLE) {
                            attachButton = mAttachThreeButton;
                        }
                        // The button is cleared before it is set up: its tag becomes the resource,
                        // its click listener is removed, and the default image id and URL are
                        // reset. This way a non-image attachment in a recycled button does not
                        // keep an earlier image or click action.
                        if (attachButton != null){
                            attachButton.setVisibility(View.VISIBLE);
                            attachButton.setTag(resource);
                            attachButton.setOnClickListener(null);
                            attachButton.setDefaultImageResId(0);
                            attachButton.setImageUrl(null, RequestManager.getInstance().doRequest().getImageLoader());

                            // Extensions are compared ignoring case. Only these six image
                            // extensions get a loaded image, a fallback icon and a click action.
                            // Other attachments show the button with no image URL and no click
                            // listener.
                            if(ext.equalsIgnoreCase("gif") ||
                                    ext.equalsIgnoreCase("jpg") ||
                                    ext.equalsIgnoreCase("jpeg") ||
                                    ext.equalsIgnoreCase("png") ||
                                    ext.equalsIgnoreCase("tif") ||
                                    ext.equalsIgnoreCase("tiff"))
                            {
                                attachButton.setDefaultImageResId(R.mipmap.ic_attach_jpg);
                                attachButton.setErrorImageResId(R.mipmap.ic_attach_jpg);
                                attachButton.setImageUrl(HttpUtils.encodePathUrl(resource.getUrlRec()), RequestManager.getInstance().doRequest().getImageLoader());
                                // This replaces the resource tag set above with the encoded URL
                                // string. The click listener reads it back as a String, so the two
                                // calls must stay in this order.
                                attachButton.setTag(HttpUtils.encodePathUrl(resource.getUrlRec()));
                                attachButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        ((BitmapDrawable)((ImageView)v).getDrawable()).getBitmap();
                                        // Hands the encoded image URL to the listener that was
                                        // stored at bind time. The result of the getBitmap call on
                                        // the line above is not used.
                                        actionListener.OnClickImage((String)v.getTag());
                                    }
                                });
                            }
                        }
                        break;
                    case 3:
                        // There is only one player per card, so when an activity has several
                        // type-3 resources the last one processed decides what is shown.
                        if (!resource.getEliminadoRec()) {
                            mVideoPlayer.setVisibility(View.VISIBLE);
                            mVideoCover.setVisibility(View.INVISIBLE);
                            // The video URL is the resource's relative path appended to a fixed
                            // assets prefix, then passed through HttpUtils.serverUrl. A null name
                            // becomes an empty title.
                            mVideoPlayer.setUp(HttpUtils.serverUrl("https://www.wappababies.net/assets/" + resource.getUrlRec()),
                                    JCVideoPlayerStandard.SCREEN_LAYOUT_LIST, resource.getNombreRec() != null ? resource.getNombreRec() : "");
                            // Context.getDrawable is only called on API 21 and later. Earlier
                            // releases load the same placeholder through ResourcesCompat.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                mVideoPlayer.thumbImageView.setImageDrawable(context.getDrawable(R.mipmap.img_default_video));
                            } else {
                                mVideoPlayer.thumbImageView.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.mipmap.img_default_video, null));
                            }
                            // CENTER_CROP fills the thumbnail area and crops the placeholder image
                            // instead of letting it appear with empty bands.
                            mVideoPlayer.thumbImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        } else {
                            mVideoPlayer.setVisibility(View.INVISIBLE);
                            mVideoCover.setVisibility(View.VISIBLE);
                        }
                        break;
                    default:
                        break;
                }
            }

            // Question rows from a previous bind are removed before new rows are added.
            mAssessLinearLayout.removeAllViews();

            //Show all Assessment questions
            if(actividade.getAlumnosGruposPreguntasActividades() != null &&
                    actividade.getAlumnosGruposPreguntasActividades().size() > 0){
                // The title, the list and the divider are shown only for a non-null, non-empty
                // question list. Otherwise all three are hidden in the else branch.
                mAssessTitleTextView.setVisibility(View.VISIBLE);
                mAssessLinearLayout.setVisibility(View.VISIBLE);
                mAssessLine.setVisibility(View.VISIBLE);
                for(int i = 0; i < actividade.getAlumnosGruposPreguntasActividades().size() ; i++){
                    // One row is inflated per question, in list order. Each entry is cast to
                    // AlumnosGruposPreguntasActividade before its question text and answer are
                    // read.
                    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View pView = inflater.inflate(R.layout.grid_question, null);

                    // Show the question
                    ((TextView) pView.findViewById(R.id.name_textView)).setText(
                            ((AlumnosGruposPreguntasActividade) actividade.getAlumnosGruposPreguntasActividades().get(i)).getPreguntasActividade().getCuestionPre()
                    );
                    mAssessLinearLayout.addView(pView);

                    // Reference to the true and false image
                    ImageView trueImageView =
                            (ImageView) pView.findViewById(R.id.true_imageView);
                    ImageView falseImageView =
                            (ImageView) pView.findViewById(R.id.false_imageView);

                    // Show the correct image false (1) or true (2) in other case just hide the two image
                    if (((AlumnosGruposPreguntasActividade) actividade.getAlumnosGruposPreguntasActividades().get(i)).getRespuestaApr() == 1) {
                        trueImageView.setVisibility(View.GONE);
                        falseImageView.setVisibility(View.VISIBLE);
                    }
                    else if (((AlumnosGruposPreguntasActividade) actividade.getAlumnosGruposPreguntasActividades().get(i)).getRespuestaApr() == 2) {
                        trueImageView.setVisibility(View.VISIBLE);
                        falseImageView.setVisibility(View.GONE);
                    }
                    else {
                        // Any answer value other than 1 or 2 shows neither mark. The false mark is
                        // made INVISIBLE rather than GONE, so the row keeps the space it would
                        // take.
                        trueImageView.setVisibility(View.GONE);
                        falseImageView.setVisibility(View.INVISIBLE);
                    }
                }
            } else {
                // With no questions, all three assessment views are hidden, so a recycled card
                // does not show stale questions.
                mAssessLine.setVisibility(View.GONE);
                mAssessTitleTextView.setVisibility(View.GONE);
                mAssessLinearLayout.setVisibility(View.GONE);
            }
        }

        /**
         * Placeholders have no content to bind, so only the position is recorded.
         */
        public void bindViewEmpty(int position) {
            this.position = position;
        }

        /**
         * Implemented by the screen that owns this adapter. OnClickImage receives the encoded
         * image URL stored in the clicked button's tag.
         */
        public interface ActionListener {
            public void OnClickImage(String imagePath);
        }
    }
}
