/*
 * Shows a list of assessments between two header rows, or a single "no assessments" text between
 * those headers when the list is null or empty. getCount and getItem add the extra rows: position
 * 0 and the last position yield the string "title", and the positions in between yield list
 * entries shifted by one, or "empty". getView branches on whether the item is a String, and reuses
 * a holder only for assessment rows.
 */
package com.obbelix.android.apps.wappa.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obbelix.android.apps.wappa.R;
import com.obbelix.android.apps.wappa.io.model.Evaluacione;

import java.text.DateFormat;
import java.util.ArrayList;

/**
 * Item types are told apart by runtime class and string value, not by view types.
 */
public class AssessmentsAdapter extends BaseAdapter {
    private LayoutInflater mLayoutInflater;

    //Reference to the activity's context and list
    private Context mContext;
    private ArrayList<Evaluacione> mList;

    /**
     * Constructor for the class. Receives the parent's context and initializes
     * the context for this instance
     *
     * @param context The parent's context
     */
    public AssessmentsAdapter(Context context, ArrayList<Evaluacione> list) {
        // The list is stored as given, not copied, so changes made to it by the caller show up on
        // the next count or getView call.
        this.mContext = context;
        this.mList = list;
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Main view
        View view;

        // If this is a title item, load the layout_header and show the title text view
        if (getItem(position).getClass() == String.class && getItem(position).equals("title")) {

            // Both the first and the last row inflate this header layout, and it is never
            // recycled. The title view is only made visible here and gets no text.
            view = mLayoutInflater.inflate(R.layout.layout_header, parent, false);
            TextView titleTextView = (TextView) view.findViewById(R.id.title_textView);
            titleTextView.setVisibility(View.VISIBLE);

        } else if (getItem(position).getClass() == String.class) {

            // Reached only for "empty", the middle row of the three-row empty layout.
            view = mLayoutInflater.inflate(R.layout.layout_item_text, parent, false);
            TextView infoTextView = (TextView) view.findViewById(R.id.info_textView);
            infoTextView.setText(
                    mContext.getString(R.string.text_no_assessment)
            );

        } else {

            ViewHolder viewHolder;

            // The tag check makes sure a recycled header or text row, which carries no ViewHolder,
            // is never reused as an assessment row.
            if (convertView != null && convertView.getTag() instanceof ViewHolder) {
                viewHolder = (ViewHolder) convertView.getTag();
            } else {
                convertView = mLayoutInflater.inflate(R.layout.layout_item_assessment, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.titleTextView = (TextView) convertView.findViewById(R.id.title_textView);
                viewHolder.datesTextView = (TextView) convertView.findViewById(R.id.dates_textView);
                convertView.setTag(viewHolder);
            }
            // The row shows the localized word for "assessment", then the trimmed assessment name.
            viewHolder.titleTextView.setText(
                    mContext.getString(R.string.text_assessment) + " " +
                            ((Evaluacione) getItem(position)).getNombreEva().trim()
            );

            // Both dates use the default locale's LONG date style, and the row reads "from <start>
            // to <end>" with localized words.
            DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.LONG);
            String startDate =
                    dateFormat.format(((Evaluacione) getItem(position)).getFecha_inicioEva());
            String finalDate =
                    dateFormat.format(((Evaluacione) getItem(position)).getFecha_finEva());

            viewHolder.datesTextView.setText(
                    mContext.getString(R.string.text_from) + " " + startDate + " " +
                            mContext.getString(R.string.text_to) + " " + finalDate
            );

            view = convertView;
        }

        return view;
    }

    @Override
    public int getCount() {
        if (mList != null && mList.size() > 0){
            // For example, two assessments give 4 rows: title, list[0], list[1], title.
            return mList.size() + 2; // Two extra views for the header and footer
        } else {
            // An empty or null list gives 3 rows: title, "empty", title.
            return 3;
        }
    }

    @Override
    public Object getItem(int position) {
        // Position 0 and the last position are the headers. A middle position p maps to
        // mList.get(p - 1).
        if(position != 0 && position != getCount() - 1){
            if((mList != null && mList.size() > 0)){
                return mList.get(position - 1);
            } else {
                return "empty";
            }
        } else {
            return "title";
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private static class ViewHolder {
        TextView titleTextView;
        TextView datesTextView;
    }
}
