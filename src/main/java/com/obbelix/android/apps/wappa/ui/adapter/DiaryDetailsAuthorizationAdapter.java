/*
 * Shows a three-row list for one daily record's authorized person: a header, a body row and a
 * validity footer. The body row shows the person's name, plus the relation when one is recorded,
 * or else a no-authorized-person message. The header shows an add-person button only when no name
 * is recorded and a click listener was supplied. getItemViewType splits position 1 by these same
 * conditions, so a recycled row is only offered back for the same kind of content.
 */
package com.obbelix.android.apps.wappa.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.obbelix.android.apps.wappa.R;
import com.obbelix.android.apps.wappa.io.model.ControlDiario;

public class DiaryDetailsAuthorizationAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private ControlDiario mDailyControl;
    /**
     * This may be null. Then no add button is shown, and a named body row gets view type 1 instead
     * of 0.
     */
    private View.OnClickListener buttonClickListener;

    private static class ItemViewHolder {
        TextView mNameTextView;
    }

    public DiaryDetailsAuthorizationAdapter(Context context, ControlDiario selectedFeeding, View.OnClickListener buttonClickListener) {
        super();
        this.mContext = context;
        this.mDailyControl = selectedFeeding;
        this.buttonClickListener = buttonClickListener;

        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return 3;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * There are five types: 0 and 1 are the named body row with and without a listener, 2 the
     * header, 3 the unnamed body row and 4 the footer at position 2. ListView only passes back a
     * convertView of the same type, so the named branch of getView only receives rows it built
     * itself.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 1 && mDailyControl.getRecNombreDia() != null && !mDailyControl.getRecNombreDia().isEmpty() && buttonClickListener != null) {
            return 0;
        } else if (position == 1 && mDailyControl.getRecNombreDia() != null && !mDailyControl.getRecNombreDia().isEmpty()) {
            return 1;
        } else if (position == 0) {
            return 2;
        } else if (position == 1) {
            return 3;
        } else {
            return 4;
        }
    }

    @Override
    public int getViewTypeCount() {
        return 5;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        View view;

        if (i == 0) {
            view = mLayoutInflater.inflate(R.layout.layout_header, viewGroup, false);

            TextView titleTextView = (TextView) view.findViewById(R.id.title_textView);
            ImageButton titleImageButton = (ImageButton) view.findViewById(R.id.title_imageButton);

            titleTextView.setVisibility(View.VISIBLE);
            titleTextView.setText(mContext.getString(R.string.title_section_authorized_person));
            if (mDailyControl.getRecNombreDia() == null || mDailyControl.getRecNombreDia().isEmpty()) {
                if (buttonClickListener != null) {
                    titleImageButton.setVisibility(View.VISIBLE);
                    titleImageButton.setOnClickListener(buttonClickListener);
                    titleImageButton.setImageResource(R.drawable.button_add_person_selector);
                } else {
                    titleImageButton.setVisibility(View.INVISIBLE);
                }
            } else {
                titleImageButton.setVisibility(View.INVISIBLE);
            }
        } else if (i == 2) {
            view = mLayoutInflater.inflate(R.layout.layout_footer, viewGroup, false);

            TextView footerTextView = (TextView) view.findViewById(R.id.footer_TextView);
            footerTextView.setVisibility(View.VISIBLE);
            footerTextView.setText(mContext.getResources().getString(R.string.text_validity_authorization));
        } else if (i == 1 && mDailyControl.getRecNombreDia() != null && !mDailyControl.getRecNombreDia().isEmpty()) {

            ItemViewHolder holder;

            // A recycled row is reused only when its tag already holds a holder; otherwise a new
            // row and holder are built.
            if (convertView != null && convertView.getTag() instanceof ItemViewHolder) {
                holder = (ItemViewHolder) convertView.getTag();
            } else {
                convertView = mLayoutInflater.inflate(R.layout.layout_item_text, viewGroup, false);

                holder = new ItemViewHolder();

                holder.mNameTextView = (TextView) convertView.findViewById(R.id.info_textView);
            }

            String authorizedName = mDailyControl.getRecNombreDia().trim();
            String authorizedRelation = mDailyControl.getRecRelDia();

            // Shown as "Name (Relation)" with both parts trimmed, or the name alone when no
            // relation is recorded.
            holder.mNameTextView.setText(authorizedName + (authorizedRelation != null ? " (" + authorizedRelation.trim() + ")" : ""));

            // Storing the holder in the tag lets later calls skip the findViewById lookup.
            convertView.setTag(holder);

            view = convertView;
        } else {
            view = mLayoutInflater.inflate(R.layout.layout_item_text, viewGroup, false);

            TextView searchTypeTextView = (TextView) view.findViewById(R.id.info_textView);
            searchTypeTextView.setText(mContext.getString(R.string.form_label_no_authorized_person_control));
        }

        return view;
    }
}
