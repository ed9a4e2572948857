/*
 * Collects the one-time code sent to the phone number passed in the "str_mobile" extra and
 * verifies it with the server; on success it stores the login and opens the home screen. The
 * continue button validates the typed code before verifyOTP runs, while the resend link calls
 * sendOTP for the same number. Both requests read the raw body as JSON and branch on its integer
 * "response" field. That status stays 0 when the field is absent or the body cannot be read or
 * parsed. verifyOTP also deserializes the same JSON into the shared user object.
 */
package app.tellaza.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.tellaza.R;
import app.tellaza.beans.User;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OtpInputActivity extends BaseActivity {

    private String str_mobile, str_otp;

    private EditText et_otp;
    private TextView btn_continue, tv_resend;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp_input);

        // On Lollipop and later the layout is drawn behind a transparent status bar; older
        // versions keep the default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }

        str_mobile = getIntent().getStringExtra("str_mobile");

        et_otp = findViewById(R.id.et_otp);
        btn_continue = findViewById(R.id.btn_continue);
        tv_resend = findViewById(R.id.tv_resend);

        btn_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                str_otp = et_otp.getText().toString();
                // Checks run in order and stop at the first failure: empty input, then any length
                // other than five characters (for example "1234" or "123456"), then no connection.
                // Only a five-character code with a connection reaches verifyOTP.
                if (str_otp.length() < 1) {

                    showSnackbar("Please enter verification code (OTP)");
                } else if (str_otp.length() != 5) {

                    showSnackbar("Please enter correct OTP");
                } else if (!isNetConnected()) {

                    showSnackbar("Oops! Not Connected to Internet");
                } else {
                    verifyOTP();
                }
            }
        });

        tv_resend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendOTP();
            }
        });
    }

    private void verifyOTP() {
        showProgressBar();

        final Map<String, String> queryMap = new LinkedHashMap<>();
        queryMap.put("mobileno", str_mobile);
        queryMap.put("code", str_otp);
        Call<ResponseBody> call = apiEndpoint.getUser(queryMap);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    String jsonStr = null;
                    int status = 0;

                    try {
                        // The body stream can be read only once, so its text is kept in jsonStr
                        // and parsed twice: into a JSONObject for the status and through Gson into
                        // the User.
                        jsonStr = new String(response.body().bytes());
                        JSONObject jsonObject = new JSONObject(jsonStr);
                        user = new Gson().fromJson(jsonStr, User.class);

                        if (jsonObject.has("response")) status = jsonObject.getInt("response");
                    } catch (IOException | JSONException e1) {
                        e1.printStackTrace();
                    }

                    // 200 marks a verified code and 400 an invalid or expired one. Any other
                    // value, including the 0 left by a missing field or a parse failure, is
                    // reported as a network error.
                    if (status == 200) {
                        editor.putBoolean("isLoggedIn", true);
                        editor.putString("user", jsonStr);
                        // commit writes the login flag and the raw user JSON synchronously, so
                        // both are stored before the home screen starts.
                        editor.commit();

                        startActivity(new Intent(OtpInputActivity.this, HomeActivity.class));

                        hideProgressBar();
                    } else if (status == 400) {
                        hideProgressBar();
                        showSnackbar("OTP invalid or expired");
                    } else {
                        hideProgressBar();

                        showSnackbar("Network Error, Please try again");
                    }
                } else if (response.errorBody() != null) {
                    hideProgressBar();
                    showSnackbar("Server error occurred, Please try again");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                hideProgressBar();
                Log.e("GetOTP response error", t.toString());
                Toast.makeText(OtpInputActivity.this, "Check your Internet Connection", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void sendOTP() {
        // Resending does not check connectivity first; a missing connection surfaces through
        // onFailure as a toast.
        showProgressBar();

        final Map<String, String> queryMap = new LinkedHashMap<>();
        queryMap.put("mobileno", str_mobile);
        queryMap.put("code", "");
        Call<ResponseBody> call = apiEndpoint.sendOTP(queryMap);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    String jsonStr;
                    int status = 0;

                    try {
                        jsonStr = new String(response.body().bytes());
                        JSONObject jsonObject = new JSONObject(jsonStr);

                        if (jsonObject.has("response")) status = jsonObject.getInt("response");
                    } catch (IOException | JSONException e1) {
                        e1.printStackTrace();
                    }

                    // Only a 200 status counts as resent. Anything else, including the 0 left when
                    // the body has no "response" field or fails to parse, shows the generic error.
                    if (status == 200) {
                        hideProgressBar();

                        Toast.makeText(OtpInputActivity.this, "OTP resent again successfully", Toast.LENGTH_SHORT).show();
                    } else {
                        hideProgressBar();
                        showSnackbar("Error occurred, Please try again");
                    }
                } else if (response.errorBody() != null) {
                    hideProgressBar();
                    showSnackbar("Server error occurred");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                hideProgressBar();
                Log.e("GetOTP response error", t.toString());
                Toast.makeText(OtpInputActivity.this, "Check your Internet Connection", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
