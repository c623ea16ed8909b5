/*
 * Feeds a ListView from an in-memory list of Message objects, and binds each position to a
 * MessageRow that is either newly built or reused. setMessages replaces the list wholesale and
 * clear empties it. Both then notify observers so that the list redraws.
 */
package com.miladex.main.message;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.miladex.model.Message;

import java.util.ArrayList;
import java.util.List;

public class MessageAdapter extends BaseAdapter {

    private Context context;
    private List<Message> messages = new ArrayList<Message>();

    public MessageAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    /**
     * Returns null instead of throwing for an index outside 0..getCount()-1, such as -1 or the
     * current size.
     */
    public Message getMessage(int index) { return (index >= 0 && index < getCount()) ? messages.get(index) : null; }

    @Override
    public Object getItem(int i) {
        return getMessage(i);
    }

    @Override
    public long getItemId(int i) {
        // Unlike getMessage, there is no bounds check here, so an out-of-range index throws.
        return messages.get(i).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MessageRow row;
        // A recycled view of any other class is not reused, and a fresh row is inflated instead.
        if (convertView == null || !(convertView instanceof MessageRow)) {
            row = new MessageRow(context);
        } else {
            row = (MessageRow) convertView;
        }

        row.bind(getMessage(position));
        return row;
    }

    public void setMessages(List<Message> messages) {
        this.messages.clear();
        // Copies the caller's list, so later changes to that list do not reach the adapter.
        this.messages = new ArrayList<Message>(messages);
        notifyDataSetChanged();
    }

    public void clear() {
        this.messages.clear();
        notifyDataSetChanged();
    }
}
