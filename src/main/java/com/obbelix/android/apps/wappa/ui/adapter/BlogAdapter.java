/*
 * Renders a blog feed as list rows: a section title, then one row per post, with Mascota posts and
 * other Blog posts drawn in different layouts. An empty or null list shows the title, a notice row
 * and a blank header instead. getCount and getItem map positions onto mObjectList shifted by one
 * for the title, and getView chooses a header, notice, pet or post layout from each item's type.
 * Images load through the shared Volley ImageLoader from RequestManager, and tapping a post's
 * image attachment opens FullScreenViewActivity with its encoded URL.
 */
package com.obbelix.android.apps.wappa.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.obbelix.android.apps.wappa.R;
import com.obbelix.android.apps.wappa.io.model.Blog;
import com.obbelix.android.apps.wappa.io.model.Mascota;
import com.obbelix.android.apps.wappa.io.model.Post;
import com.obbelix.android.apps.wappa.io.requestmanager.RequestManager;
import com.obbelix.android.apps.wappa.toolbox.HttpUtils;
import com.obbelix.android.apps.wappa.ui.FullScreenViewActivity;
import com.obbelix.android.apps.wappa.ui.view.AspectRatioImageView;
import com.obbelix.android.apps.wappa.ui.view.CircleImageView;

import java.text.DateFormat;
import java.util.List;
import java.util.Locale;

public class BlogAdapter extends ArrayAdapter<Object> {
    /**
     * Used to fetch strings and to start the full-screen image activity from attachment clicks.
     */
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    /**
     * Read directly by getCount and getItem and never handed to the superclass; getView casts its
     * entries to Mascota or Blog.
     */
    private List<Post> mObjectList;
    
