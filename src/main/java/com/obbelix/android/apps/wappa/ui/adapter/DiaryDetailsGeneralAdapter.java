/*
 * Flattens one day's ControlDiario into childless group rows for an ExpandableListView.
 * getGroupCount rebuilds mRows from scratch on each call. It adds a section only when
 * WappaBabiesContext reports that section's permission active and the day has data for it.
 * getGroupId and getGroupView then read the rows by position, so they rely on getGroupCount having
 * run since the last data change. getGroupView picks a layout for each row from its id.
 */
package com.obbelix.android.apps.wappa.ui.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.obbelix.android.apps.wappa.R;
import com.obbelix.android.apps.wappa.WappaBabiesContext;
import com.obbelix.android.apps.wappa.io.model.ControlDiario;
import com.obbelix.android.apps.wappa.io.model.ControlesDiariosDescansos;
import com.obbelix.android.apps.wappa.io.model.ControlesDiariosPeticiones;
import com.obbelix.android.apps.wappa.io.model.ControlesDiariosValoracionesEliminaciones;

import java.util.ArrayList;

/**
 * Remarks tab of a diary: attendance (permission 1), general remarks (2), rest (3), eliminations
 * (4) and requests (9), each shown under the same condition that makes the pager show the tab.
 * Row ids are 1 for a section title, 11 for an item, 12 for a remark, 0 for an empty header and 9
 * for no data. The rows have no children.
 */
public class DiaryDetailsGeneralAdapter extends BaseExpandableListAdapter {

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private ControlDiario mDailyControl;
    /**
     * Only getGroupCount fills this list; the other methods index into it, so positions are valid
     * only against the latest count.
     */
    private ArrayList<Row> mRows = new ArrayList<>();

    /**
     * dailyControl may be null, which leaves only the no-data rows.
     */
    public DiaryDetailsGeneralAdapter(Context context, ControlDiario dailyControl) {
        this.mContext = context;
        this.mLayoutInflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mDailyControl = dailyControl;
    }

    /**
     * The rows are rebuilt on every getGroupCount, so they follow the daily control after any
     * change.
     */
    private void addRow(long id, String title, String state) {
        // Rows keep insertion order, which is also the display order.
        Row row = new Row();
        row.id = id;
        row.title = title;
        row.state = state;
        mRows.add(row);
    }

