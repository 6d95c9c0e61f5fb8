/*
 * Feeds an expandable list that shows one day's control record in two sections: intakes (tomas)
 * and feeding, each with a title row, one row per entry and an optional remarks row, and feeding
 * can also have a lunch type spinner. getGroupCount recomputes the two section sizes into shared
 * fields, and getGroupId turns each group position into a numeric row kind from those sizes, so
 * ids are only valid after getGroupCount has run for the current data. The view, child and
 * selection methods all branch on that kind. Only diet rows have children: the dishes from the
 * menu whose regimen and lunch type match that row. Picking a lunch type tells the listener,
 * stores the new id in the record and refreshes the list.
 */
package com.obbelix.android.apps.wappa.ui.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.obbelix.android.apps.wappa.R;
import com.obbelix.android.apps.wappa.WappaBabiesContext;
import com.obbelix.android.apps.wappa.io.model.ControlDiario;
import com.obbelix.android.apps.wappa.io.model.Plato;
import com.obbelix.android.apps.wappa.io.model.RegimenesPlato;
import com.obbelix.android.apps.wappa.ui.view.SpinnerWithHint;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.apache.commons.lang3.time.DateUtils;

/**
 * Group ids act as row kinds: 0 blank header, 1 intakes title, 11 intake row, 12 intakes remarks,
 * 2 feeding title, 20 lunch type spinner, 21 diet row, 22 feeding remarks, 9 no-data row.
 */
public class DiaryDetailsFeedAdapter extends BaseExpandableListAdapter {

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private ControlDiario mDailyControl;
    private ArrayList<RegimenesPlato> mMenu;
    /**
     * Row counts of the intakes and feeding sections, rewritten by every getGroupCount call and
     * read by getGroupId and by the diet-row index arithmetic.
     */
    private int numberTomas = 0, numberAlimentacion = 0;
    /**
     * Told the newly chosen lunch type id before the record itself is updated.
     */
    private SpinnerListener mSpinnerListener;