    public BlogAdapter(Context context, List<Post> objectList) {
        super(context, android.R.layout.simple_list_item_1);

        mContext = context;
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mObjectList = objectList;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        //////////////////////////////////////////
        // Section Item
        //////////////////////////////////////////
        if (getItem(position).getClass() == String.class && !getItem(position).equals("empty")) {
            SectionViewHolder holder;
            if (convertView != null && convertView.getTag() instanceof SectionViewHolder) {
                holder = (SectionViewHolder) convertView.getTag();
            } else {
                convertView = mLayoutInflater.inflate(R.layout.layout_header, parent, false);

                // Set the views to the ViewHolder
                holder = new SectionViewHolder();
                holder.mTextView = (TextView) convertView.findViewById(R.id.title_textView);

                // Set the ViewHolder with the convertView
                convertView.setTag(holder);
            }

            holder.mTextView.setVisibility(View.VISIBLE);

            // The device locale drives the uppercasing, and trim turns the trailing " " into an
            // empty string, so that header shows no text.
            holder.mTextView.setText(getItem(position).toString().toUpperCase(Locale.getDefault()).trim());
        }

        //////////////////////////////////////////
        // No blog entries
        //////////////////////////////////////////
        else if (getItem(position).getClass() == String.class) {
            // Inflated fresh each time with no holder tag, so the recycling checks in the other
            // branches never pick it up.
            convertView = mLayoutInflater.inflate(R.layout.layout_item_text, parent, false);
            TextView infoHeaderTextView = (TextView) convertView.findViewById(R.id.info_textView);
            infoHeaderTextView.setText(mContext.getString(R.string.form_label_noblogentry));
        }

        //////////////////////////////////////////
        // Pet Item
        //////////////////////////////////////////
        else if (getItem(position).getClass() == Mascota.class) {
        	// The class check is exact, so only Mascota items get the pet layout and every other
        	// non-String falls through to the Blog cast below.
        	PetItemViewHolder holder;
            if (convertView != null && convertView.getTag() instanceof PetItemViewHolder) {
                holder = (PetItemViewHolder) convertView.getTag();
            } else {
                convertView = mLayoutInflater.inflate(R.layout.layout_item_pet, parent, false);

                // Set the views to the ViewHolder
                holder = new PetItemViewHolder();
                holder.mTitleTextView = (TextView) convertView.findViewById(R.id.title_textView);
                holder.mAuthorTextView = (TextView) convertView.findViewById(R.id.author_textView);
                holder.mDescriptionTextView = (TextView) convertView.findViewById(R.id.description_textView);
                holder.mDateTextView = (TextView) convertView.findViewById(R.id.date_textView);
                holder.mPetImageView = (NetworkImageView) convertView.findViewById(R.id.pet_imageView);
                holder.mUserImageView = (CircleImageView) convertView.findViewById(R.id.user_imageView);
            }

            final Mascota pet = (Mascota) getItem(position);

            holder.mTitleTextView.setText(pet.getTitlePost().trim());
            holder.mDescriptionTextView.setText(pet.getTextPost().trim());
            // Linkify runs after setText because it turns web addresses in the text already set
            // into tappable links.
            Linkify.addLinks(holder.mDescriptionTextView, Linkify.WEB_URLS);
            holder.mDateTextView.setText(DateFormat.getDateInstance(DateFormat.FULL).format(pet.getCreatedDate()));
            holder.mAuthorTextView.setText(pet.getAlumnosGrupos().getAlumno().getNombreCompletoAlu().trim());
            // The default resource shows while the avatar loads and the error resource if loading
            // fails, both taken from the same record that supplies the author name; the path is
            // passed through HttpUtils.encodePathUrl before Volley fetches it.
            holder.mUserImageView.setDefaultImageResId(pet.getAlumnosGrupos().getAlumno().getImageDefault());
            holder.mUserImageView.setErrorImageResId(pet.getAlumnosGrupos().getAlumno().getImageDefault());
            holder.mUserImageView.setImageUrl(HttpUtils.encodePathUrl(pet.getAlumnosGrupos().getAlumno().getImagenAlu()), RequestManager.getInstance().doRequest().getImageLoader());

            // With no image path a null URL is set, so the view shows its default or nothing
            // instead of a picture left from a recycled row.
            if(pet.getImagePost() != null && !pet.getImagePost().isEmpty()){
            	holder.mPetImageView.setImageUrl(HttpUtils.encodePathUrl(pet.getImagePost()), RequestManager.getInstance().doRequest().getImageLoader());
            } else {
            	holder.mPetImageView.setImageUrl(null, RequestManager.getInstance().doRequest().getImageLoader());
            }
            
            // The holder is tagged after binding rather than when inflating; the next getView for
            // this view still finds it through the instanceof check.
            convertView.setTag(holder);
        }

        //////////////////////////////////////////
        // Post Item
        //////////////////////////////////////////
        else {
            PostItemViewHolder holder;
            if (convertView != null && convertView.getTag() instanceof PostItemViewHolder) {
                holder = (PostItemViewHolder) convertView.getTag();
            } else {
                convertView = mLayoutInflater.inflate(R.layout.layout_item_post, parent, false);

                // Set the views to the ViewHolder
                holder = new PostItemViewHolder();
                holder.mTitleTextView = (TextView) convertView.findViewById(R.id.title_textView);
                holder.mAuthorTextView = (TextView) convertView.findViewById(R.id.author_textView);
                holder.mDescriptionTextView = (TextView) convertView.findViewById(R.id.description_textView);
                holder.mDateTextView = (TextView) convertView.findViewById(R.id.date_textView);
                holder.mAttachImageView = (AspectRatioImageView) convertView.findViewById(R.id.attachOne_imageButton);
                holder.mAttachLinearLayour = (LinearLayout) convertView.findViewById(R.id.attach_layout);
            }

            // Every item that is neither a String nor a Mascota is cast to Blog here, so the list
            // may hold only those types.
            final Blog post = (Blog) getItem(position);

            holder.mTitleTextView.setText(post.getTitlePost().trim());
            holder.mDescriptionTextView.setText(post.getTextPost().trim());
            Linkify.addLinks(holder.mDescriptionTextView, Linkify.WEB_URLS);
            holder.mDateTextView.setText(DateFormat.getDateInstance(DateFormat.FULL).format(post.getCreatedDate()));
            // The author line uses the full name from the post's trabajadore record.
            holder.mAuthorTextView.setText(post.getTrabajadore().getNombreCompletoTra().trim());

            // An attachment shows only for a non-empty image path with an image extension; every
            // other case hides both the image and its container, so recycled rows do not keep an
            // earlier attachment.
            if(post.getImagePost() != null && !post.getImagePost().isEmpty()){
            	// Touch feedback dims the attachment to half opacity on press and restores full
            	// opacity on release or cancel.
            	if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
	            	// On API 11 and newer the listener changes alpha directly; returning false
	            	// leaves the event unconsumed, so the click listener set below still fires.
	            	holder.mAttachImageView.setOnTouchListener(new View.OnTouchListener() {
	    			
	    			@Override
	    			public boolean onTouch(View v, MotionEvent event) {
	    				switch (event.getAction()) {
	    		        case MotionEvent.ACTION_DOWN: {
	    		        	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
	    		        		v.setAlpha(0.5f);
	    		            } else {
	    		                // Set a fade animation to dim
	    		                AlphaAnimation alpha = new AlphaAnimation(0.5f, 0.5f);
	    		                alpha.setDuration(0);
	    		                alpha.setFillAfter(true);
	    		                v.startAnimation(alpha);
	    		            }
	    		            break;
	    		        }
	    		        case MotionEvent.ACTION_CANCEL:
	    		        case MotionEvent.ACTION_UP: {
	    		        	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
	    		        		v.setAlpha(1);
	    		            } else {
	    		                // Set a fade animation to bright
	    		                AlphaAnimation alpha = new AlphaAnimation(1f, 1f);
	    		                alpha.setDuration(0);
	    		                alpha.setFillAfter(true);
	    		                v.startAnimation(alpha);
	    		            }
	    		            break;
	    		        }
	    		    }
	    		    return false;
	    			}
	    		});
            	}
            	
