/*
 * Turns a list of authorization records into list rows, adding a blank header after the records
 * or, when the list is null or empty, a blank header, a notice row and another blank header.
 * getCount and getItem derive these virtual positions from mObjectList, and getView picks a
 * header, notice or authorization layout from each item's type and value. Authorization rows show
 * a ✓ or ✕ status, a pending deadline with accept and reject buttons, or an expiry notice. The
 * buttons report the shown record through the AuthorizationsButtonListener given to the
 * constructor.
 */
package com.obbelix.android.apps.wappa.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbelix.android.apps.wappa.R;
import com.obbelix.android.apps.wappa.WappaBabiesContext;
import com.obbelix.android.apps.wappa.io.model.Autorizacione;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.time.DateUtils;

public class AuthorizationsAdapter extends ArrayAdapter<Object> {
    // Items variables
    private Context mContext;
    /**
     * Read directly by getCount and getItem instead of being handed to the superclass, so the
     * ArrayAdapter's own item storage stays empty; a null list is treated like an empty one.
     */
    private List<Object> mObjectList;
    private LayoutInflater mLayoutInflater;
    
    /**
     * Called from the button listeners set in getView, so it must be non-null whenever a pending
     * row can be tapped.
     */
    private AuthorizationsButtonListener mButtonClickListener;

