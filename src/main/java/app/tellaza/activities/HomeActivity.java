/*
 * Builds the post-login screen. onCreate wires list taps to open SubCategoryListActivity with the
 * tapped Category and wires five text views to their screens. It then fetches the categories
 * asynchronously through apiEndpoint, which comes from BaseActivity. The callback replaces
 * categoryList and builds a new adapter over that same list, so the click listener and the rows
 * index one list. The progress bar is shown before the call and hidden on success, on an error
 * body, or on failure.
 */
package app.tellaza.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.tellaza.R;
import app.tellaza.adapters.SubCategoryListAdapter;
import app.tellaza.beans.Category;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The screen after login. It lists the categories, each opening its subcategories, and opens the
 * account, add fund, library, view history and more menu screens.
 */
public class HomeActivity extends BaseActivity {

    private ListView listView;
    private LinearLayout empty_list_view;

    private SubCategoryListAdapter categoryListAdapter;

    /**
     * Starts empty and is replaced by the response body. The click listener reads it by position,
     * so it must stay the list the adapter was built on.
     */
    private List<Category> categoryList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        listView = findViewById(R.id.list_view);
        empty_list_view = findViewById(R.id.empty_list_view);

        // position indexes categoryList directly. That works because the adapter shows that same
        // list and no header views are added here.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(HomeActivity.this, SubCategoryListActivity.class);
                // Category is Serializable, so it can travel as an extra. The key "category" must
                // match what the receiving screen reads.
                intent.putExtra("category", categoryList.get(position));
                startActivity(intent);
            }
        });

        openOnClick(R.id.tv_account, AccountActivity.class);
        openOnClick(R.id.tv_add_fund, AddFundActivity.class);
        openOnClick(R.id.tv_library, LibraryActivity.class);
        openOnClick(R.id.tv_view_history, ViewHistoryActivity.class);
        openOnClick(R.id.tv_more, MoreMenuActivity.class);

        // Runs once per onCreate. Until the callback fills the list there is no adapter, so no
        // rows can be tapped.
        getCategories();
    }

    /**
     * Each click starts a new instance of the given screen with no extras. screen is final so the
     * anonymous listener can capture it.
     */
    private void openOnClick(int viewId, final Class<?> screen) {
        TextView textView = findViewById(viewId);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HomeActivity.this, screen));
            }
        });
    }

    private void getCategories() {
        showProgressBar();

        // On Android, Retrofit's enqueue runs the request off the main thread and delivers the
        // callbacks on the main thread, so views can be touched in them.
        apiEndpoint.getCategories().enqueue(new Callback<List<Category>>() {
            @Override
            public void onResponse(Call<List<Category>> call, Response<List<Category>> response) {
                if (response.isSuccessful()) {
                    hideProgressBar();
                    categoryList = response.body();

                    // As in the other lists, the first item's response field validates the whole
                    // list.
                    if (categoryList.size() > 0) {
                        // For example, a first item with response "200" keeps every row. Any other
                        // value empties the list, so the empty view shows.
                        if (!categoryList.get(0).getResponse().equals("200")) categoryList.clear();
                    }

                    categoryListAdapter = new SubCategoryListAdapter(HomeActivity.this, categoryList);
                    // Set before the adapter, so an emptied list shows empty_list_view instead of
                    // a blank area.
                    listView.setEmptyView(empty_list_view);
                    listView.setAdapter(categoryListAdapter);
                } else if (response.errorBody() != null) {
                    hideProgressBar();
                    showSnackbar("Server error occurred");
                }
            }

            @Override
            public void onFailure(Call<List<Category>> call, Throwable t) {
                hideProgressBar();
                // The snackbar gives the user a generic message, so the throwable's text is kept
                // only in the log.
                Log.e("GetCategories onFailure", t.toString());
                showSnackbar("Check your Internet Connection");
            }
        });
    }
}