            	// Takes the text after the last dot; with no dot, lastIndexOf gives -1 and the
            	// whole path is compared. For "uploads/Photo.JPG" the extension is "JPG", which
            	// matches the list below case-insensitively.
            	String extension = post.getImagePost().substring(post.getImagePost().lastIndexOf('.')+1, post.getImagePost().length());
            	
            	if(extension.equalsIgnoreCase("gif") || extension.equalsIgnoreCase("jpg") || extension.equalsIgnoreCase("jpeg") || extension.equalsIgnoreCase("png") || extension.equalsIgnoreCase("tif") || extension.equalsIgnoreCase("tiff")){
            		// The attach icon shows while the image loads and again if loading fails.
            		holder.mAttachImageView.setDefaultImageResId(R.mipmap.ic_attach_jpg);
	            	holder.mAttachImageView.setErrorImageResId(R.mipmap.ic_attach_jpg);
	            	holder.mAttachImageView.setImageUrl(HttpUtils.encodePathUrl(post.getImagePost()), RequestManager.getInstance().doRequest().getImageLoader());
	            	// The encoded URL is kept in the image view's own tag, separate from the row's
	            	// holder tag, so the click listener reads the URL of whichever post is bound
	            	// when it is tapped.
	            	holder.mAttachImageView.setTag(HttpUtils.encodePathUrl(post.getImagePost()));
	            	
	            	holder.mAttachImageView.setOnClickListener(new View.OnClickListener() {
		       			
		       			@Override
		       			public void onClick(View v) {
		       				Intent homeIntent = new Intent(mContext, FullScreenViewActivity.class);
		       				// FullScreenViewActivity receives the address under the "urlImage"
		       				// extra.
		       				homeIntent.putExtra("urlImage", (String) v.getTag());
		       		  		mContext.startActivity(homeIntent);
		       			}
		       		});

	            	holder.mAttachImageView.setVisibility(View.VISIBLE);
	            	holder.mAttachLinearLayour.setVisibility(View.VISIBLE);
            	} else {
            		// Paths with a non-image extension get no preview at all.
            		holder.mAttachImageView.setVisibility(View.GONE);
                	holder.mAttachLinearLayour.setVisibility(View.GONE);
            	}
            	
            } else {
            	holder.mAttachImageView.setVisibility(View.GONE);
            	holder.mAttachLinearLayour.setVisibility(View.GONE);
            }
            
            // Tagged after binding, as in the pet branch, so a reused post row is recognised by
            // its holder.
            convertView.setTag(holder);
        }

        return convertView;
    }

    @Override
    public int getCount() {
    	// One extra position holds the title above the posts; an empty or null list gives three
    	// positions for title, notice and blank header.
    	if(mObjectList != null && mObjectList.size() > 0){
    		return mObjectList.size() + 1;
    	} else {
    		return 3;
    	}
    }

    @Override
    public Object getItem(int position) {
    	// With n posts, position 0 is the title and positions 1 to n return the post at
    	// position-1, so the last position n is a post. With a null or empty list, position 0 is
    	// the title, 1 is "empty" and 2 returns " ".
    	if(mObjectList != null && mObjectList.size() > 0 && position > 0 && position <= mObjectList.size() ) {
    		return mObjectList.get(position - 1);
    	} else if (position == 0){
    		// The title text comes from a string resource, so it follows the app's language.
    		return mContext.getString(R.string.title_section_blog);
    	} else if (position == getCount() - 1) {
    		return " ";	
    	} else  {
    		return "empty";
    	}
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions.
        return position;
    }

    /**
     * Section Item ViewHolder
     */
    private static class SectionViewHolder {
        TextView mTextView;
    }

    /**
     * Pet Item ViewHolder
     */
    private static class PetItemViewHolder {
        TextView mTitleTextView;
        TextView mAuthorTextView;
        TextView mDescriptionTextView;
        /**
         * Holds the post picture; its URL is set again on every bind.
         */
        NetworkImageView mPetImageView;
        CircleImageView mUserImageView;
        TextView mDateTextView;
    }
    
    /**
     * Post Item ViewHolder
     */
    private static class PostItemViewHolder {
        TextView mTitleTextView;
        TextView mAuthorTextView;
        TextView mDescriptionTextView;
        TextView mDateTextView;
        /**
         * Attachment preview whose own tag holds the encoded image URL read by its click listener.
         */
        AspectRatioImageView mAttachImageView;
        LinearLayout mAttachLinearLayour;
    }
}
