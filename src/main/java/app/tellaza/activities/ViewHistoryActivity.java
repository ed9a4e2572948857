/*
 * Fetches the current user's viewed-video history from the server and shows it in a list, with a
 * separate empty layout when nothing is returned. onCreate binds the list and empty view, then
 * getViewHistoryVideos sends the user's phone number and builds the adapter in the callback.
 */
package app.tellaza.activities;

import android.os.Bundle;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.ListView;

import app.tellaza.R;
import app.tellaza.adapters.VideoListAdapter;
import app.tellaza.beans.Video;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ViewHistoryActivity extends BaseActivity {
    private ListView listView;
    private LinearLayout empty_list_view;
    /**
     * Replaced by the server's list when a successful response arrives.
     */
    private List<Video> videoList = new ArrayList<>();
    private VideoListAdapter videoListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_history);

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        listView = findViewById(R.id.list_view);
        empty_list_view = findViewById(R.id.empty_list_view);

        getViewHistoryVideos();
    }


    private void getViewHistoryVideos() {
        showProgressBar();
        Map<String, String> userDetails = new LinkedHashMap<>();
        userDetails.put("mobileno", user.getPhone());
        apiEndpoint.viewVideoHistory(userDetails).enqueue(new Callback<List<Video>>() {

            @Override
            public void onResponse(Call<List<Video>> call, Response<List<Video>> response) {
                if (response.isSuccessful()) {
                    hideProgressBar();
                    videoList = response.body();
                    // The server reports status in the first item's response field; an empty list
                    // or a first item without "200" is treated as no history.
                    if (videoList.size() <= 0 || !videoList.get(0).getResponse().equals("200")) {
                        videoList.clear();
                    }

                    videoListAdapter = new VideoListAdapter(ViewHistoryActivity.this, videoList);
                    // Set before the adapter so the empty layout shows as soon as the adapter has
                    // no items.
                    listView.setEmptyView(empty_list_view);
                    listView.setAdapter(videoListAdapter);
                } else if (response.errorBody() != null) {
                    hideProgressBar();
                    showSnackbar("Server error occurred");
                }
            }

            @Override
            public void onFailure(Call<List<Video>> call, Throwable t) {
                hideProgressBar();
                Log.e("GetCategories onFailure", t.toString());
                showSnackbar("Check your Internet Connection");
            }
        });
    }
}
