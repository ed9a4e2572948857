/*
 * Lists the user's videos in a ListView and loads them once when the screen is created.
 * getAllVideos sends the phone number, with the category id and count both fixed at "0", to the
 * latest-videos endpoint. From a successful reply it builds a VideoListAdapter, or shows the empty
 * layout when the reply is cleared.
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

public class LibraryActivity extends BaseActivity {
    private LinearLayout empty_list_view;
    private ListView listView;
    private VideoListAdapter videoListAdapter;
    private List<Video> videoList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_library);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Id Binding
        listView = findViewById(R.id.list_view);
        empty_list_view = findViewById(R.id.empty_list_view);
        // Loading only in onCreate means the list is not refreshed when the user comes back to
        // this screen.
        getAllVideos();
    }

    private void getAllVideos() {
        showProgressBar();
        Map<String, String> map = new LinkedHashMap<>();
        map.put("mobileno", user.getPhone());
        map.put("cat_id", "0");
        map.put("count", "0");

        apiEndpoint.getLatestVideos(map).enqueue(new Callback<List<Video>>() {
            @Override
            public void onResponse(Call<List<Video>> call, Response<List<Video>> response) {
                if (response.isSuccessful()) {
                    hideProgressBar();
                    videoList = response.body();
                    // The first video's response field marks success. An empty reply, or a first
                    // item that is not "200", is cleared so the empty view appears.
                    if (videoList.size() <= 0 || !videoList.get(0).getResponse().equals("200")) {
                        videoList.clear();
                    }
                    videoListAdapter = new VideoListAdapter(LibraryActivity.this, videoList);
                    listView.setEmptyView(empty_list_view);
                    listView.setAdapter(videoListAdapter);
                } else if (response.errorBody() != null) {
                    hideProgressBar();
                    showSnackbar("Server error occurred");
                }
            }

            @Override
            public void onFailure(Call<List<Video>> call, Throwable t) {
                // On failure the dialog is closed and the list keeps whatever adapter it had
                // before.
                hideProgressBar();
                Log.e("GetCategories onFailure", t.toString());
                showSnackbar("Check your Internet Connection");
            }
        });
    }

}
