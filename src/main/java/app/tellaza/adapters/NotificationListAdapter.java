/*
 * Adapts a list of Notification beans to ListView rows. getCount reports the list size, and
 * getView fills a notification_list_view row with one entry's date, title and message. The list is
 * kept by reference rather than copied, so rows show what the list holds when the ListView asks.
 */
package app.tellaza.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.tellaza.R;
import app.tellaza.beans.Notification;

import java.util.List;

/**
 * Shows one notification per row: its date, title and message.
 */
public class NotificationListAdapter extends BaseAdapter {
    Context context;
    List<Notification> notificationList;

    public NotificationListAdapter(Context context, List<Notification> notificationList) {
        this.context = context;
        this.notificationList = notificationList;
    }

    @Override
    public int getCount() {
        return notificationList.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem returns null and getItemId returns 0, so callers must index their own list
        // rather than ask the adapter.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Replaces the constructor's context with the parent's on every call, so the inflater
        // comes from the ListView's own context.
        context = parent.getContext();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Recycled rows are reused as they are. All three text views are set below, so no text
        // from a previous position remains.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.notification_list_view, parent, false);
        }
        TextView tv_date = convertView.findViewById(R.id.tv_date);
        TextView tv_title = convertView.findViewById(R.id.tv_title);
        TextView tv_message = convertView.findViewById(R.id.tv_message);
        tv_date.setText(notificationList.get(position).getDate());
        tv_title.setText(notificationList.get(position).getTitle());
        tv_message.setText(notificationList.get(position).getMessage());
        return convertView;
    }
}
