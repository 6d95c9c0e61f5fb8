/*
 * Shows a daily control's authorized pickup person as three rows: a header, the person row and a
 * footer with a validity note. Every value is read directly from the ControlDiarioOld passed to
 * the constructor; getItem returns null and getView does not use it. The header's add-person
 * button appears only when no pickup name is stored and a click listener was supplied.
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
import com.obbelix.android.apps.wappa.io.model.ControlDiarioOld;

public class DailyControlAuthorizationAdapter extends BaseAdapter {

    private LayoutInflater mLayoutInflater;
    private View.OnClickListener buttonClickListener;
    private Context mContext;

    /**
     * Source of the pickup name and relation. It must be non-null, since getView and
     * getItemViewType call its getters without a check.
     */
    private ControlDiarioOld mDailyControl;

    public DailyControlAuthorizationAdapter(Context context, ControlDiarioOld dailyControl, View.OnClickListener onClickListener){
        mContext =  context;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mDailyControl = dailyControl;
        buttonClickListener = onClickListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The header and footer are inflated anew on every call and never reuse convertView, so
        // they need no holder.
        if (position == 0){
            convertView = mLayoutInflater.inflate(R.layout.layout_header, parent, false);

            TextView titleHeader = (TextView) convertView.findViewById(R.id.title_textView);
            ImageButton imageHeader = (ImageButton) convertView.findViewById(R.id.title_imageButton);

            titleHeader.setVisibility(View.VISIBLE);
            titleHeader.setText(mContext.getString(R.string.title_section_authorized_person));

            // The button is offered only when the name is null or empty and a listener exists.
            // Otherwise it is made INVISIBLE, which still keeps its space in the header.
            if ((mDailyControl.getRecogida_nombreCon() == null || mDailyControl.getRecogida_nombreCon().isEmpty())
                    && buttonClickListener != null){
                imageHeader.setVisibility(View.VISIBLE);
                imageHeader.setOnClickListener(buttonClickListener);
                imageHeader.setImageResource(R.drawable.button_add_person_selector);
            } else {
                imageHeader.setVisibility(View.INVISIBLE);
            }
        } else if (position == 2){
            convertView = mLayoutInflater.inflate(R.layout.layout_footer, parent, false);

            TextView titleFooter = (TextView) convertView.findViewById(R.id.footer_TextView);
            titleFooter.setVisibility(View.VISIBLE);
            titleFooter.setText(mContext.getResources().getString(R.string.text_validity_authorization));
        } else if (position == 1 && mDailyControl.getRecogida_nombreCon() != null && !mDailyControl.getRecogida_nombreCon().isEmpty()) {
            ItemViewHolder holder;
            if (convertView != null && convertView.getTag() instanceof ItemViewHolder) {
                holder = (ItemViewHolder) convertView.getTag();
            } else {
                convertView = mLayoutInflater.inflate(R.layout.layout_item_text, parent, false);
                holder = new ItemViewHolder();
                holder.mNameTextView = (TextView) convertView.findViewById(R.id.info_textView);
            }

            String relation = mDailyControl.getRecogida_relacionCon();
            // Name and relation are each trimmed and joined as the name followed by the relation
            // in parentheses. A null relation leaves just the name.
            holder.mNameTextView.setText(mDailyControl.getRecogida_nombreCon().trim() + (relation != null ? " (" + relation.trim() + ")" : ""));

            convertView.setTag(holder);
        } else {
            convertView = mLayoutInflater.inflate(R.layout.layout_item_text, parent, false);

            TextView noMedicationTextView = (TextView) convertView.findViewById(R.id.info_textView);
            noMedicationTextView.setText(mContext.getString(R.string.form_label_no_authorized_person_control));
        }

        return convertView;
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

    @Override
    public int getViewTypeCount() {
        return 5;
    }

    @Override
    public int getItemViewType(int position) {
        // Row 1 gets type 0 or 1 when a name exists, depending on whether a listener was given,
        // and type 3 when none exists. A reused view at row 1 therefore matches the current kind.
        // The header is 2 and the footer 4, all below the five types declared by getViewTypeCount.
        if (position ==  1 && (mDailyControl.getRecogida_nombreCon() != null && !mDailyControl.getRecogida_nombreCon().isEmpty()) && buttonClickListener != null) {
            return 0;
        } else if (position == 1 && (mDailyControl.getRecogida_nombreCon() != null && !mDailyControl.getRecogida_nombreCon().isEmpty())){
            return 1;
        } else if (position == 0) {
            return 2;
        } else if (position == 1) {
            return 3;
        } else {
            return 4;
        }
    }

    private static class ItemViewHolder {
        TextView mNameTextView;
    }
}
