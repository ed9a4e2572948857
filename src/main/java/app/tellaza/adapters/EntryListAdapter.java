/*
 * Feeds a ListView with one row per Entry, inflating entry_list_view and filling its four text
 * views from the entry at the requested position. getCount and getView carry the data; each call
 * to getView sets every field of the row again, so a recycled row keeps nothing from the entry it
 * showed before.
 */
package app.tellaza.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.tellaza.R;
import app.tellaza.beans.Entry;

import java.util.List;

/**
 * The constructor stores the caller's list reference without copying it, so the rows follow
 * whatever that list holds at draw time.
 */
public class EntryListAdapter extends BaseAdapter {
    Context context;
    List<Entry> entryList;

    public EntryListAdapter(Context context, List<Entry> entryList) {
        this.context = context;
        this.entryList = entryList;
    }

    @Override
    public int getCount() {
        return entryList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Replaces the constructor's context with the parent's, so the inflater comes from the
        // view hierarchy the row lives in.
        context = parent.getContext();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated only when the list has no recycled view to hand back; attachToRoot
        // is false because the ListView adds the returned view itself.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.entry_list_view, parent, false);
        }
        TextView tv_type = convertView.findViewById(R.id.tv_type);
        TextView tv_message = convertView.findViewById(R.id.tv_message);
        TextView tv_date = convertView.findViewById(R.id.tv_date);
        TextView tv_amount = convertView.findViewById(R.id.tv_amount);
        // Only the exact string "Cr" counts as a credit, so "cr", "CR" or any other value shows as
        // debited, and a null crdr throws. Both branches set the text and the colour so a recycled
        // row never keeps the previous label.
        if (entryList.get(position).getCrdr().equals("Cr")) {
            tv_type.setText("Amount Credited");
            tv_type.setTextColor(Color.parseColor("#329932"));
        } else {
            tv_type.setText("Amount Debited");
            tv_type.setTextColor(Color.parseColor("#ff3232"));
        }
        tv_message.setText(entryList.get(position).getMessage());
        tv_date.setText(entryList.get(position).getDate());
        // Calling toString throws if the entry has no amount.
        tv_amount.setText(entryList.get(position).getAmount().toString());
        return convertView;
    }
}
