/*
 * Lists a daily control's medications between a header and a footer, taking every row from a list
 * supplied by the caller. The first element supplies the header title through its trimmed
 * toString, and the last position always becomes the validity footer whatever its element is. In
 * between, each MedicationDailyControl shows its trimmed name and each String shows the fixed
 * no-medications label. The header's add-medication button is shown only when a click listener is
 * given.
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
import com.obbelix.android.apps.wappa.io.model.MedicationDailyControl;

import java.util.List;

public class DailyControlHealthAdapter extends BaseAdapter {

    /**
     * Held by reference and read on every call; getCount and getItem go straight to it.
     */
    private List<Object> mObjectList;

    private LayoutInflater mLayoutInflater;
    private View.OnClickListener buttonClickListener;
    private Context mContext;

    public DailyControlHealthAdapter(Context context, List<Object> objectList, View.OnClickListener onClickListener){
        mContext =  context;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        mObjectList = objectList;

        buttonClickListener = onClickListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position == 0){
            convertView = mLayoutInflater.inflate(R.layout.layout_header, parent, false);

            TextView titleHeader = (TextView) convertView.findViewById(R.id.title_textView);
            ImageButton imageHeader = (ImageButton) convertView.findViewById(R.id.title_imageButton);

            titleHeader.setVisibility(View.VISIBLE);
            titleHeader.setText(getItem(position).toString().trim());

            // Without a listener, the button is left as the header layout defines it.
            if (buttonClickListener != null){
                imageHeader.setVisibility(View.VISIBLE);
                imageHeader.setImageResource(R.drawable.button_add_med_selector);
                imageHeader.setOnClickListener(buttonClickListener);
            }
        } else if (position == getCount()-1){
            convertView = mLayoutInflater.inflate(R.layout.layout_footer, parent, false);

            TextView titleFooter = (TextView) convertView.findViewById(R.id.footer_TextView);
            titleFooter.setVisibility(View.VISIBLE);
            titleFooter.setText(mContext.getResources().getString(R.string.text_validity_medication));
        } else if (getItem(position).getClass() != String.class) {
            ItemViewHolder holder;
            if (convertView != null && convertView.getTag() instanceof ItemViewHolder) {
                holder = (ItemViewHolder) convertView.getTag();
            } else {
                convertView = mLayoutInflater.inflate(R.layout.layout_item_text, parent, false);
                holder = new ItemViewHolder();
                holder.mNameTextView = (TextView) convertView.findViewById(R.id.info_textView);
            }

            MedicationDailyControl medication = (MedicationDailyControl) getItem(position);

            holder.mNameTextView.setText(medication.getNombreMedic().trim());

            convertView.setTag(holder);
        } else {
            // A String in the middle marks the empty-medication case; its own text is ignored in
            // favour of the fixed label.
            convertView = mLayoutInflater.inflate(R.layout.layout_group_daily_control_observation, parent, false);

            TextView observationTextView = (TextView) convertView.findViewById(R.id.observationTextView);
            observationTextView.setText(mContext.getString(R.string.form_label_no_medications));
        }

        return convertView;
    }

    @Override
    public int getCount() {
        return mObjectList.size();
    }

    @Override
    public Object getItem(int i) {
        return mObjectList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getViewTypeCount() {
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        // Medication rows share type 0 so their views can be recycled among themselves. Position
        // 1, when not a medication, is the placeholder type 1, and the footer is 3. The header and
        // any other row get 2.
        if (getItem(position).getClass() == MedicationDailyControl.class){
            return 0;
        } else if (position == 1) {
            return 1;
        } else if (position == getCount()-1) {
            return 3;
        } else {
            return 2;
        }
    }

    private static class ItemViewHolder {
        TextView mNameTextView;
    }
}
