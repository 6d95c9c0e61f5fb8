/*
 * Binds one child's health record to a fixed sequence of rows. These are a lunch-type spinner,
 * section titles, and free-text fields for operations, allergies, allergy treatment and remarks,
 * plus one row per medication or a single no-medication row. getItem maps each position to a tag
 * string or a medication, getItemViewType turns that into a view type, and getView inflates or
 * reuses the matching layout and binds it from the shared Alumno. Edits go straight back into that
 * Alumno: text watchers store trimmed text as the user types, and the spinner stores the chosen
 * lunch type id and notifies the listener. setEnabledControls flips one flag and triggers a
 * rebind.
 */
package com.obbelix.android.apps.wappa.ui.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.obbelix.android.apps.wappa.R;
import com.obbelix.android.apps.wappa.WappaBabiesContext;
import com.obbelix.android.apps.wappa.io.model.Alumno;
import com.obbelix.android.apps.wappa.io.model.MedicationChildren;

/**
 * With M medications (M at least 1) the rows are: 0 feed title, 1 spinner, 2 operations title, 3
 * operations text, 4 allergies title, 5 allergies text, 6 treatment text, 7 medication title, then
 * 8 to 7 + M medications. The last three rows are the remarks title, the remarks text and a blank
 * title. With no medications, position 8 holds the no-medication row, so M = 0 and M = 1 both give
 * 12 rows.
 */
public class ChildrenHealthAdapter extends BaseAdapter {

    /**
     * Character cap for the operations, allergies and allergy treatment fields; the remarks field
     * uses MAX_LENGHT_BIG instead.
     */
    private static final int MAX_LENGHT = 300;
    private static final int MAX_LENGHT_BIG = 500;

    private LayoutInflater mLayoutInflater;
    private View.OnClickListener mButtonClickListener;
    private Context mContext;

    private ChildrenHealthSpinnerListener mSpinnerListener;

    /**
     * Record shown and edited in place: the spinner listener and the text watchers write into it
     * directly, so callers read the user's edits from this same object.
     */
    public Alumno mChildren;
    /**
     * Starts true. When false, the spinner and text fields are disabled, the medication add button
     * is hidden, and medication rows switch to their own view type.
     */
    private boolean enabled = true;

