/*
 * Collects a deposited amount, a UTR reference with its date and an optional message, then submits
 * them with the user's phone number as an add-fund request. The submit button checks that the
 * amount and UTR are not empty and that the device has a connection before it calls
 * addFundRequest. That method reads the str_ fields set by the click handler. The JSON reply's
 * response code decides the outcome: 200 opens a dialog whose OK button closes the screen, and
 * every other code shows a snackbar.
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

public class AddFundActivity extends BaseActivity {
    private TextView btn_submit;
    private EditText et_amount, et_utr, et_message;
    /**
     * Hold the text read at the last submit tap, and addFundRequest reads them, so the click
     * handler must set them before the request is built.
     */
    private String str_amount, str_utr, str_message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_fund);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Id Binding
        et_amount = findViewById(R.id.et_amount);
        et_utr = findViewById(R.id.et_utr);
        et_message = findViewById(R.id.et_message);
        btn_submit = findViewById(R.id.btn_submit);

        // onClick
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                str_amount = et_amount.getText().toString();
                str_utr = et_utr.getText().toString();
                str_message = et_message.getText().toString();
                // Only emptiness is checked, so any non-empty amount text is sent as typed, and
                // the message may be left blank.
                if (str_amount.length() < 1) {
                    showSnackbar("Please enter Amount Deposited");
                } else if (str_utr.length() < 1) {
                    showSnackbar("Please enter UTR & Date");
                } else {
                    if (isNetConnected())
                        addFundRequest();
                    else
                        showSnackbar("Oops! Not Connected to Internet");
                }
            }
        });
    }

    private void addFundRequest() {
        showProgressBar();
        Map<String, String> map = new LinkedHashMap<>();
        map.put("phone", user.getPhone());
        map.put("amount", str_amount);
        map.put("utrno", str_utr);
        map.put("message", str_message);

        apiEndpoint.addFundRequest(map).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    // Because respCode starts at 0, an unreadable body, invalid JSON or a reply
                    // without "response" ends in the final else and shows the network error
                    // message.
                    int respCode = 0;
                    try {
                        String resp = new String(response.body().bytes());
                        JSONObject jsonObject = new JSONObject(resp);
                        if (jsonObject.has("response")) {
                            respCode = jsonObject.getInt("response");
                        }
                    } catch (IOException | JSONException e) {
                        e.printStackTrace();
                    }
                    // For example, {"response":200} opens the success dialog, {"response":400}
                    // shows "Request Not Submitted", and {"response":500} shows the network error
                    // message.
                    if (respCode == 200) {
                        hideProgressBar();
                        infoDialog();
                    } else if (respCode == 400) {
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

    /**
     * Only the OK button finishes the activity and returns to the previous screen; cancelling the
     * dialog another way leaves the form open.
     */
    private void infoDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setMessage("Add Fund Request Submitted Successfully!");
        alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        final AlertDialog alert = alertDialog.create();
        alert.show();
    }
}
