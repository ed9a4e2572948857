/*
 * Lists the latest videos for the Category passed in the "category" extra. onCreate reads the
 * extra, binds the list and starts one fetch, keyed by the user's phone number, the category id
 * and a count of "0". The Retrofit callback replaces videoList and shows it through a new
 * VideoListAdapter. The list is loaded only when the activity is created, not on resume.
 */
package app.tellaza.activities;

import android.os.Bundle;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.ListView;

import app.tellaza.R;
import app.tellaza.adapters.VideoListAdapter;
import app.tellaza.beans.Category;
import app.tellaza.beans.Video;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VideoListActivity extends BaseActivity {

    private ListView listView;
    private LinearLayout empty_list_view;

    private Category category;
    private VideoListAdapter videoListAdapter;

    private List<Video> videoList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_list);

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // SubCategoryListActivity puts the tapped item under this key, and getLatestVideos reads
        // its category id, so the extra has to be present.
        category = (Category) getIntent().getSerializableExtra("category");
        listView = findViewById(R.id.list_view);
        empty_list_view = findViewById(R.id.empty_list_view);

        getLatestVideos();
    }

    private void getLatestVideos() {
        showProgressBar();

        final Map<String, String> queryMap = new LinkedHashMap<>();
        queryMap.put("mobileno", user.getPhone());
        queryMap.put("cat_id", category.getCatId().toString());
        queryMap.put("count", "0");
        Call<List<Video>> call = apiEndpoint.getLatestVideos(queryMap);
        call.enqueue(new Callback<List<Video>>() {
            @Override
            public void onResponse(Call<List<Video>> call, Response<List<Video>> response) {
                if (response.isSuccessful()) {
                    hideProgressBar();
                    videoList = response.body();

                    // Only the first item's response is checked; any value other than "200" clears
                    // the whole list, and the empty view is shown. An empty body skips the check
                    // and also shows the empty view.
                    if (videoList.size() > 0) {
                        if (!videoList.get(0).getResponse().equals("200")) videoList.clear();
                    }

                    videoListAdapter = new VideoListAdapter(VideoListActivity.this, videoList);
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
