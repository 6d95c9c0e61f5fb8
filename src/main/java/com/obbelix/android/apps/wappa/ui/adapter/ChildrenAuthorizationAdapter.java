/*
 * Lists family members and authorized people under text section headers, all held in one list of
 * mixed objects. String items become headers, Familiare and PersonasAutorizadas items become
 * one-line name rows, and any other item becomes a row saying no one is authorized. The optional
 * click listener is fixed at construction. It drives the add button on the authorized-people
 * header and also the view type given to authorized-person rows.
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
import com.obbelix.android.apps.wappa.io.model.Familiare;
import com.obbelix.android.apps.wappa.io.model.PersonasAutorizadas;

import java.util.List;

// clase adapter que muestra la lista de familiares y personas autorizadas por el padre
public class ChildrenAuthorizationAdapter extends BaseAdapter {

    private List<Object> objectList;
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private View.OnClickListener buttonClickListener;

    public ChildrenAuthorizationAdapter(Context context, List<Object> objectList, View.OnClickListener buttonClickListener) {
        mContext = context;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.objectList = objectList;
        this.buttonClickListener = buttonClickListener;
    }

    @Override
    public int getCount() {
        return objectList.size();
    }

    @Override
    public Object getItem(int position) {
        return objectList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // tipos 0 a 3 devueltos por getItemViewType
        return 4;
    }

    @Override
    public int getItemViewType(int position) {

        // Authorized people get type 0 with a listener and type 3 without one; since the listener
        // never changes, one adapter uses only one of the two. Headers are type 2 and every other
        // item is type 1.
        if (getItem(position).getClass() == PersonasAutorizadas.class && buttonClickListener != null)
            return 0;
        else if (getItem(position).getClass() == PersonasAutorizadas.class)
            return 3;
        else if (getItem(position).getClass() == String.class)
            return 2;
        else
            return 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Headers ignore convertView and always inflate a new layout_header, so no header state
        // carries over; its button keeps the layout's own setting unless the check below shows it.
        if (getItem(position).getClass() == String.class) {

            convertView = mLayoutInflater.inflate(R.layout.layout_header, parent, false);

            TextView label = (TextView) convertView.findViewById(R.id.title_textView);
            ImageButton imageButton = (ImageButton) convertView.findViewById(R.id.title_imageButton);

            label.setVisibility(View.VISIBLE);
            label.setText(getItem(position).toString());


            // The add button goes only on the header whose text equals the authorized-people
            // section title, and only when a listener exists; it is matched on the string's text.
            if (getItem(position).toString().equals(mContext.getString(R.string.title_section_authorized_people))
                    && buttonClickListener != null) {
                imageButton.setVisibility(View.VISIBLE);
                imageButton.setOnClickListener(buttonClickListener);
                imageButton.setImageResource(R.drawable.button_add_person_selector);
            }

        } else {

            ItemViewHolder holder;

            if (convertView != null && convertView.getTag() instanceof ItemViewHolder) {
                holder = (ItemViewHolder) convertView.getTag();
            } else {
                convertView = mLayoutInflater.inflate(R.layout.layout_item_text, parent, false);
                holder = new ItemViewHolder();
                holder.mNameTextView = (TextView) convertView.findViewById(R.id.info_textView);
            }


            if (getItem(position).getClass() == Familiare.class) {

                Familiare familiar = (Familiare) getItem(position);

                // A family member with a non-empty first name is shown by full name, otherwise by
                // email, trimmed in both cases.
                if (familiar.getNombreFam() != null && familiar.getNombreFam().length() > 0) {
                    holder.mNameTextView.setText(familiar.getNombreCompletoFam().trim());
                } else {
                    holder.mNameTextView.setText(familiar.getEmailFam().trim());
                }

            } else if (getItem(position).getClass() == PersonasAutorizadas.class) {

                PersonasAutorizadas autorizado = (PersonasAutorizadas) getItem(position);
                // Each part is trimmed and the relation goes in parentheses, as in "name
                // (relation)".
                holder.mNameTextView.setText(autorizado.getNombreApellidosPer().trim() + " (" + autorizado.getRelacionPer().trim() + ")");

            } else {
                // Reached for any item that is neither a header, a Familiare nor a
                // PersonasAutorizadas.
                holder.mNameTextView.setText(mContext.getString(R.string.form_label_no_authorized_person));
            }

            convertView.setTag(holder);
        }

        return convertView;
    }


    private static class ItemViewHolder {
        TextView mNameTextView;
    }

}
