/*
 * Feeds a ListView with one row per Ticket, inflating ticket_list_view and copying six ticket
 * fields into its text views for the requested position. Only getCount and getView supply data.
 * Each call to getView sets all six views again, so a recycled row never shows text from the
 * ticket it held before.
 */
package app.tellaza.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.tellaza.R;
import app.tellaza.beans.Ticket;

import java.util.List;

/**
 * The list is kept by reference, not copied, so rows reflect its contents whenever they are drawn.
 */
public class TicketListAdapter extends BaseAdapter {
    Context context;
    List<Ticket> ticketList;

    public TicketListAdapter(Context context, List<Ticket> ticketList) {
        this.context = context;
        this.ticketList = ticketList;
    }

    @Override
    public int getCount() {
        return ticketList.size();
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
        // The parent's context overrides the one passed to the constructor and is the one the
        // inflater is taken from.
        context = parent.getContext();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflation happens only when no recycled row is offered; attachToRoot is false because
        // the ListView attaches the row itself.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.ticket_list_view, parent, false);
        }
        // The views are looked up again on every call because the recycled row may come from any
        // earlier position.
        TextView tv_date = convertView.findViewById(R.id.tv_date);
        TextView tv_title = convertView.findViewById(R.id.tv_title);
        TextView tv_message = convertView.findViewById(R.id.tv_message);
        TextView tv_rdate = convertView.findViewById(R.id.tv_rdate);
        TextView tv_rmessage = convertView.findViewById(R.id.tv_rmessage);
        TextView tv_status = convertView.findViewById(R.id.tv_status);
        // Every view is set unconditionally; skipping one, for example when a ticket has no reply
        // yet, would leave the previous ticket's text visible in a reused row.
        tv_date.setText(ticketList.get(position).getDate());
        tv_title.setText(ticketList.get(position).getTitle());
        tv_message.setText(ticketList.get(position).getMessage());
        tv_rdate.setText(ticketList.get(position).getRdate());
        tv_rmessage.setText(ticketList.get(position).getRmessage());
        tv_status.setText(ticketList.get(position).getStatus());
        return convertView;
    }
}
