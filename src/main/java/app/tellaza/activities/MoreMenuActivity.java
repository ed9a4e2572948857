/*
 * Menu screen with two choices: open the support history or log out. Logging out asks for
 * confirmation first, then clears the stored login state and returns to LoginActivity.
 */
package app.tellaza.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.tellaza.R;

public class MoreMenuActivity extends BaseActivity {
    private TextView tv_support, tv_logout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_menu);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Id Binding
        tv_support = findViewById(R.id.tv_support);
        tv_logout = findViewById(R.id.tv_logout);

        // onClick
        tv_support.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MoreMenuActivity.this, SupportHistoryActivity.class));
            }
        });

        tv_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logOutDialog();
            }
        });
    }

    private void logOutDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        // The dialog closes itself after either button, so CANCEL's empty listener just leaves the
        // user on this menu.
        alertDialog.setMessage("Are you really want to Logout!");
        // On pressing log out button
        alertDialog.setPositiveButton("LOG OUT", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                logOut();
            }
        });
        // on pressing cancel button
        alertDialog.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        // Showing Alert Message
        final AlertDialog alert = alertDialog.create();
        alert.show();
    }

    private void logOut() {
        // Clearing isLoggedIn stops LoginActivity from skipping to HomeActivity. Putting null
        // under "user" removes the stored user, so the next BaseActivity.onCreate loads an empty
        // User.
        editor.putBoolean("isLoggedIn", false);
        editor.putString("user", null);
        editor.commit();
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        // The intent carries no flags, so only this screen is finished and the screens below it
        // stay on the back stack.
        finish();
    }
}
