/*
 * Shows the signed-in user's notifications in a list, reloading them from the server each time the
 * screen comes to the foreground. onCreate only binds the list and its empty-state view. onResume
 * calls getNotifications, which shows the progress bar and queries by the user's phone number. In
 * the Retrofit callback it replaces the list field and installs a fresh adapter. Items are shown
 * as returned, with no status check on the first item.
 */
package app.tellaza.activities;

import android.os.Bundle;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.ListView;

import app.tellaza.R;
import app.tellaza.adapters.NotificationListAdapter;
import app.tellaza.beans.Notification;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NotificationsActivity extends BaseActivity {

    private ListView listView;
    private LinearLayout empty_list_view;

    private NotificationListAdapter notificationListAdapter;

    private List<Notification> notificationList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifications);

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        listView = findViewById(R.id.list_view);
        empty_list_view = findViewById(R.id.empty_list_view);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here rather than in onCreate refreshes the list on first display and again
        // after returning from any other screen.
        getNotifications();
    }

    private void getNotifications() {
        showProgressBar();

        final Map<String, String> queryMap = new LinkedHashMap<>();
        queryMap.put("phone", user.getPhone());
        Call<List<Notification>> call = apiEndpoint.getNotifications(queryMap);
        call.enqueue(new Callback<List<Notification>>() {
            @Override
            public void onResponse(Call<List<Notification>> call, Response<List<Notification>> response) {
                if (response.isSuccessful()) {
                    hideProgressBar();
                    notificationList = response.body();

                    notificationListAdapter = new NotificationListAdapter(NotificationsActivity.this, notificationList);
                    // The empty view is attached before the adapter, so an empty body list shows
                    // empty_list_view instead of a blank list.
                    listView.setEmptyView(empty_list_view);
                    listView.setAdapter(notificationListAdapter);
                } else if (response.errorBody() != null) {
                    hideProgressBar();
                    showSnackbar("Server error occurred");
                }
            }

            @Override
            public void onFailure(Call<List<Notification>> call, Throwable t) {
                hideProgressBar();
                Log.e("GetCategories onFailure", t.toString());
                showSnackbar("Error occurred while fetching data");
            }
        });
    }
}
