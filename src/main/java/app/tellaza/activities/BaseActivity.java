/*
 * Common base for the app's screens. It loads the signed-in user from shared preferences, holds
 * the API endpoint, and supplies helpers for connectivity checks, preferences, snackbar messages,
 * a progress dialog and the action-bar menu. Subclasses call super.onCreate first so that
 * sharedPreferences, editor and user are set before they use them. They wrap each request between
 * showProgressBar and hideProgressBar. Because user is static, every screen sees the value loaded
 * by the screen created most recently.
 */
package app.tellaza.activities;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import app.tellaza.R;
import app.tellaza.beans.User;
import app.tellaza.network.ApiEndpoint;
import app.tellaza.network.EndpointFactory;

import com.google.gson.Gson;

@SuppressLint("Registered")
public class BaseActivity extends AppCompatActivity {
    public SharedPreferences sharedPreferences;
    public SharedPreferences.Editor editor;
    /**
     * Shared by all screens, and every onCreate reloads it from the "user" preference, replacing
     * the previous value.
     */
    public static User user;
    public ProgressDialog progressDialog;
    /**
     * Built when the activity object is constructed, before onCreate runs, with the activity
     * itself passed to the factory.
     */
    public ApiEndpoint apiEndpoint = EndpointFactory.getApiEndpoint(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharedPreferences = getSharedPreferences("tellaza", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        // The user is stored as a JSON string under "user". If the key is missing or the JSON
        // yields null, an empty User is put in its place, so user is non-null after this method.
        String json = sharedPreferences.getString("user", null);
        Gson gson = new Gson();
        user = gson.fromJson(json, User.class);
        if (user == null) {
            user = new User();
        }
    }

    /**
     * Returns true at the first network the connectivity service reports as CONNECTED. With no
     * service, or no networks, the result is false.
     */
    public boolean isNetConnected() {
        boolean result;
        final ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] netInfos = null;
        if (conMgr != null) {
            netInfos = conMgr.getAllNetworkInfo();
        }
        if (netInfos != null) {
            result = false;
            for (NetworkInfo netInfo : netInfos) {
                if (netInfo.getState() == NetworkInfo.State.CONNECTED) {
                    result = true;
                    break;
                }
            }
        } else {
            result = false;
        }
        return result;
    }

    public void setPreference(String key, String value) {
        editor.putString(key, value);
        // commit writes synchronously, so getPreference can read the new value as soon as this
        // returns.
        editor.commit();
    }

    public String getPreference(String key) {
        // Returns null for a key that was never set.
        return sharedPreferences.getString(key, null);
    }

    public void showSnackbar(String message) {
        View rootView = findViewById(android.R.id.content);

        // The keyboard is hidden first so it does not cover the snackbar. The notify sound plays
        // with every message, and its player is released when it ends.
        hideSoftKeyInput();
        // The player is released by the completion listener once the sound ends.
        MediaPlayer notifySound = MediaPlayer.create(this, R.raw.notify);
        notifySound.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });

        // The two leading spaces put a gap between the caution icon set below and the text, since
        // the drawable padding is zero.
        Snackbar snackBar = Snackbar.make(rootView, "  " + message, Snackbar.LENGTH_LONG);
        snackBar.setActionTextColor(Color.DKGRAY);
        TextView textView = snackBar.getView().findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);
        textView.setGravity(Gravity.CENTER);
        textView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.causion, 0, 0, 0);
        textView.setCompoundDrawablePadding(0);
        snackBar.show();

        // The sound starts only after the snackbar is shown.
        notifySound.start();
    }

    public void showProgressBar() {
        // Each call creates a new dialog and overwrites progressDialog. Only the latest dialog can
        // be reached through the field, so calls should not overlap.
        progressDialog = ProgressDialog.show(findViewById(android.R.id.content).getContext(), null, null, true);
        // The custom layout and the transparent window background leave only the progress layout
        // visible.
        progressDialog.setContentView(R.layout.progress_bar_layout);
        progressDialog.setCanceledOnTouchOutside(false);
        // The back key can cancel the dialog, but touches outside it cannot.
        progressDialog.setCancelable(true);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progressDialog.show();
    }

    public void hideProgressBar() {
        // progressDialog is only assigned in showProgressBar, so that method must have run before
        // this one is called.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void hideSoftKeyInput() {
        View rootView = findViewById(android.R.id.content);
        InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The action-bar up arrow just finishes the current screen.
            case android.R.id.home:
                finish();
                break;
            case R.id.action_notification:
                // Comparing the simple class name stops the notification item from opening another
                // NotificationsActivity on top of itself.
                String tag = this.getClass().getSimpleName();
                if (!tag.equals("NotificationsActivity")) {
                    startActivity(new Intent(this, NotificationsActivity.class));
                }
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

}