    public DiaryDetailsFeedAdapter(Context context,
                                   ControlDiario dailyControl,
                                   ArrayList<RegimenesPlato> menu,
                                   SpinnerListener spinnerListener) {
        this.mContext = context;
        this.mLayoutInflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mDailyControl = dailyControl;
        this.mMenu = menu;
        this.mSpinnerListener = spinnerListener;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {

        // Only diet rows have children; the dish list is rebuilt from mMenu on every call, so it
        // follows the record's current lunch type id.
        if (getGroupId(groupPosition) == 21) {
            ArrayList<Plato> menuDia = new ArrayList<>();
            if (mMenu != null) {
                for (RegimenesPlato item : mMenu) {
                    // The offset is 1 when there is no spinner row (lunch type id 0 and the day is
                    // not editable, meaning permission 6 is off, the date is missing or it is
                    // before today), otherwise 2; this is the negation of the spinner test in
                    // getGroupCount.
                    if (item.getIdRegRpl() == mDailyControl.getControlesDiariosValoracionesRegimenes().get(groupPosition - numberTomas - ((mDailyControl.getIdComDia() == 0 && (!WappaBabiesContext.isPermissionActive(6) || mDailyControl.getFechaDia() == null || mDailyControl.getFechaDia().compareTo(DateUtils.truncate(new Date(),Calendar.DATE)) < 0)) ? 1:2)).getIdRegDvr()) {
                        if (item.getPlatosComedore().getIdComPco() == mDailyControl.getIdComDia()) {
                            menuDia.add(item.getPlatosComedore().getPlato());
                        }
                    }
                }
            }
            // getChildrenCount applies the same filter, so childPosition stays below this list's
            // size for the positions the list asks for.
            return menuDia.get(childPosition);
        } else {
            return null;
        }
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are just positions inside the group.
        return childPosition;
    }

    @Override
    public int getChildrenCount(int groupPosition) {

        // Filters exactly like getChild, so the count matches the positions getChild accepts.
        if (getGroupId(groupPosition) == 21) {
            ArrayList<Plato> menuDia = new ArrayList<>();
            if (mMenu != null) {
                for (RegimenesPlato item : mMenu) {
                    // Diet row index: skip the tomas rows, the feed title and, when shown, the lunch type spinner
                    if (item.getIdRegRpl() == mDailyControl.getControlesDiariosValoracionesRegimenes().get(groupPosition - numberTomas - ((mDailyControl.getIdComDia() == 0 && (!WappaBabiesContext.isPermissionActive(6) || mDailyControl.getFechaDia() == null || mDailyControl.getFechaDia().compareTo(DateUtils.truncate(new Date(),Calendar.DATE)) < 0)) ? 1:2)).getIdRegDvr()) {
                        if (item.getPlatosComedore().getIdComPco() == mDailyControl.getIdComDia()) {
                            menuDia.add(item.getPlatosComedore().getPlato());
                        }
                    }
                }
            }
            return menuDia.size();
        } else {
            // Non-diet rows never expand.
            return 0;
        }
    }

    @Override
    public Object getGroup(int groupPosition) {
        // The group object is the boxed position itself.
        return groupPosition;
    }

    @Override
    public int getGroupCount() {
        // Reset before recounting, since getGroupId and the diet index derive every row from these
        // two fields.
        numberTomas = 0;
        numberAlimentacion = 0;
        // The intakes section appears when there are intake entries or the remarks field is
        // non-null, even if empty; the remarks row itself is only counted for non-empty text.
        if (mDailyControl != null && ((mDailyControl.getControlesDiariosTomas() != null && mDailyControl.getControlesDiariosTomas().size() > 0) || mDailyControl.getObsTomDia() != null)) {
            numberTomas += mDailyControl.getControlesDiariosTomas().size() + 1; // + 1 title
            if (mDailyControl != null && mDailyControl.getObsTomDia() != null && mDailyControl.getObsTomDia().length() > 0) {
                numberTomas++; // + observacion
            }
        }
        // The feeding section appears when permission 6 is active and the date is today or later
        // (today truncated to midnight), when there are diet ratings, or when the feeding remarks
        // are non-null.
        if (mDailyControl != null && ((WappaBabiesContext.isPermissionActive(6) && mDailyControl.getFechaDia() != null && mDailyControl.getFechaDia().compareTo(DateUtils.truncate(new Date(),Calendar.DATE)) >= 0) || (mDailyControl.getControlesDiariosValoracionesRegimenes() != null && mDailyControl.getControlesDiariosValoracionesRegimenes().size() > 0) || mDailyControl.getObsAliDia() != null)) {
            numberAlimentacion += mDailyControl.getControlesDiariosValoracionesRegimenes().size() + 1; // + 1 title
            // The spinner row is counted when a lunch type id is set or the day is editable as
            // above.
            if (mDailyControl != null && mDailyControl.getIdComDia() != 0 || (WappaBabiesContext.isPermissionActive(6) && mDailyControl.getFechaDia() != null && mDailyControl.getFechaDia().compareTo(DateUtils.truncate(new Date(),Calendar.DATE)) >= 0)) {
                numberAlimentacion++; // + lunch type spinner
            }
            if (mDailyControl != null && mDailyControl.getObsAliDia() != null && mDailyControl.getObsAliDia().length() > 0) {
                numberAlimentacion++; // + observacion
            }
        }
        // One extra trailing row gets id 0, a blank header. Example: 2 intakes with remarks give
        // numberTomas 2 + 1 + 1 = 4; 3 diet ratings, a lunch type set and no feeding remarks give
        // numberAlimentacion 3 + 1 + 1 = 5; the count is 10. With nothing counted, for instance a
        // null record, three rows are shown: blank, no-data, blank.
        return numberTomas + numberAlimentacion > 0 ? numberTomas + numberAlimentacion + 1 : 3;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // For the example in getGroupCount: position 0 maps to 1, 1–2 to 11, 3 to 12, 4 to 2, 5 to
        // 20, 6–8 to 21 and 9 to 0.
        if (numberTomas + numberAlimentacion > 0) {
            if (groupPosition < numberTomas) {
                if (groupPosition == 0) return 1;
                else {
                    // The last intakes position becomes the remarks row only when the remarks text
                    // is non-empty.
                    if (groupPosition < numberTomas - (mDailyControl.getObsTomDia() != null && mDailyControl.getObsTomDia().length() > 0 ? 1 : 0))
                        return 11;
                    else return 12;
                }
            } else if (groupPosition < numberAlimentacion + numberTomas) {
                // Position numberTomas + 1 is the spinner only under the same condition that
                // counted the spinner row.
                if (groupPosition == numberTomas) return 2;
                else if (groupPosition == numberTomas + 1 && (mDailyControl.getIdComDia() != 0 || (WappaBabiesContext.isPermissionActive(6) && mDailyControl.getFechaDia() != null && mDailyControl.getFechaDia().compareTo(DateUtils.truncate(new Date(),Calendar.DATE)) >= 0))) return 20;
                else {
                    // Any remaining feeding position is a diet row unless it is the last one and
                    // the feeding remarks are non-empty.
                    if (groupPosition < (numberTomas + numberAlimentacion) - (mDailyControl.getObsAliDia() != null && mDailyControl.getObsAliDia().length() > 0 ? 1 : 0))
                        return 21;
                    else return 22;
                }
            } else {
                return 0;
            }
        } else {
            // Fallback layout when both sections are empty: a no-data row between two blank
            // headers.
            if (groupPosition == 0 || groupPosition == 2) return 0;
            else return 9;
        }
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, final ViewGroup parent) {

        // Ids 0, 1 and 2 all share the header layout; id 0 gets empty text. Each call inflates a
        // new layout and overwrites convertView.
        if (getGroupId(groupPosition) <= 5) {
            convertView = mLayoutInflater.inflate(R.layout.layout_header, parent, false);
            TextView titleTextView = (TextView) convertView.findViewById(R.id.title_textView);
            titleTextView.setVisibility(View.VISIBLE);
            if (getGroupId(groupPosition) == 1)
                titleTextView.setText(mContext.getString(R.string.title_section_takes));
            else if (getGroupId(groupPosition) == 2)
                titleTextView.setText(mContext.getString(R.string.title_section_feed));
            else titleTextView.setText("");
        } else if (getGroupId(groupPosition) == 9) {
            convertView = mLayoutInflater.inflate(R.layout.layout_group_daily_control_item_nodata, parent, false);

        } else if (getGroupId(groupPosition) == 11) {

            convertView = mLayoutInflater.inflate(R.layout.layout_group_daily_control_item, parent, false);
            TextView titleTextView = (TextView) convertView.findViewById(R.id.titleTextView);
            TextView stateTextView = (TextView) convertView.findViewById(R.id.stateTextView);

            // Minus 1 skips the intakes title at position 0, since the intakes section always
            // starts the list.
            titleTextView.setText(mDailyControl.getControlesDiariosTomas().get(groupPosition - 1).getHoraDct());
            stateTextView.setText(mDailyControl.getControlesDiariosTomas().get(groupPosition - 1).getValoracion().getNombreVal());

        } else {

            /**
             *  ***************** SPINNER *******************
             */

            if (getGroupId(groupPosition) == 20) {
                convertView = mLayoutInflater.inflate(R.layout.layout_group_daily_control_spinner_item, parent, false);
                TextView titleTextView = (TextView) convertView.findViewById(R.id.titleTextView);
                final SpinnerWithHint typeLunchSpinner = (SpinnerWithHint) convertView.findViewById(R.id.stateSpinnerView);
                titleTextView.setText(mContext.getString(R.string.form_label_typelunch));

                ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_item, WappaBabiesContext.getChildren().getTiposComedor());
                spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                typeLunchSpinner.setAdapter(spinnerArrayAdapter);

                // A missing lunch type defaults to the child's own id, written into the shared
                // record; after that getIdComDia is nonzero, so later counts keep the spinner row
                // and the diet offset of 2.
                if (mDailyControl.getIdComDia() == 0) mDailyControl.setIdComDia(WappaBabiesContext.getChildren().getIdComAlu());
                typeLunchSpinner.setSelection(WappaBabiesContext.getChildren().getTipoComedorIndexById(mDailyControl.getIdComDia()));

                // Editable only for today or later; past days show the stored type read-only.
                if (mDailyControl.getFechaDia() != null && (mDailyControl.getFechaDia().compareTo(DateUtils.truncate(new Date(),Calendar.DATE)) >= 0))
                    typeLunchSpinner.setEnabled(true);
                else
                    typeLunchSpinner.setEnabled(false);

                typeLunchSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                        // Selections equal to the stored id, such as the one made by setSelection
                        // above, are ignored, so only a real change reaches the listener.
                        if (WappaBabiesContext.getChildren().getTipoComedorIdByIndex(position) != mDailyControl.getIdComDia()) {
                            mSpinnerListener.onSpinnerChange(WappaBabiesContext.getChildren().getTipoComedorIdByIndex(position));
                            mDailyControl.setIdComDia(WappaBabiesContext.getChildren().getTipoComedorIdByIndex(position));
                            // Refresh because the diet rows' children and indicators depend on the
                            // lunch type id.
                            notifyDataSetChanged();

                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
            }

            /**
             *  ***************** ALIMENTACION *******************
             */

            else if (getGroupId(groupPosition) == 21) {

                convertView = mLayoutInflater.inflate(R.layout.layout_group_daily_control_item_expandable, parent, false);
                TextView titleTextView = (TextView) convertView.findViewById(R.id.titleTextView);
                TextView stateTextView = (TextView) convertView.findViewById(R.id.stateTextView);
                ImageView indicatorImageView = (ImageView) convertView.findViewById(R.id.indicatorImageView);

                // Example: position 6 with numberTomas 4 and the spinner shown gives index 6 − 4 −
                // 2 = 0, the first diet rating.
                titleTextView.setText(mDailyControl.getControlesDiariosValoracionesRegimenes().get(groupPosition - numberTomas - ((mDailyControl.getIdComDia() == 0 && (!WappaBabiesContext.isPermissionActive(6) || mDailyControl.getFechaDia() == null || mDailyControl.getFechaDia().compareTo(DateUtils.truncate(new Date(),Calendar.DATE)) < 0)) ? 1 : 2)).getRegimen().getNombreReg() + ":");
                stateTextView.setText(mDailyControl.getControlesDiariosValoracionesRegimenes().get(groupPosition - numberTomas - ((mDailyControl.getIdComDia() == 0 && (!WappaBabiesContext.isPermissionActive(6) || mDailyControl.getFechaDia() == null || mDailyControl.getFechaDia().compareTo(DateUtils.truncate(new Date(),Calendar.DATE)) < 0)) ? 1 : 2)).getValoracion().getNombreVal());

                // The indicator is shown only if some menu dish matches this regimen and lunch
                // type, which is exactly when the row has children.
                indicatorImageView.setVisibility(View.INVISIBLE);
                if (mMenu != null) {
                    for (RegimenesPlato item : mMenu) {
                        if (item.getIdRegRpl() == mDailyControl.getControlesDiariosValoracionesRegimenes().get(groupPosition - numberTomas - ((mDailyControl.getIdComDia() == 0 && (!WappaBabiesContext.isPermissionActive(6) || mDailyControl.getFechaDia() == null || mDailyControl.getFechaDia().compareTo(DateUtils.truncate(new Date(),Calendar.DATE)) < 0)) ? 1:2)).getIdRegDvr()) {
                            if (item.getPlatosComedore().getIdComPco() == mDailyControl.getIdComDia())
                                indicatorImageView.setVisibility(View.VISIBLE);
                        }
                    }
                }

                if (isExpanded) {
                    indicatorImageView.setImageDrawable(ContextCompat.getDrawable(mContext, R.mipmap.ic_expandable_up));
                } else {
                    indicatorImageView.setImageDrawable(ContextCompat.getDrawable(mContext, R.mipmap.ic_expandable_down));
                }
            }
            /**
             *  ***************** OBSERVATION ITEM *******************
             */
            else if (getGroupId(groupPosition) == 12 || getGroupId(groupPosition) == 22) {
                convertView = mLayoutInflater.inflate(R.layout.layout_group_daily_control_observation, parent, false);
                TextView observationTextView = (TextView) convertView.findViewById(R.id.observationTextView);
                String observation = null;
                if (getGroupId(groupPosition) == 12)
                    observation = mDailyControl.getObsTomDia();
                else if (getGroupId(groupPosition) == 22)
                    observation = mDailyControl.getObsAliDia();
                String remarksText = mContext.getString(R.string.text_remarks)
                        + " " + observation;
                SpannableString remarks = new SpannableString(remarksText);
                // The span covers only the label prefix, so the observation text after the space
                // keeps the default style.
                remarks.setSpan(new TextAppearanceSpan(mContext, R.style.BlackText), 0,
                        mContext.getString(R.string.text_remarks).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                observationTextView.setText(remarks, TextView.BufferType.SPANNABLE);
            }
        }
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Only dishes under diet rows can be selected.
        return getGroupId(groupPosition) == 21;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        convertView = mLayoutInflater.inflate(R.layout.layout_child_item, parent, false);

        // The cast holds because children exist only for diet rows, where getChild returns a
        // Plato.
        Plato platoItem = (Plato) getChild(groupPosition, childPosition);

        TextView itemTextView = (TextView) convertView.findViewById(R.id.itemTextView);
        itemTextView.setText("· " + platoItem.getTituloPla());
        return convertView;
    }

    public interface SpinnerListener {
        /**
         * Receives the lunch type id chosen in the spinner.
         */
        void onSpinnerChange(int idComedor);
    }
}
