/*
 * Shows a child's course groups in an expandable list, split into current, future and past
 * sections. The constructor compares each course's start and end dates with the current time. It
 * then flattens the result into one list of String headers and Grupos entries, which is the set of
 * groups the list shows. A Grupos entry expands into exactly one child, the same Grupos, whose
 * view shows the course dates; headers have no children. Group rows show the course name, the
 * group name, the tutors and a remotely loaded image.
 */
package com.obbelix.android.apps.wappa.ui.adapter;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.android.volley.toolbox.NetworkImageView;
import com.obbelix.android.apps.wappa.R;
import com.obbelix.android.apps.wappa.io.model.AlumnosGrupos;
import com.obbelix.android.apps.wappa.io.model.Grupos;
import com.obbelix.android.apps.wappa.io.model.TrabajadoresGrupos;
import com.obbelix.android.apps.wappa.io.requestmanager.RequestManager;
import com.obbelix.android.apps.wappa.toolbox.HttpUtils;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

// clase adapter para mostrar la lista de grupos de un niño (curso - grupo)
public class ChildrenCoursesAdapter extends BaseExpandableListAdapter {

    /**
     * The three bucket lists are only filled while building mList, which backs every count and
     * lookup below.
     */
    Context mContext;
    LayoutInflater mInflater;
    List<Object> mPastCourseList;
    List<Object> mActualCourseList;
    List<Object> mFutureCourseList;
    List<Object> mList;


    public ChildrenCoursesAdapter(Context context, List<AlumnosGrupos> groupsList) {

        mContext = context;
        mInflater = LayoutInflater.from(mContext);

        mPastCourseList = new ArrayList<>();
        mActualCourseList = new ArrayList<>();
        mFutureCourseList = new ArrayList<>();

        // Read once, so the split reflects the moment the adapter is built and does not change
        // while it is shown.
        Date actualDate = new Date();


        for (AlumnosGrupos alumnoGrupos : groupsList) {

            // Both comparisons are strict: a course is current only when now lies strictly between
            // start and end. One that has started but is not strictly before its end counts as
            // past, and one whose start is now or later counts as future. For example, a course
            // that began last month and ends next month is current, while one that ended yesterday
            // is past.
            if (actualDate.after(alumnoGrupos.getGrupos().getCurso().getFechaInicioCur())
                    && actualDate.before(alumnoGrupos.getGrupos().getCurso().getFechaFinCur()))
                mActualCourseList.add(alumnoGrupos.getGrupos());
            else if (actualDate.after(alumnoGrupos.getGrupos().getCurso().getFechaInicioCur()))
                mPastCourseList.add(alumnoGrupos.getGrupos());
            else
                mFutureCourseList.add(alumnoGrupos.getGrupos());
        }

        mList = new ArrayList<>();

        // Sections come in the order current, future, past, with a header only for a non-empty
        // section; groups keep their input order inside each section.
        if (mActualCourseList.size() > 0) {
            mList.add(mContext.getString(R.string.title_section_current_course));
            mList.addAll(mActualCourseList);
        }

        if (mFutureCourseList.size() > 0) {
            mList.add(mContext.getString(R.string.title_section_future_courses));
            mList.addAll(mFutureCourseList);
        }

        if (mPastCourseList.size() > 0) {
            mList.add(mContext.getString(R.string.title_section_past_courses));
            mList.addAll(mPastCourseList);
        }

        // A blank String is always appended, so it renders as an empty header row at the end, and
        // there is at least one group even when no groups were passed.
        mList.add(" ");

    }

