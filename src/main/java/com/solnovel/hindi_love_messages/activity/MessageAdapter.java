/*
 * Fills a list view with one text row per Message. It inflates rowlayout_message only when there
 * is no row to recycle, and caches the row's TextView in a ViewHolder tag so later rebinds skip
 * findViewById.
 */
package com.solnovel.hindi_love_messages.activity;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.solnovel.datamanager.Message;

import java.util.List;

public class MessageAdapter extends ArrayAdapter<Message> {

    private final Activity activity;
    /**
     * This is the same list reference handed to ArrayAdapter, so positions here match the
     * adapter's count, and edits to the caller's list show up after notifyDataSetChanged.
     */
    private final List<Message> messages;

    public MessageAdapter(Activity activity, List<Message> messages) {
        super(activity, R.layout.rowlayout_message, messages);
        this.activity = activity;
        this.messages = messages;
    }

    static class ViewHolder {
        public TextView label;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // reuse views
        if (convertView == null) {
            LayoutInflater inflater = activity.getLayoutInflater();
            convertView = inflater.inflate(R.layout.rowlayout_message, null);
            // configure view holder
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.label = convertView.findViewById(R.id.label);

            convertView.setTag(viewHolder);
        }

        // fill data
        ViewHolder holder = (ViewHolder) convertView.getTag();

        Message message = messages.get(position);

        holder.label.setText(message.getText());

        return convertView;
    }
}