    // Constructor
    public AuthorizationsAdapter(Context context, List<Object> objectList, AuthorizationsButtonListener buttonListener) {
        // Only the context and a layout id reach the superclass; rows are built by the overridden
        // getView from its own layouts.
        super(context, R.layout.layout_item_assessment_detail);

        mContext = context;
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mObjectList = objectList;
        mButtonClickListener = buttonListener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        //////////////////////////////////////////
        // Section Item
        //////////////////////////////////////////
        if (getItem(position).getClass() == String.class && !getItem(position).equals("empty")) {
            SectionViewHolder holder;
            // A recycled view is reused only when its tag shows it was built as a header, because
            // the same ListView also recycles notice and authorization rows.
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

            // Any String other than "empty" lands in this branch, so a String placed in the list
            // itself also renders as an uppercased header; the padding marker "title" shows a
            // single space instead.
            if (!getItem(position).equals("title")) {
                holder.mTextView.setText(getItem(position).toString().toUpperCase(Locale.getDefault()).trim());
            } else {
                holder.mTextView.setText(" ");
            }
        }

        //////////////////////////////////////////
        // No authorizations
        //////////////////////////////////////////
        else if (getItem(position).getClass() == String.class) {
            // The notice row is inflated on every call and gets no holder tag, so the header and
            // authorization branches never reuse it.
            convertView = mLayoutInflater.inflate(R.layout.layout_item_text, parent, false);
            TextView infoHeaderTextView = (TextView) convertView.findViewById(R.id.info_textView);
            infoHeaderTextView.setText(mContext.getString(R.string.text_no_authorizationes));
        }

        //////////////////////////////////////////
        // Authorization Item
        //////////////////////////////////////////
        else {
            ItemViewHolder holder;
            if (convertView != null && convertView.getTag() instanceof ItemViewHolder) {
                holder = (ItemViewHolder) convertView.getTag();
            } else {
                convertView = mLayoutInflater.inflate(R.layout.layout_item_authorization, parent, false);

                // Set the views to the ViewHolder
                holder = new ItemViewHolder();
                holder.mTitleTextView = (TextView) convertView.findViewById(R.id.title_textView);
                holder.mDateTextView = (TextView) convertView.findViewById(R.id.date_textView);
                holder.mInfoTextView = (TextView) convertView.findViewById(R.id.info_textView);
                holder.mButtonsView = (LinearLayout) convertView.findViewById(R.id.buttonsLayout);
                holder.mAuthButton = (Button) convertView.findViewById(R.id.authButton);
                holder.mUnauthButton = (Button) convertView.findViewById(R.id.unauthButton);

                // Set the ViewHolder with the convertView
                convertView.setTag(holder);
            }

            // Every item that is not a String reaches this cast, so the list may hold only Strings
            // and Autorizacione records.
            final Autorizacione auto = (Autorizacione) getItem(position);
            
            holder.mTitleTextView.setText(auto.getTituloAut().trim());
            // The long localized date follows the description only when the record has one.
            if(auto.getFechaAut() != null){
                holder.mInfoTextView.setText(auto.getDescripcionAut().trim() + ". " + DateFormat.getDateInstance(DateFormat.LONG).format(auto.getFechaAut()));
            } else {
                holder.mInfoTextView.setText(auto.getDescripcionAut().trim());
            }
            
            // Listeners are set again on every bind so that a recycled row's buttons act on the
            // record now shown, captured as the final auto.
            holder.mAuthButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mButtonClickListener.onAcceptButtonClick(auto);
				}
			});
            
            holder.mUnauthButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mButtonClickListener.onRejectButtonClick(auto);
				}
			});
            
            // The date line is cleared and the buttons hidden first, because a recycled view may
            // still show the previous record's status; only the pending branch below shows the
            // buttons again.
            holder.mDateTextView.setText("");
            
            holder.mButtonsView.setVisibility(View.GONE);
            
            // Status comes from the first entry of the relatives list: 1 means accepted, 0 means
            // rejected, and any other value or a null list falls through to the deadline checks.
            if(auto.getFamiliaresAlumnosAutorizaciones() != null && auto.getFamiliaresAlumnosAutorizaciones().get(0).getEstadoFau() == 1){
            	holder.mTitleTextView.setText("✓ " + auto.getTituloAut().trim());
            	
            	// The name comes from the relative attached to that entry, or is empty when that
            	// relative has no name; when the entry has no relative, the relative held by the
            	// WappaBabiesContext singleton is named.
            	if(auto.getFamiliaresAlumnosAutorizaciones().get(0).getFamiliaresAlumno() != null) {
            		holder.mDateTextView.setText(mContext.getString(R.string.button_authorizated) + " " +
            				(auto.getFamiliaresAlumnosAutorizaciones().get(0).getFamiliaresAlumno().getFamiliare().getNombreFam() != null ?
            						auto.getFamiliaresAlumnosAutorizaciones().get(0).getFamiliaresAlumno().getFamiliare().getNombreFam().toString() :
            						""));
            	} else {
            		holder.mDateTextView.setText(mContext.getString(R.string.button_authorizated) + " " +
            				WappaBabiesContext.getInstance().getRelative().getNombreFam().toString());
            	}
            	
            } else if(auto.getFamiliaresAlumnosAutorizaciones() != null && auto.getFamiliaresAlumnosAutorizaciones().get(0).getEstadoFau() == 0){
            	// Same naming rule as the accepted case, with the ✕ mark and the not-authorized
            	// label.
            	holder.mTitleTextView.setText("✕ " + auto.getTituloAut().trim());
            	
            	if(auto.getFamiliaresAlumnosAutorizaciones().get(0).getFamiliaresAlumno() != null) {
            		holder.mDateTextView.setText(mContext.getString(R.string.button_no_authorizated) + " " + 
            				(auto.getFamiliaresAlumnosAutorizaciones().get(0).getFamiliaresAlumno().getFamiliare().getNombreFam() != null ?
            						auto.getFamiliaresAlumnosAutorizaciones().get(0).getFamiliaresAlumno().getFamiliare().getNombreFam().toString() :
            						""));
            	} else {
            		holder.mDateTextView.setText(mContext.getString(R.string.button_no_authorizated) + " " +
            				WappaBabiesContext.getInstance().getRelative().getNombreFam().toString());
            	}
            	
            }
            
            else if(DateUtils.isSameDay(auto.getFecha_finAut(), new Date()) || !auto.getFecha_finAut().before(new Date())){
            	// The row stays open while the end date is today or later; isSameDay is needed
            	// because an end date stored as midnight is before the current time. For example,
            	// an end date of today at 00:00 checked at 15:00 fails !before(now) but passes
            	// isSameDay, so the deadline and both buttons are shown.
            	holder.mDateTextView.setText(mContext.getString(R.string.text_authorization_day) + " " + DateFormat.getDateInstance(DateFormat.LONG).format(auto.getFecha_finAut()));
            	holder.mButtonsView.setVisibility(View.VISIBLE);
            	
            } else {
            	// The end date falls on an earlier day and no answer was recorded, so the row is
            	// marked expired and the buttons stay hidden.
            	holder.mTitleTextView.setText("✕ " + auto.getTituloAut().trim());
            	holder.mDateTextView.setText(mContext.getString(R.string.button_expired) + " " + DateFormat.getDateInstance(DateFormat.LONG).format(auto.getFecha_finAut()));
            }
            
        }
        return convertView;
    }

    @Override
    public int getCount() {
    	// A non-empty list gets one extra position for the trailing header; otherwise three
    	// positions hold header, notice and header.
    	if(mObjectList != null && mObjectList.size() > 0){
    		return mObjectList.size() + 1;
    	} else {
    		return 3;
    	}
    }

    @Override
    public Object getItem(int position) {
    	// With n records, positions 0 to n-1 map straight to the list and position n returns
    	// "title". With a null or empty list, positions 0 and 2 return "title" and position 1
    	// returns "empty", which getView turns into the no-authorizations notice.
    	if(mObjectList != null && mObjectList.size() > 0 && position < mObjectList.size() ) {
    		return mObjectList.get(position);
    	} else if (position == 0 || position == getCount() - 1){
    		return "title";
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
     * Authorization Item ViewHolder
     */
    private static class ItemViewHolder {
        TextView mTitleTextView;
        TextView mDateTextView;
        TextView mInfoTextView;
        /**
         * Shown only for pending authorizations; getView hides it before choosing a status.
         */
        LinearLayout mButtonsView;
        Button mAuthButton;
        Button mUnauthButton;
    }
    
    /*
     * Authorizations Button Listener
     */
    public interface AuthorizationsButtonListener {
		/**
		 * Implemented by the constructor's caller, which receives the record of the tapped row,
		 * with accept and reject reported separately.
		 */
		public void onAcceptButtonClick(Autorizacione autorizacione);
		public void onRejectButtonClick(Autorizacione autorizacione);
	}
}
