/*
 * Shows the user's wallet balance and a list of entries, and lets the user open a payment web
 * page. onCreate binds the views and makes the floating button open WebViewActivity with a payment
 * address that carries the stored phone number. onResume starts two separate asynchronous requests
 * each time the screen comes back: one fills the balance text and one rebuilds the list adapter.
 * Both send the phone number of the shared user that BaseActivity loads, and their callbacks run
 * in whatever order the replies arrive.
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
import app.tellaza.adapters.EntryListAdapter;
import app.tellaza.beans.Entry;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AccountActivity extends BaseActivity {
    /**
     * Layout that the ListView shows in place of rows whenever the adapter holds no items.
     */
    private LinearLayout empty_list_view;
    private FloatingActionButton fab;
    private TextView tv_balance;
    private ListView listView;
    private EntryListAdapter entryListAdapter;
    /**
     * Replaced by the response body on every successful fetch, so it only briefly holds this
     * initial empty list.
     */
    private List<Entry> entryList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Id Binding
        tv_balance = findViewById(R.id.tv_balance);
        fab = findViewById(R.id.fab);
        listView = findViewById(R.id.list_view);
        empty_list_view = findViewById(R.id.empty_list_view);

        // onClick
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AccountActivity.this, WebViewActivity.class);
                // The phone number goes to the payment page as its mobileno query parameter, and
                // the whole address travels under the "url" extra key.
                intent.putExtra("url", "https://payments.example/paynow.aspx?mobileno=" + user.getPhone());
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here rather than in onCreate reloads the balance and the list every time the
        // user comes back from the payment page or any other screen.
        getWalletBalance();
        getTransactions();
    }

    private void getWalletBalance() {
        Map<String, String> map = new LinkedHashMap<>();
        map.put("phone", user.getPhone());

        apiEndpoint.getWalletBalance(map).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        // The body is read fully and parsed as JSON, and the balance is shown only
                        // when the "response" field is 200. For example,
                        // {"response":200,"balance":"50"} sets the text to 50. A missing field
                        // leaves respCode at 0, so the old text stays, and read or parse errors
                        // are only printed.
                        String resp = new String(response.body().bytes());
                        JSONObject jsonObject = new JSONObject(resp);
                        int respCode = 0;
                        if (jsonObject.has("response")) {
                            respCode = jsonObject.getInt("response");
                        }
                        if (respCode == 200) {
                            tv_balance.setText(jsonObject.getString("balance"));
                        }
                    } catch (IOException | JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A network failure is only logged, so the balance keeps its previous text and the
                // user sees no message.
                Log.e("Balance resp error", t.toString());
            }
        });
    }

    private void getTransactions() {
        // Every branch below closes this dialog except a non-successful reply with no error body.
        showProgressBar();
        Map<String, String> map = new LinkedHashMap<>();
        map.put("phone", user.getPhone());

        apiEndpoint.getEntries(map).enqueue(new Callback<List<Entry>>() {
            @Override
            public void onResponse(Call<List<Entry>> call, Response<List<Entry>> response) {
                if (response.isSuccessful()) {
                    hideProgressBar();
                    entryList = response.body();
                    // Success is marked in the first entry's response field. An empty reply, or a
                    // first entry whose field is not "200", is cleared so the empty view shows;
                    // for example, [{"response":"400"}] becomes an empty list.
                    if (entryList.size() <= 0 || !entryList.get(0).getResponse().equals("200")) {
                        entryList.clear();
                    }
                    // A fresh adapter is built on each fetch instead of the old one being updated.
                    entryListAdapter = new EntryListAdapter(AccountActivity.this, entryList);
                    // Setting the empty view before the adapter makes the empty layout appear as
                    // soon as a cleared list is attached.
                    listView.setEmptyView(empty_list_view);
                    listView.setAdapter(entryListAdapter);
                } else if (response.errorBody() != null) {
                    hideProgressBar();
                    showSnackbar("Server error occurred");
                }
            }

            @Override
            public void onFailure(Call<List<Entry>> call, Throwable t) {
                hideProgressBar();
                Log.e("GetCategories onFailure", t.toString());
                showSnackbar("Error occurred while fetching data");
            }
        });
    }

}
