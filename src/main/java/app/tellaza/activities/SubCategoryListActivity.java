/*
 * Lists the subcategories of the Category passed in the "category" extra and opens
 * VideoListActivity for the one tapped. onCreate reads the extra, binds views, installs the click
 * listener and starts a single fetch. The Retrofit callback then replaces subCategoryList and
 * builds the adapter from that same list, which keeps tap positions and list items in step. The
 * list is loaded once per activity instance, not on resume.
 */
package app.tellaza.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import app.tellaza.R;
import app.tellaza.adapters.SubCategoryListAdapter;
import app.tellaza.beans.Category;
import app.tellaza.beans.SubCategory;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SubCategoryListActivity extends BaseActivity {

    private ListView listView;
    private LinearLayout empty_list_view;

    private Category category;
    private SubCategoryListAdapter subCategoryListAdapter;

    private List<SubCategory> subCategoryList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_category_list);

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // getSubCategories reads the category id from this object, so the caller has to set this
        // extra.
        category = (Category) getIntent().getSerializableExtra("category");
        listView = findViewById(R.id.list_view);
        empty_list_view = findViewById(R.id.empty_list_view);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(SubCategoryListActivity.this, VideoListActivity.class);
                // position indexes subCategoryList, so it must stay the same list the adapter was
                // given. The item is passed under the "category" key that VideoListActivity reads.
                intent.putExtra("category", subCategoryList.get(position));
                startActivity(intent);
            }
        });

        getSubCategories();
    }

    private void getSubCategories() {
        showProgressBar();

        final Map<String, String> queryMap = new LinkedHashMap<>();
        queryMap.put("cat_id", category.getCatId().toString());
        Call<List<SubCategory>> call = apiEndpoint.getSubCategories(queryMap);
        call.enqueue(new Callback<List<SubCategory>>() {
            @Override
            public void onResponse(Call<List<SubCategory>> call, Response<List<SubCategory>> response) {
                if (response.isSuccessful()) {
                    hideProgressBar();
                    subCategoryList = response.body();

                    // The server reports its status inside each item, and only the first item is
                    // checked; if its response is anything but "200", the whole list is cleared.
                    // For example, a body of one item with response "400" leaves an empty list, so
                    // empty_list_view is shown. An empty body skips the check.
                    if (subCategoryList.size() > 0) {
                        if (!subCategoryList.get(0).getResponse().equals("200")) subCategoryList.clear();
                    }

                    // A new adapter is built on each successful load rather than the old one being
                    // updated.
                    subCategoryListAdapter = new SubCategoryListAdapter(SubCategoryListActivity.this, subCategoryList);
                    listView.setEmptyView(empty_list_view);
                    listView.setAdapter(subCategoryListAdapter);
                } else if (response.errorBody() != null) {
                    hideProgressBar();
                    showSnackbar("Server error occurred");
                }
            }

            @Override
            public void onFailure(Call<List<SubCategory>> call, Throwable t) {
                hideProgressBar();
                Log.e("GetCategories onFailure", t.toString());
                showSnackbar("Check your Internet Connection");
            }
        });
    }
}
