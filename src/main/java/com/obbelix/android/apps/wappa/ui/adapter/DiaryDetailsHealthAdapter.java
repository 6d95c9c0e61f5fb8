/*
 * Lays out the medication part of one day's ControlDiario as a flat list whose positions are
 * computed, not stored. Position 0 is the header, then come the medication slots, the optional
 * mark and remark rows, and the footer. getCount, getItem, getItemViewType and getRemark all
 * derive a row's meaning from the same arithmetic over the daily control, so they agree only while
 * it stays unchanged between calls. getView inflates a new view for every type except medication
 * rows, which reuse convertView through an ItemViewHolder tag.
 */
package com.obbelix.android.apps.wappa.ui.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.obbelix.android.apps.wappa.R;
import com.obbelix.android.apps.wappa.io.model.ControlDiario;
import com.obbelix.android.apps.wappa.io.model.ControlesDiariosMedicamentos;

/**
 * Health tab of a diary. Rows: header (with the add button when a listener is given), one row per
 * medication (or a "no medications" row), the usual and non-usual medication marks and the remark
 * when set, and the validity footer. getItem returns the medication of a medication row and null
 * for any other row. Medication rows have view type 21, the type the swipe menu is built for.
 */
public class DiaryDetailsHealthAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private ControlDiario mDailyControl;
    private View.OnClickListener buttonClickListener;

    private static class ItemViewHolder {
        TextView mNameTextView;
    }

    public DiaryDetailsHealthAdapter(Context context, ControlDiario dailyControl, View.OnClickListener buttonClickListener) {
        super();
        this.mContext = context;
        this.mDailyControl = dailyControl;
        this.buttonClickListener = buttonClickListener;

        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * At least one slot, so an empty medication list still reserves the "no medications" row.
     * Example: 0 medications give 1 slot, 3 give 3.
     */
    private int getMedicationRows() {
        return Math.max(mDailyControl.getControlesDiariosMedicamentos().size(), 1);
    }

    /**
     * Text of the row after the medication rows, or null for the footer.
     */
    private String getRemark(int position) {
        // index counts from the first row after the medication slots, and each set mark consumes
        // one index; the post-decrement runs only when the flag is set, because && short-circuits.
        // Example with one medication, both marks and a remark: position 3 gives index 1, so the
        // usual mark is skipped and the non-usual mark is returned; position 4 reaches the remark.
        int index = position - 1 - getMedicationRows();
        if (mDailyControl.getHabitualMedDia() && index-- == 0)
            return mContext.getString(R.string.diary_text_habitual_medication);
        if (mDailyControl.getNohabitualMedDia() && index-- == 0)
            return mContext.getString(R.string.diary_text_nohabitual_medication);
        if (mDailyControl.getObsMedDia() != null && index == 0)
            return mContext.getString(R.string.text_remarks) + " " + mDailyControl.getObsMedDia().trim();
        return null;
    }

    @Override
    public int getCount() {
        // Header, medication slots, one row per set mark or remark, then the footer. Example: 2
        // medications, usual mark only, no remark gives 1 + 2 + 1 + 0 + 0 + 1 = 5.
        return 1 + getMedicationRows()
                + (mDailyControl.getHabitualMedDia() ? 1 : 0)
                + (mDailyControl.getNohabitualMedDia() ? 1 : 0)
                + (mDailyControl.getObsMedDia() != null ? 1 : 0)
                + 1;
    }

    @Override
    public Object getItem(int i) {
        // Position i maps to medication i - 1; the header, the no-medications row and every later
        // row give null.
        if (i > 0 && i <= mDailyControl.getControlesDiariosMedicamentos().size())
            return mDailyControl.getControlesDiariosMedicamentos().get(i - 1);
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getItemViewType(int position) {
        // 0 header, 21 medication, 9 no medications, 22 mark or remark, 4 footer.
        if (position == 0) {
            return 0;
        } else if (getItem(position) != null) {
            return 21;
        } else if (position <= getMedicationRows()) {
            return 9;
        } else if (position == getCount() - 1) {
            return 4;
        } else {
            return 22;
        }
    }

    @Override
    public int getViewTypeCount() {
        // 23 keeps the largest type value, 22, inside the 0 to count - 1 range that the adapter
        // contract requires.
        return 23;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        View view;

        if (getItemViewType(i) == 0) {
            view = mLayoutInflater.inflate(R.layout.layout_header, viewGroup, false);

            TextView titleTextView = (TextView) view.findViewById(R.id.title_textView);
            ImageButton titleImageButton = (ImageButton) view.findViewById(R.id.title_imageButton);

            titleTextView.setVisibility(View.VISIBLE);
            titleTextView.setText(mContext.getString(R.string.title_section_medication));
            // Without a listener the button is INVISIBLE rather than GONE, so the header keeps its
            // size.
            if (buttonClickListener != null) {
                titleImageButton.setVisibility(View.VISIBLE);
                titleImageButton.setOnClickListener(buttonClickListener);
                titleImageButton.setImageResource(R.drawable.button_add_med_selector);
            } else {
                titleImageButton.setVisibility(View.INVISIBLE);
            }
        } else if (getItemViewType(i) == 4) {
            view = mLayoutInflater.inflate(R.layout.layout_footer, viewGroup, false);

            TextView footerTextView = (TextView) view.findViewById(R.id.footer_TextView);
            footerTextView.setVisibility(View.VISIBLE);
            footerTextView.setText(mContext.getResources().getString(R.string.text_validity_medication));
        } else if (getItemViewType(i) == 21) {
            ItemViewHolder holder;

            // A view recycled from another row kind would carry no ItemViewHolder tag, so it is
            // not reused here.
            if (convertView != null && convertView.getTag() instanceof ItemViewHolder) {
                holder = (ItemViewHolder) convertView.getTag();
            } else {
                convertView = mLayoutInflater.inflate(R.layout.layout_item_text, viewGroup, false);
                holder = new ItemViewHolder();
                holder.mNameTextView = (TextView) convertView.findViewById(R.id.info_textView);
            }

            ControlesDiariosMedicamentos medication = (ControlesDiariosMedicamentos) getItem(i);
            holder.mNameTextView.setText(medication.getNombreMedic().trim());

            // The tag is set on both paths, so a freshly inflated view can be reused on a later
            // call.
            convertView.setTag(holder);
            view = convertView;
        } else if (getItemViewType(i) == 9) {
            // The empty-list row reuses the remark layout with plain, unstyled text.
            view = mLayoutInflater.inflate(R.layout.layout_group_daily_control_observation, viewGroup, false);

            TextView observationTextView = (TextView) view.findViewById(R.id.observationTextView);
            observationTextView.setText(mContext.getString(R.string.form_label_no_medications));
        } else {
            view = mLayoutInflater.inflate(R.layout.layout_group_daily_control_observation, viewGroup, false);

            TextView observationTextView = (TextView) view.findViewById(R.id.observationTextView);
            // Type 22 covers only positions between the slots and the footer, each of which maps
            // to a mark or the remark, so getRemark returns text here. Mark rows do not start with
            // the remarks label and stay unstyled.
            SpannableString remark = new SpannableString(getRemark(i));
            // Only the label prefix of the remark is styled.
            if (remark.toString().startsWith(mContext.getString(R.string.text_remarks)))
                remark.setSpan(new TextAppearanceSpan(mContext, R.style.BlackText), 0,
                        mContext.getString(R.string.text_remarks).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            observationTextView.setText(remark, TextView.BufferType.SPANNABLE);
        }

        return view;
    }
}