    @Override
    public int getGroupCount() {
        // Clearing first keeps repeated calls from appending a duplicate of every row.
        mRows.clear();
        if (mDailyControl != null) {
            // Example: with arrival and a remark set but no exit, this gives a title (1), an
            // arrival item (11) and a remark (12).
            if (WappaBabiesContext.isPermissionActive(1) && (mDailyControl.getHoraEntradaDia() != null || mDailyControl.getHoraSalidaDia() != null || mDailyControl.getObsAsiDia() != null)) {
                addRow(1, mContext.getString(R.string.diary_title_section_attendance), null);
                if (mDailyControl.getHoraEntradaDia() != null)
                    addRow(11, mContext.getString(R.string.diary_text_arrival), mDailyControl.getHoraEntradaDia());
                if (mDailyControl.getHoraSalidaDia() != null)
                    addRow(11, mContext.getString(R.string.diary_text_exit), mDailyControl.getHoraSalidaDia());
                if (mDailyControl.getObsAsiDia() != null)
                    addRow(12, null, mDailyControl.getObsAsiDia());
            }
            // With permission 2 active and a general remark, exactly two rows are added: the title
            // and the remark.
            if (WappaBabiesContext.isPermissionActive(2) && mDailyControl.getObsGenDia() != null) {
                addRow(1, mContext.getString(R.string.title_section_remarks), null);
                addRow(12, null, mDailyControl.getObsGenDia());
            }
            if (WappaBabiesContext.isPermissionActive(3) && (mDailyControl.getControlesDiariosDescansos().size() > 0 || mDailyControl.getObsDesDia() != null)) {
                addRow(1, mContext.getString(R.string.diary_title_section_rest), null);
                // Each rest period becomes one item reading the hour label, the start, the to-hour
                // label and the end, with "..." when no end is recorded. Its state is null, so the
                // state column is empty.
                for (ControlesDiariosDescansos rest : mDailyControl.getControlesDiariosDescansos()) {
                    addRow(11, mContext.getString(R.string.text_the_hour) + " " + rest.getHoraInicioDcd() + " "
                            + mContext.getString(R.string.text_to_hour) + " " + (rest.getHoraFinDcd() != null ? rest.getHoraFinDcd() : "..."), null);
                }
                if (mDailyControl.getObsDesDia() != null)
                    addRow(12, null, mDailyControl.getObsDesDia());
            }
            if (WappaBabiesContext.isPermissionActive(4) && (mDailyControl.getControlesDiariosValoracionesEliminaciones().size() > 0 || mDailyControl.getObsEliDia() != null)) {
                addRow(1, mContext.getString(R.string.diary_title_section_eliminations), null);
                for (ControlesDiariosValoracionesEliminaciones elimination : mDailyControl.getControlesDiariosValoracionesEliminaciones()) {
                    // The elimination name gets a trailing colon, and its assessment goes in the
                    // state column.
                    addRow(11, elimination.getEliminacion().getNombreEli() + ":", elimination.getValoracion().getNombreVal());
                }
                if (mDailyControl.getObsEliDia() != null)
                    addRow(12, null, mDailyControl.getObsEliDia());
            }
            if (WappaBabiesContext.isPermissionActive(9) && (mDailyControl.getControlesDiariosPeticiones().size() > 0 || mDailyControl.getObsPetDia() != null)) {
                addRow(1, mContext.getString(R.string.diary_title_section_requests), null);
                for (ControlesDiariosPeticiones request : mDailyControl.getControlesDiariosPeticiones()) {
                    // Requests show only their name; their state is null.
                    addRow(11, request.getPeticion().getNombrePet(), null);
                }
                if (mDailyControl.getObsPetDia() != null)
                    addRow(12, null, mDailyControl.getObsPetDia());
            }
        }
        // As in the feed tab: one empty header closes the list, and with no data at all there are
        // three rows: empty header, no-data row, empty header.
        if (mRows.size() == 0) {
            addRow(0, null, null);
            addRow(9, null, null);
        }
        // Worked counts: with no sections the rows are 0, 9, 0 and the method returns 3. One
        // section with a title and one item gives 3 rows including the closing header, so it
        // returns 3 as well.
        addRow(0, null, null);
        return mRows.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        // The group object is just its position; row data is read from mRows.
        return groupPosition;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // The row id doubles as the row kind that getGroupView switches on.
        return mRows.get(groupPosition).id;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // No row has children, so the child methods below are not used for real children.
        return 0;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        Row row = mRows.get(groupPosition);

        // A fresh view is inflated on every call, as in the feed tab.
        if (getGroupId(groupPosition) <= 5) {
            convertView = mLayoutInflater.inflate(R.layout.layout_header, parent, false);
            TextView titleTextView = (TextView) convertView.findViewById(R.id.title_textView);
            titleTextView.setVisibility(View.VISIBLE);
            titleTextView.setText(row.title != null ? row.title : "");
        } else if (getGroupId(groupPosition) == 9) {
            convertView = mLayoutInflater.inflate(R.layout.layout_group_daily_control_item_nodata, parent, false);
        } else if (getGroupId(groupPosition) == 11) {
            // Items show title and state side by side; a null state, as in rest and request rows,
            // shows no text.
            convertView = mLayoutInflater.inflate(R.layout.layout_group_daily_control_item, parent, false);
            TextView titleTextView = (TextView) convertView.findViewById(R.id.titleTextView);
            TextView stateTextView = (TextView) convertView.findViewById(R.id.stateTextView);
            titleTextView.setText(row.title);
            stateTextView.setText(row.state);
        } else {
            // Any other id, in practice 12, is a remark shown as the remarks label, a space and
            // the text.
            convertView = mLayoutInflater.inflate(R.layout.layout_group_daily_control_observation, parent, false);
            TextView observationTextView = (TextView) convertView.findViewById(R.id.observationTextView);
            SpannableString remarks = new SpannableString(mContext.getString(R.string.text_remarks) + " " + row.state);
            // Only the label prefix is styled.
            remarks.setSpan(new TextAppearanceSpan(mContext, R.style.BlackText), 0,
                    mContext.getString(R.string.text_remarks).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            observationTextView.setText(remarks, TextView.BufferType.SPANNABLE);
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        return null;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    /**
     * Holder for one flattened row: id is its kind, title the left text or section title, and
     * state the right text or the remark.
     */
    private static class Row {
        long id;
        String title;
        String state;
    }
}
