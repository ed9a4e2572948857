/*
 * Lets the user submit a support request with a title and message, tied to their phone number. The
 * submit button validates both fields and connectivity; addSupportRequest then posts them and
 * reads the integer "response" field from the JSON reply. A 200 status opens a dialog whose OK
 * button finishes this activity and returns to the previous screen. When that screen is
 * SupportHistoryActivity, its onResume reloads the history, so the new ticket appears.
 */
package app.tellaza.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.tellaza.R;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SupportActivity extends BaseActivity {

    private String str_title, str_message;

    private EditText et_title, et_message;
    private TextView btn_submit, btn_history;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_support);

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        et_title = findViewById(R.id.et_title);
        et_message = findViewById(R.id.et_message);
        btn_submit = findViewById(R.id.btn_submit);

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is copied into fields here because addSupportRequest reads str_title
                // and str_message after validation, not the views.
                str_title = et_title.getText().toString();
                str_message = et_message.getText().toString();

                // Fields are checked in order and only the first problem is reported: empty title,
                // then empty message, then no connection. Whitespace alone counts as filled, since
                // only the length is tested.
                if (str_title.length() < 1) {
                    showSnackbar("Please enter Title");
                } else if (str_message.length() < 1) {
                    showSnackbar("Please enter Your query");
                } else if (!isNetConnected()) {
                    showSnackbar("Oops! Not Connected to Internet");
                } else {
                    addSupportRequest();
                }
            }
        });
    }

    private void addSupportRequest() {
        showProgressBar();

        final Map<String, String> queryMap = new LinkedHashMap<>();
        queryMap.put("phone", user.getPhone());
        queryMap.put("title", str_title);
        queryMap.put("message", str_message);
        Call<ResponseBody> call = apiEndpoint.addSupportRequest(queryMap);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    String jsonStr;
                    int status = 0;

                    try {
                        // The body is read once into a string and parsed. If reading or parsing
                        // fails, status stays 0 and the final else branch reports a network error.
                        jsonStr = new String(response.body().bytes());
                        JSONObject jsonObject = new JSONObject(jsonStr);

                        if (jsonObject.has("response")) status = jsonObject.getInt("response");
                    } catch (IOException | JSONException e1) {
                        e1.printStackTrace();
                    }

                    // 200 means the request was accepted and 400 that it was refused; other values
                    // get the generic network message.
                    if (status == 200) {
                        hideProgressBar();

                        infoDialog();
                    } else if (status == 400) {
                        hideProgressBar();
                        showSnackbar("Request Not Submitted, Try Again");
                    } else {
                        hideProgressBar();

                        showSnackbar("Network Error, Please try again");
                    }
                } else if (response.errorBody() != null) {
                    hideProgressBar();
                    showSnackbar("Server error occurred");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                hideProgressBar();

                Log.e("MyAccount onFailure", t.toString());
                showSnackbar("Check your Internet Connection");
            }
        });
    }

    private void infoDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setMessage("Support Request Submitted Successfully!");
        // The dialog is the only path that finishes the activity, so after a failure the form
        // stays filled for another try.
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                finish();
            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }
}
