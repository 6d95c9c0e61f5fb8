/*
 * Turns a mixed list into rows: a String item becomes a nursery header, any other item is cast to
 * Alumno and becomes a child row with photo, name and nursery. getCount, getItem and getView each
 * branch first on whether the list is empty, so the message row can only appear when there are no
 * items.
 */
package com.obbelix.android.apps.wappa.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.obbelix.android.apps.wappa.R;
import com.obbelix.android.apps.wappa.io.model.Alumno;
import com.obbelix.android.apps.wappa.io.requestmanager.RequestManager;
import com.obbelix.android.apps.wappa.toolbox.HttpUtils;

import java.util.List;

/**
 * List of the relative's children. The list holds nursery names (String headers) and children
 * (Alumno rows); a position here is the same index in the list. With an empty list the message,
 * once set, is shown as the only row.
 */
public class SelectChildrenAdapter extends BaseAdapter {

    private List<Object> mObjectList;
    private LayoutInflater mLayoutInflater;
    private String mMessage;

    /**
     * The list is kept by reference, so later changes by the caller show up once the list view
     * refreshes.
     */
    public SelectChildrenAdapter(Context context, List<Object> objectList) {
        mObjectList = objectList;
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Does not notify the list view; the message row appears at the next refresh of the adapter's
     * data.
     */
    public void setMessage(String message) {
        mMessage = message;
    }

    @Override
    public int getCount() {
        // For example, 3 items give 3 rows and the message is ignored; 0 items give 1 row with a
        // message set and 0 rows without one.
        if (mObjectList.size() > 0) {
            return mObjectList.size();
        } else {
            return mMessage != null ? 1 : 0;
        }
    }

    @Override
    public Object getItem(int position) {
        if (mObjectList.size() > 0) {
            return mObjectList.get(position);
        } else {
            // When the list is empty every position returns the message, which getCount limits to
            // position 0.
            return mMessage;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Message and header rows are always freshly inflated with no tag, so they are never
        // reused as child rows.
        if (mObjectList.size() == 0) {

            // Empty list: the message row
            convertView = mLayoutInflater.inflate(R.layout.layout_item_text, parent, false);
            TextView infoTextView = (TextView) convertView.findViewById(R.id.info_textView);
            infoTextView.setText(mMessage);

        } else if (getItem(position).getClass() == String.class) {

            // Nursery header
            convertView = mLayoutInflater.inflate(R.layout.layout_header, parent, false);
            TextView titleTextView = (TextView) convertView.findViewById(R.id.title_textView);
            // Visibility is set explicitly on each new header so the title shows whatever the
            // layout's default.
            titleTextView.setVisibility(View.VISIBLE);
            titleTextView.setText(getItem(position).toString().trim());

        } else {

            ItemViewHolder holder;

            // A recycled header or message row lacks an ItemViewHolder tag, so it is replaced with
            // a new child row.
            if (convertView != null && convertView.getTag() instanceof ItemViewHolder) {
                holder = (ItemViewHolder) convertView.getTag();
            } else {
                convertView = mLayoutInflater.inflate(R.layout.layout_item_select_children, parent, false);
                holder = new ItemViewHolder();
                holder.imageImageView = (NetworkImageView) convertView.findViewById(R.id.image_imageView);
                holder.nameTextView = (TextView) convertView.findViewById(R.id.name_textView);
                holder.nurseryTextView = (TextView) convertView.findViewById(R.id.nursery_textView);
                convertView.setTag(holder);
            }

            // Any non-String item reaches this cast, so the list must hold only String and Alumno
            // objects.
            Alumno children = (Alumno) getItem(position);

            holder.nameTextView.setText(children.getNombreCompletoAlu().trim());
            // A null nursery clears the text left by a recycled row.
            holder.nurseryTextView.setText(children.getNursery() != null ? children.getNursery().trim() : null);

            // Photo of the child, or the default picture for the child's sex
            holder.imageImageView.setDefaultImageResId(children.getImageDefault());
            holder.imageImageView.setErrorImageResId(children.getImageDefault());
            // Default and error images are set before the URL so they apply to this load; a null
            // image path gives a null URL and the default picture. The image loader comes from
            // RequestManager, which must already be initialised by the Application.
            holder.imageImageView.setImageUrl(HttpUtils.encodePathUrl(children.getImagenAlu()), RequestManager.getInstance().doRequest().getImageLoader());
        }

        return convertView;
    }

    /**
     * Caches the child row's views so findViewById runs once per inflated row.
     */
    private static class ItemViewHolder {
        NetworkImageView imageImageView;
        TextView nameTextView;
        TextView nurseryTextView;
    }
}
