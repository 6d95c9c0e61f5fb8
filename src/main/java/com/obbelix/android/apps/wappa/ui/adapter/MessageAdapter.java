/*
 * Binds each Message of the held list to a recycled chat row, choosing the row's alignment and
 * bubble colour from whether a teacher id is set, and formatting the date with the device's
 * default locale.
 */
package com.obbelix.android.apps.wappa.ui.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbelix.android.apps.wappa.R;
import com.obbelix.android.apps.wappa.io.model.Message;

import java.text.DateFormat;
import java.util.ArrayList;

/**
 * Chat rows, oldest first: sender, text and date. Messages written by a teacher (idTraMen set) sit
 * on the left, the family's own on the right. A message not yet sent has no date.
 */
public class MessageAdapter extends BaseAdapter {

    private LayoutInflater mLayoutInflater;
    private ArrayList<Message> mList;

    /**
     * The list is kept by reference, not copied, so rows always reflect the caller's list as it is
     * when the list view next asks for them.
     */
    public MessageAdapter(Context context, ArrayList<Message> list) {
        this.mList = list;
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        // Only a view carrying this adapter's ViewHolder tag is reused; any other recycled view is
        // dropped and a new row is inflated.
        if (convertView != null && convertView.getTag() instanceof ViewHolder) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            convertView = mLayoutInflater.inflate(R.layout.layout_item_message, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.rowLayout = (LinearLayout) convertView.findViewById(R.id.message_linearLayout);
            viewHolder.bubbleLayout = (LinearLayout) convertView.findViewById(R.id.bubble_linearLayout);
            viewHolder.nameTextView = (TextView) convertView.findViewById(R.id.name_textView);
            viewHolder.textTextView = (TextView) convertView.findViewById(R.id.text_textView);
            viewHolder.dateTextView = (TextView) convertView.findViewById(R.id.date_textView);
            convertView.setTag(viewHolder);
        }

        Message message = (Message) getItem(position);

        String name = "";
        // An idTraMen of 0 means no teacher wrote it, so the row is drawn as the family's own; a
        // teacher message without a Trabajadore object keeps the empty name.
        if (message.getIdTraMen() != 0) {
            if (message.getTrabajadore() != null)
                name = message.getTrabajadore().getNombreCompletoTra().trim();
            // Gravity and background are set in both branches because a recycled row may still
            // carry the other sender's alignment and colour.
            viewHolder.rowLayout.setGravity(Gravity.START);
            viewHolder.bubbleLayout.setBackgroundResource(R.color.comment_message_teacher);
        } else {
            if (message.getFamiliare() != null && message.getFamiliare().getNombreCompletoFam() != null)
                name = message.getFamiliare().getNombreCompletoFam().trim();
            viewHolder.rowLayout.setGravity(Gravity.END);
            viewHolder.bubbleLayout.setBackgroundResource(R.color.comment_message_own);
        }
        // Text fields are always set, to an empty string when there is no value, so a recycled row
        // never shows an earlier message's name, text or date.
        viewHolder.nameTextView.setText(name);
        viewHolder.textTextView.setText(message.getTextoMen() != null ? message.getTextoMen().trim() : "");
        // MEDIUM date with SHORT time in the default locale.
        viewHolder.dateTextView.setText(message.getFechaMen() != null ?
                DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(message.getFechaMen()) : "");

        return convertView;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so getItem is not asked for any position.
        return mList != null ? mList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids change when messages are inserted before a row.
        return position;
    }

    /**
     * Holds the row's view lookups so findViewById runs once per inflated row.
     */
    private static class ViewHolder {
        LinearLayout rowLayout;
        LinearLayout bubbleLayout;
        TextView nameTextView;
        TextView textTextView;
        TextView dateTextView;
    }
}
