/*
 * Shows a flat list of section titles, text lines and questions with their rating, followed by one
 * footer row. With no data it shows a header, a "no questions" text and a footer. getItem returns
 * list entries by position, or the strings "empty" and "title" for the extra rows. getView decides
 * whether a row is a header, a plain text line or a question row from the item's class, its value
 * and its position.
 */
package com.obbelix.android.apps.wappa.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.obbelix.android.apps.wappa.R;
import com.obbelix.android.apps.wappa.io.model.AlumnosGruposEvaluacionesPregunta;
import com.obbelix.android.apps.wappa.io.model.Pregunta;

import java.util.List;
import java.util.Locale;

public class AssessmentsDetailAdapter extends ArrayAdapter<Object> {
    private LayoutInflater mLayoutInflater;

    //Reference to the activity's context and object list
    private Context mContext;
    private List<Object> mObjectList;

    /**
     * Constructor for the class. Receives the parent's context and initializes
     * the context for this instance
     *
     * @param context The parent's context
     * @param objectList The section titles, texts and questions to show
     */
    public AssessmentsDetailAdapter(Context context, List<Object> objectList) {
        // The super constructor gets only the row layout and no list. The count and the items come
        // from the overrides below, which read mObjectList.
        super(context, R.layout.layout_item_assessment_detail);
        this.mContext = context;
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mObjectList = objectList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Main view
        View view;

        // A String item other than "empty" and the second to last one is a section header
        if (getItem(position).getClass() == String.class &&
                !getItem(position).equals("empty") &&
                position != getCount() - 2)
        {
            // A String is a section header unless it is "empty" or sits at position getCount() -
            // 2. With a non-empty list that position is the last list entry, so a trailing String
            // is shown as plain text instead.
            SectionViewHolder viewHolder;

            // A holder is reused only when the recycled view came from a header. Views from other
            // row kinds are inflated fresh.
            if (convertView != null && convertView.getTag() instanceof SectionViewHolder) {
                viewHolder = (SectionViewHolder) convertView.getTag();
            } else {
                convertView = mLayoutInflater.inflate(R.layout.layout_header, parent, false);
                viewHolder = new SectionViewHolder();
                viewHolder.mTextView = (TextView) convertView.findViewById(R.id.title_textView);
                convertView.setTag(viewHolder);
            }

            viewHolder.mTextView.setVisibility(View.VISIBLE);
            // Real section names are shown upper-cased in the default locale. A "title" row, which
            // is the leading empty-state header, shows a single space so the header keeps its
            // height.
            if(!getItem(position).equals("title")) {
                viewHolder.mTextView.setText(getItem(position).toString()
                        .toUpperCase(Locale.getDefault()).trim());
            } else {
                viewHolder.mTextView.setText(" ");
            }
            view = convertView;
        }
        else if (getItem(position).getClass() == String.class) {

            // Text rows are inflated on every call and never recycled.
            view = mLayoutInflater.inflate(R.layout.layout_item_text, parent, false);
            TextView infoTextView = (TextView) view.findViewById(R.id.info_textView);
            if (getItem(position).equals("empty")) {
                infoTextView.setText(
                        mContext.getString(R.string.text_no_questions)
                );
            } else {
                // Any other String in the list, such as the trailing text described above, is
                // shown trimmed.
                infoTextView.setText(
                        getItem(position).toString().trim()
                );
            }

        } else {

            ItemViewHolder viewHolder;

            if (convertView != null && convertView.getTag() instanceof ItemViewHolder) {
                viewHolder = (ItemViewHolder) convertView.getTag();
            } else {
                convertView =
                        mLayoutInflater.inflate(R.layout.layout_item_assessment_detail, parent, false);
                viewHolder = new ItemViewHolder();
                viewHolder.mQuestionTextView =
                        (TextView) convertView.findViewById(R.id.question_textView);
                viewHolder.mAnswerTextView =
                        (TextView) convertView.findViewById(R.id.answer_textView);
                convertView.setTag(viewHolder);
            }

                // Every non-String item is assumed to be a Pregunta.
                Pregunta question = (Pregunta)getItem(position);
                viewHolder.mQuestionTextView.setText(
                        question.getCuestionPre().toString().trim()
                );
                // With no rating entries the answer shows the "not rated" text. Otherwise only the
                // first entry's rating text is shown, trimmed.
                if(question.getAlumnosGruposEvaluacionesPreguntas().isEmpty()) {
                    viewHolder.mAnswerTextView.setText(mContext.getString(R.string.text_not_rated));
                } else {
                    viewHolder.mAnswerTextView.setText(((AlumnosGruposEvaluacionesPregunta) question.getAlumnosGruposEvaluacionesPreguntas().get(0)).getRating().getCalificacionPun().trim());
                }

            view = convertView;
        }

        return view;
    }

    @Override
    public int getCount() {
        if (mObjectList != null && mObjectList.size() > 0){
            // The footer is a single extra row. For example, five entries give 6 rows, and the
            // last one returns "title".
            return mObjectList.size() + 1; // One extra view for the footer
        } else {
            // An empty or null list gives 3 rows: title, "empty", title.
            return 3;
        }
    }

    @Override
    public Object getItem(int position) {
        // With data, every position before the last maps straight to the list, with no offset.
        if (mObjectList != null && mObjectList.size() > 0 && position != getCount() - 1){
            return mObjectList.get(position);
        } else if (position != 0 && position != getCount() - 1) {
            // Reached only with no data: the middle position of the three-row layout.
            return "empty";
        } else {
            return "title";
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Inner class to hold views' references
     */
    private static class SectionViewHolder {
        TextView mTextView;
    }

    private static class ItemViewHolder{
        TextView mQuestionTextView;
        TextView mAnswerTextView;
    }
}