    @Override
    public int getGroupCount() {
        return mList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {

        // Only course groups expand, each to a single child; header strings report none.
        if (getGroup(groupPosition).getClass() == Grupos.class)
            return 1;
        else
            return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // The child is the group object itself, so getChildView reads the same Grupos.
        if (getGroup(groupPosition).getClass() == Grupos.class)
            return getGroup(groupPosition);
        else
            return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // With one child per group this is always 0; ids are plain positions, as hasStableIds
        // reports false.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        if (getGroup(groupPosition).getClass() == String.class) {

            SectionCoursesGroupView row;

            // Header and course rows use different layouts, so a view is reused only when its tag
            // holds the holder of the same kind.
            if (convertView != null && convertView.getTag() instanceof SectionCoursesGroupView) {

                row = (SectionCoursesGroupView) convertView.getTag();

            } else {

                convertView = mInflater.inflate(R.layout.layout_header, parent, false);

                row = new SectionCoursesGroupView();
                row.areaTextView = (TextView) convertView.findViewById(R.id.title_textView);
            }

            row.areaTextView.setVisibility(View.VISIBLE);
            row.areaTextView.setText((String) getGroup(groupPosition));

            convertView.setClickable(false);

            convertView.setTag(row);

        } else {

            CoursesGroupViewHolder holder;

            if (convertView != null && convertView.getTag() instanceof CoursesGroupViewHolder) {

                holder = (CoursesGroupViewHolder) convertView.getTag();

            } else {

                convertView = mInflater.inflate(R.layout.layout_group_children_course, parent, false);
                holder = new CoursesGroupViewHolder();
                holder.indicator = (ImageView) convertView.findViewById(R.id.explist_indicator);
                holder.nameTextView = (TextView) convertView.findViewById(R.id.name_textView);
                holder.groupTextView = (TextView) convertView.findViewById(R.id.group_textView);

                holder.tutorLinearLayout = (LinearLayout) convertView.findViewById(R.id.tutor_linearLayout);

                holder.imageImageView = (NetworkImageView) convertView.findViewById(R.id.image_imageView);

            }

            Grupos grupo = (Grupos) getGroup(groupPosition);

            holder.nameTextView.setText(grupo.getCurso().getNombreCur().trim());
            holder.groupTextView.setText(mContext.getString(R.string.text_group) + " " + grupo.getNombreGru().trim());

            // Tutor views are rebuilt on every bind; without clearing, a recycled row would keep
            // the previous group's tutors and add these after them.
            holder.tutorLinearLayout.removeAllViews();
            for (TrabajadoresGrupos trabajadorGrupo : grupo.getTrabajadoresGrupos()) {
                TextView tutorTextView = new TextView(mContext);
                // setTextAppearance(int) exists only from API 23 (M); older versions need the
                // overload that also takes a Context.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    tutorTextView.setTextAppearance(mContext, R.style.InfoTextView);
                } else {
                    tutorTextView.setTextAppearance(R.style.InfoTextView);
                }
                tutorTextView.setText(trabajadorGrupo.getTrabajador().getNombreCompletoTra());
                holder.tutorLinearLayout.addView(tutorTextView);
            }
            TextView label = new TextView(mContext);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                label.setTextAppearance(mContext, R.style.InfoTextView);
            } else {
                label.setTextAppearance(R.style.InfoTextView);
            }
            // Volley shows the default image while loading and the error image if loading fails;
            // both are the generic group picture here.
            holder.imageImageView.setDefaultImageResId(R.mipmap.img_default_group);
            holder.imageImageView.setErrorImageResId(R.mipmap.img_default_group);
            holder.imageImageView.setImageUrl(HttpUtils.encodePathUrl(grupo.getImagenGru()), RequestManager.getInstance().doRequest().getImageLoader());

            // The indicator follows the expanded state passed in on each bind, so it flips between
            // up and down as the group opens and closes.
            if (isExpanded)
                holder.indicator.setImageDrawable(ContextCompat.getDrawable(mContext, R.mipmap.ic_expandable_up));
            else
                holder.indicator.setImageDrawable(ContextCompat.getDrawable(mContext, R.mipmap.ic_expandable_down));

            convertView.setTag(holder);
        }

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        // getChildrenCount gives 0 for headers, so the list asks only for course children;
        // otherwise convertView is returned as received.
        if (getGroup(groupPosition).getClass() == Grupos.class) {

            Grupos grupo = (Grupos) getGroup(groupPosition);

            // Any non-null convertView is reused because there is only one child layout.
            if (convertView == null)
                convertView = mInflater.inflate(R.layout.layout_child_children_courses, parent, false);

            TextView dateStartTextView = (TextView) convertView.findViewById(R.id.startDate_textView);
            TextView dateEndTextView = (TextView) convertView.findViewById(R.id.endingDate_textView);

            // A null start date leaves its line unset, and a null end date clears its line. A date
            // is shown in the long, locale-dependent format.
            if (grupo.getCurso().getFechaInicioCur() != null)
                dateStartTextView.setText("\u00b7 " + mContext.getString(R.string.text_start) + " " + DateFormat.getDateInstance(DateFormat.LONG).format(grupo.getCurso().getFechaInicioCur()));
            if (grupo.getCurso().getFechaFinCur() != null)
                dateEndTextView.setText("\u00b7 " + mContext.getString(R.string.text_end) + " " + DateFormat.getDateInstance(DateFormat.LONG).format(grupo.getCurso().getFechaFinCur()));
            else
                dateEndTextView.setText("");
        }

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }

    /**
     * Holder for course rows; tutorLinearLayout is emptied and refilled on each bind.
     */
    private static class CoursesGroupViewHolder {
        TextView nameTextView;
        TextView groupTextView;
        ImageView indicator;
        NetworkImageView imageImageView;

        LinearLayout tutorLinearLayout;
    }

    private static class SectionCoursesGroupView {
        TextView areaTextView;
    }
}
