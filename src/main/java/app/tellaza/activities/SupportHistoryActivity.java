/*
 * Shows the user's past support tickets and offers a floating button that opens SupportActivity
 * for a new one. onCreate only binds views and the button. onResume calls getSupportHistory, so
 * the list is fetched on first display and again after returning from a submitted request. The
 * callback replaces ticketList and builds a new TicketListAdapter from it.
 */
package app.tellaza.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.tellaza.R;
import app.tellaza.adapters.TicketListAdapter;
import app.tellaza.beans.Ticket;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SupportHistoryActivity extends BaseActivity {

    private ListView listView;
    private LinearLayout empty_list_view;
    private FloatingActionButton fab;

    private TextView tv_phone;
    private TicketListAdapter ticketListAdapter;

    private List<Ticket> ticketList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_support_history);

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        fab = findViewById(R.id.fab);
        listView = findViewById(R.id.list_view);
        empty_list_view = findViewById(R.id.empty_list_view);

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SupportHistoryActivity.this, SupportActivity.class));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching on every resume makes a ticket submitted in SupportActivity show up once its
        // dialog finishes and this screen returns.
        getSupportHistory();
    }

    private void getSupportHistory() {
        showProgressBar();

        final Map<String, String> queryMap = new LinkedHashMap<>();
        queryMap.put("phone", user.getPhone());
        Call<List<Ticket>> call = apiEndpoint.getSupportHistory(queryMap);
        call.enqueue(new Callback<List<Ticket>>() {
            @Override
            public void onResponse(Call<List<Ticket>> call, Response<List<Ticket>> response) {
                if (response.isSuccessful()) {
                    hideProgressBar();
                    ticketList = response.body();

                    // The status comes inside the items: if the first ticket's response is not
                    // "200", the list is cleared. For example, a body of one item with response
                    // "400" shows empty_list_view rather than a row. An empty body skips the
                    // check.
                    if (ticketList.size() > 0) {
                        if (!ticketList.get(0).getResponse().equals("200")) ticketList.clear();
                    }

                    ticketListAdapter = new TicketListAdapter(SupportHistoryActivity.this, ticketList);
                    // The empty view is attached before the adapter, so a cleared or empty list
                    // displays it.
                    listView.setEmptyView(empty_list_view);
                    listView.setAdapter(ticketListAdapter);
                } else if (response.errorBody() != null) {
                    hideProgressBar();
                    showSnackbar("Server error occurred");
                }
            }

            @Override
            public void onFailure(Call<List<Ticket>> call, Throwable t) {
                hideProgressBar();
                Log.e("GetCategories onFailure", t.toString());
                showSnackbar("Error occurred while fetching data");
            }
        });
    }
}
