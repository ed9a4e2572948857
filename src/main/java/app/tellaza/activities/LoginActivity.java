/*
 * Signs the user in by phone number. On creation, a stored isLoggedIn flag sends the user straight
 * to HomeActivity. Otherwise the screen lays out under a transparent status bar, asks for runtime
 * permissions and waits for a ten-character number. A valid number sent with a connection goes to
 * the OTP endpoint, and a JSON response code of 200 opens OtpInputActivity with the number in the
 * "str_mobile" extra. The back key goes to the device home screen instead of closing the app.
 */
package app.tellaza.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.tellaza.R;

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

public class LoginActivity extends BaseActivity {
    private TextView btn_next;
    private EditText et_mobile;
    private String str_mobile;

    /**
     * Tag passed to requestPermissions so the permission result can be matched to this request.
     */
    private final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 124;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a login the app opens on the home screen.
        if (sharedPreferences.getBoolean("isLoggedIn", false)) {
            startActivity(new Intent(this, HomeActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_login);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // These flags let the content draw behind the status bar, which is made transparent
            // next. They apply only from API 21, where setStatusBarColor exists.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }

        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        // Id Binding
        et_mobile = findViewById(R.id.et_mobile);
        btn_next = findViewById(R.id.btn_next);

        // onClick
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                str_mobile = et_mobile.getText().toString();
                // Only the length is checked. For example, "98765" gets the correct-number
                // message, while any ten characters pass.
                if (str_mobile.length() < 1) {
                    showSnackbar("Please enter Mobile Number");
                } else if (str_mobile.length() != 10) {
                    showSnackbar("Please enter correct Mobile Number");
                } else {
                    if (isNetConnected())
                        sendOTP();
                    else
                        showSnackbar("Oops! Not Connected to Internet");
                }
            }
        });

        askForPermissions();
    }

    private void sendOTP() {
        showProgressBar();
        Map<String, String> map = new LinkedHashMap<>();
        map.put("mobileno", str_mobile);
        // The OTP request always sends an empty code alongside the number.
        map.put("code", "");

        apiEndpoint.sendOTP(map).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    // Starting at 0 means an unreadable body, invalid JSON or a missing "response"
                    // field shows the generic error snackbar.
                    int responseCode = 0;
                    try {
                        String responseData = new String(response.body().bytes());
                        JSONObject responseObject = new JSONObject(responseData);
                        if (responseObject.has("response")) {
                            responseCode = responseObject.getInt("response");
                        }
                    } catch (IOException | JSONException e) {
                        e.printStackTrace();
                    }
                    if (responseCode == 200) {
                        Intent intent = new Intent(LoginActivity.this, OtpInputActivity.class);
                        // The typed number goes to the next screen under "str_mobile", and the
                        // progress dialog is closed after that screen starts.
                        intent.putExtra("str_mobile", str_mobile);
                        startActivity(intent);
                        hideProgressBar();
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
                // Unlike the other branches, this shows a short toast rather than a snackbar, so
                // no sound plays and the keyboard is not hidden.
                Toast.makeText(LoginActivity.this, "Check your Internet Connection", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Each permission goes through addPermission, which adds it to permissionsToRequest when it is
     * not granted, and they are all requested together. Below API 23 nothing is added, so no
     * request is made.
     */
    private void askForPermissions() {
        List<String> permissionsNeeded = new ArrayList<>();
        List<String> permissionsToRequest = new ArrayList<>();
        if (!addPermission(permissionsToRequest, Manifest.permission.ACCESS_NETWORK_STATE)) {
            permissionsNeeded.add("ACCESS_NETWORK_STATE");
        }
        if (!addPermission(permissionsToRequest, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            permissionsNeeded.add("WRITE_EXTERNAL_STORAGE");
        }
        if (!addPermission(permissionsToRequest, Manifest.permission.INTERNET)) {
            permissionsNeeded.add("INTERNET");
        }
        if (!addPermission(permissionsToRequest, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            permissionsNeeded.add("READ_EXTERNAL_STORAGE");
        }
        if (!addPermission(permissionsToRequest, Manifest.permission.READ_PHONE_STATE)) {
            permissionsNeeded.add("READ_PHONE_STATE");
        }
        if (!addPermission(permissionsToRequest, Manifest.permission.CAMERA)) {
            permissionsNeeded.add("CAMERA");
        }
        if (!addPermission(permissionsToRequest, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            permissionsNeeded.add("ACCESS_COARSE_LOCATION");
        }
        if (!addPermission(permissionsToRequest, Manifest.permission.ACCESS_FINE_LOCATION)) {
            permissionsNeeded.add("ACCESS_FINE_LOCATION");
        }
        if (permissionsToRequest.size() > 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(permissionsToRequest.toArray(new String[permissionsToRequest.size()]), REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
            }
        }
    }

    /**
     * Whenever a permission is not yet granted on API 23 or later, it is added to the list. The
     * method returns false only in that case, and only when the system says no rationale should be
     * shown; every other case returns true.
     */
    private boolean addPermission(List<String> permissionsList, String permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(permission);
                if (!shouldShowRequestPermissionRationale(permission))
                    return false;
            }
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // Opens the launcher home in a new task without calling super or finishing. The app moves
        // to the background and this screen stays in place.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

}