    /**
     * The click listener goes on the add button of the medication title row, and the spinner
     * listener hears lunch-type changes. If children is null, the fields show empty, the spinner
     * gets no choices and there are 12 rows.
     */
    public ChildrenHealthAdapter(Context context, Alumno children, View.OnClickListener onClickListener, ChildrenHealthSpinnerListener spinnerListener) {
        mContext =  context;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        mChildren = children;

        mButtonClickListener = onClickListener;

        mSpinnerListener = spinnerListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position == 1){
            SpinnerViewHolder holder;
            // A convertView is reused only when its tag shows it was built for this kind of row;
            // otherwise a fresh layout is inflated.
            if (convertView != null && convertView.getTag() instanceof SpinnerViewHolder){
                holder = (SpinnerViewHolder) convertView.getTag();
            } else {
                convertView = mLayoutInflater.inflate(R.layout.layout_group_daily_control_type_lunch, parent, false);
                holder = new SpinnerViewHolder();
                holder.mSpinner = (Spinner) convertView.findViewById(R.id.spinner);
            }

            // The choices adapter is rebuilt on every bind, so it always reflects the record's
            // current lunch types.
            if (mChildren != null){
                // Creates an ArrayAdapter using the lunch types and a default spinner layout
                ArrayAdapter adapter = new ArrayAdapter<>(mContext, android.R.layout.simple_spinner_item, mChildren.getTiposComedor());
                // Specifies the layout to use when the list of choices appears
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                // Applies the adapter to the spinner
                holder.mSpinner.setAdapter(adapter);
            }

            if (mChildren != null){
                // A stored id of 0 counts as unset, and the spinner is preselected on the entry
                // whose id is 4.
                if (mChildren.getIdComAlu() != 0){
                    holder.mSpinner.setSelection(mChildren.getTipoComedorIndexById(mChildren.getIdComAlu()));
                } else {
                    holder.mSpinner.setSelection(mChildren.getTipoComedorIndexById(4));
                }
            }

            // Attached after setSelection. It acts only when the reported entry's id differs from
            // the stored one, so re-reporting the stored choice does nothing. The default picked
            // for a zero id can fire the callback and store that id. The listener is told the new
            // position before the record is updated.
            holder.mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
                public void onItemSelected(AdapterView<?> parent, View view, int pos, long id){
                    if (mChildren.getTipoComedorIdByIndex(pos) != mChildren.getIdComAlu()){
                        mSpinnerListener.onSpinnerChange(pos);

                        // Guardar nueva opcion
                        mChildren.setIdComAlu(mChildren.getTipoComedorIdByIndex(pos));
                    }
                }

                public void onNothingSelected(AdapterView<?> parent){

                }
            });

            holder.mSpinner.setEnabled(enabled);

            convertView.setTag(holder);
        } else if (!getItem(position).getClass().equals(MedicationChildren.class) && position != 8){
            // Text rows are fixed at 3, 5 and 6, plus the remarks field. That field sits second
            // from the end, so it moves with the medication count.
            if (position == 3 || position == 5 || position == 6 || position == getCount() - 2){
                EditViewHolder holder;
                if (convertView != null && convertView.getTag() instanceof EditViewHolder){
                    holder = (EditViewHolder) convertView.getTag();
                } else {
                    convertView = mLayoutInflater.inflate(R.layout.layout_item_edittext, parent, false);
                    holder = new EditViewHolder();
                    holder.mEditText = (EditText) convertView.findViewById(R.id.editText);
                }

                // The previous watcher is detached before setText. Otherwise setText would fire
                // it, and each rebind would stack one more watcher on the reused field.
                if (holder.mWatcher != null){
                    holder.mEditText.removeTextChangedListener(holder.mWatcher);
                }
                if (position == 3){
                    holder.mEditText.setEnabled(enabled);
                    holder.mEditText.setHint(mContext.getString(R.string.hint_operations));
                    // A null value is shown as an empty field.
                    holder.mEditText.setText(mChildren != null && mChildren.getOperacionesAlu() != null ? mChildren.getOperacionesAlu() : "");
                    holder.mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_LENGHT)});
                    // The watcher is kept in the holder so the next bind can remove it. Each
                    // change stores the trimmed text, so input of only spaces is stored as an
                    // empty string.
                    holder.mEditText.addTextChangedListener(holder.mWatcher = new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            if (mChildren != null){
                                mChildren.setOperacionesAlu(s.toString().trim());
                            }
                        }

                        @Override
                        public void afterTextChanged(Editable s) {

                        }
                    });
                } else if (position == 5){
                    holder.mEditText.setEnabled(enabled);
                    holder.mEditText.setHint(mContext.getString(R.string.hint_is_allergic));
                    holder.mEditText.setText(mChildren != null ? mChildren.getAlergiasAlu() : "");
                    holder.mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_LENGHT)});
                    holder.mEditText.addTextChangedListener(holder.mWatcher = new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            mChildren.setAlergiasAlu(s.toString().trim());
                        }

                        @Override
                        public void afterTextChanged(Editable s) {

                        }
                    });
                } else if (position == 6){
                    holder.mEditText.setEnabled(enabled);
                    holder.mEditText.setHint(mContext.getString(R.string.hint_allergy_treatment));
                    holder.mEditText.setText(mChildren != null ? mChildren.getTratamiento_alergiasAlu() : "");
                    holder.mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_LENGHT)});
                    holder.mEditText.addTextChangedListener(holder.mWatcher = new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            mChildren.setTratamiento_alergiasAlu(s.toString().trim());
                        }

                        @Override
                        public void afterTextChanged(Editable s) {

                        }
                    });
                } else {
                    // Reached only for the remarks row at getCount() - 2, which gets the larger
                    // MAX_LENGHT_BIG cap.
                    holder.mEditText.setEnabled(enabled);
                    holder.mEditText.setHint(mContext.getString(R.string.hint_remarks));
                    holder.mEditText.setText(mChildren != null && mChildren.getObservacionesAlu() != null ? mChildren.getObservacionesAlu() : "");
                    holder.mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_LENGHT_BIG)});
                    holder.mEditText.addTextChangedListener(holder.mWatcher = new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            mChildren.setObservacionesAlu(s.toString().trim());
                        }

                        @Override
                        public void afterTextChanged(Editable s) {

                        }
                    });
                }

                convertView.setTag(holder);
            } else {
                SectionViewHolder holder;
                if (convertView != null && convertView.getTag() instanceof SectionViewHolder) {
                    holder = (SectionViewHolder) convertView.getTag();
                } else {
                    convertView = mLayoutInflater.inflate(R.layout.layout_header, parent, false);
                    holder = new SectionViewHolder();
                    holder.mTitleHeader = (TextView) convertView.findViewById(R.id.title_textView);
                    holder.mImageHeader = (ImageButton) convertView.findViewById(R.id.title_imageButton);
                }

                // Title text is chosen by position. The only title row matching none of these is
                // the final row, which shows a single space.
                if (position == 0) {
                    holder.mTitleHeader.setVisibility(View.VISIBLE);
                    holder.mTitleHeader.setText(mContext.getString(R.string.title_section_feed));
                } else if (position == 2) {
                    holder.mTitleHeader.setVisibility(View.VISIBLE);
                    holder.mTitleHeader.setText(mContext.getString(R.string.title_section_operations));
                } else if (position == 4) {
                    holder.mTitleHeader.setVisibility(View.VISIBLE);
                    holder.mTitleHeader.setText(mContext.getString(R.string.title_section_allergies));
                } else if (position == 7) {
                    holder.mTitleHeader.setVisibility(View.VISIBLE);
                    holder.mTitleHeader.setText(mContext.getString(R.string.title_section_medication));
                    // The add button is shown and wired only while enabled. When disabled, its
                    // listener is also cleared, so a hidden button on a reused view has nothing to
                    // fire.
                    if (enabled) {
                        holder.mImageHeader.setVisibility(View.VISIBLE);
                        holder.mImageHeader.setOnClickListener(mButtonClickListener);
                        holder.mImageHeader.setImageResource(R.drawable.button_add_med_selector);
                    } else {
                        holder.mImageHeader.setVisibility(View.GONE);
                        holder.mImageHeader.setOnClickListener(null);
                    }
                } else if (position == getCount() - 3) {
                    holder.mTitleHeader.setVisibility(View.VISIBLE);
                    holder.mTitleHeader.setText(mContext.getString(R.string.title_section_remarks));
                } else {
                    holder.mTitleHeader.setVisibility(View.VISIBLE);
                    holder.mTitleHeader.setText(" ");
                }

                convertView.setTag(holder);
            }
        } else{
            ItemViewHolder holder;
            if (convertView != null && convertView.getTag() instanceof ItemViewHolder){
                holder = (ItemViewHolder) convertView.getTag();
            } else {
                convertView = mLayoutInflater.inflate(R.layout.layout_item_text, parent, false);
                holder = new ItemViewHolder();
                holder.mNameTextView = (TextView) convertView.findViewById(R.id.info_textView);
            }

            // With no medications, position 8 holds the placeholder string instead of a
            // MedicationChildren, so it shows the no-medications label.
            if (getItem(position).getClass().equals(MedicationChildren.class)){
                MedicationChildren medication = (MedicationChildren) getItem(position);
                holder.mNameTextView.setText(medication.getNombreMedic().trim());
            } else {
                holder.mNameTextView.setText(mContext.getString(R.string.form_label_no_medications));
            }

            convertView.setTag(holder);
        }
        return convertView;
    }

    @Override
    public int getCount() {
        // With M medications the count is 11 + M: 8 fixed rows, M medication rows and 3 trailing
        // rows. For example, M = 2 gives 13, with the remarks title at 10, remarks text at 11 and
        // the blank title at 12. Without medications it is 12, the extra slot being the
        // placeholder at 8.
        return (mChildren != null && mChildren.getMedicacion_alumnos() != null && mChildren.getMedicacion_alumnos().size() > 0) ? 11 + mChildren.getMedicacion_alumnos().size() : 12;
    }

    @Override
    public Object getItem(int i) {
        // Positions 8 to 7 + M map to medication i - 8 and are checked first, so when medications
        // exist, position 8 is the first medication rather than the placeholder. Every other
        // position returns a tag string that getItemViewType compares against.
        if (i > 7 && i <= 7 + (mChildren != null && mChildren.getMedicacion_alumnos() != null ? mChildren.getMedicacion_alumnos().size() : 0)){
            return mChildren.getMedicacion_alumnos().get(i-8);
        } else if (i == 1){
            return "spinner";
        } else if (i == 8){
            return "nomedication";
        } else if (i == 3 || i == 5 || i == 6 || i == getCount() - 2){
            return "text";
        } else {
            return "title";
        }
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getViewTypeCount() {
        // Every value from getItemViewType must be below this. Text rows use position + 20 and
        // titles use position + 40, with positions above 19 counted as 19, so every value fits.
        return 60;
    }

    /**
     * Text and title rows get a type per position up to 19, so a recycled view only comes back at
     * the same row, except trailing title rows beyond 19, which share one type and rebind their
     * text. Medication rows get a
     * different type when disabled.
     */
    @Override
    public int getItemViewType(int position) {
        if (getItem(position).getClass().equals(MedicationChildren.class)){
            return !enabled?1:0;
        } else if (getItem(position).equals("nomedication")){
            return 2;
        } else if (getItem(position).equals("spinner")){
            return 3;
        } else if (getItem(position).equals("text")){
            return Math.min(position, 19) + 20;
        } else{
            return Math.min(position, 19) + 40;
        }
    }

    /**
     * Stores the flag and calls notifyDataSetChanged. Visible rows then rebind with their controls
     * enabled or disabled, and medication rows switch view type.
     */
    public void setEnabledControls(boolean enabled){
        this.enabled = enabled;
        notifyDataSetChanged();
    }

    private static class SectionViewHolder {
        TextView mTitleHeader;
        ImageButton mImageHeader;
    }

    private static class SpinnerViewHolder {
        Spinner mSpinner;
    }

    private static class ItemViewHolder {
        TextView mNameTextView;
    }

    /**
     * mWatcher is the watcher currently attached to mEditText, kept so getView can remove it
     * before rebinding.
     */
    private static class EditViewHolder {
        TextView mEditText;
        TextWatcher mWatcher;
    }

    /**
     * Called from the lunch-type spinner with the newly selected position, before the record's
     * lunch type id is replaced.
     */
    public interface ChildrenHealthSpinnerListener{
        void onSpinnerChange(int position);
    }
}
