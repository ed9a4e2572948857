/*
 * Robolectric tests for support tickets, notifications and the more menu. The ticket test keeps
 * one SupportHistoryActivity alive through an ActivityController and stops it while
 * SupportActivity submits. It then restarts it and checks that the list now holds the new ticket.
 * The other tests check the title rule, notifications opened from the menu, and the menu's support
 * and logout entries.
 */
package app.tellaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.ListView;
import android.widget.TextView;

import app.tellaza.activities.HomeActivity;
import app.tellaza.activities.LoginActivity;
import app.tellaza.activities.MoreMenuActivity;
import app.tellaza.activities.NotificationsActivity;
import app.tellaza.activities.SupportActivity;
import app.tellaza.activities.SupportHistoryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class SupportAndMenuTest extends AppTestBase {

    /**
     * Builds row 0 fresh from the adapter and reads one of its text views, so the list must hold
     * at least one row.
     */
    private static String firstRow(ListView listView, int viewId) {
        return ((TextView) listView.getAdapter().getView(0, null, listView).findViewById(viewId)).getText().toString();
    }

    @Test
    public void supportNeedsATitle() throws Exception {
        loginAs("9876540001");
        SupportActivity activity = start(SupportActivity.class);
        type(activity, R.id.et_message, "No sound");
        click(activity, R.id.btn_submit);
        assertEquals("Please enter Title", snackbar(activity));
    }

    @Test
    public void newTicketShowsInTheHistory() throws Exception {
        loginAs("9876540002");
        // Uses a controller rather than start() so the test can later drive this same instance
        // through stop and restart.
        ActivityController<SupportHistoryActivity> history = Robolectric.buildActivity(SupportHistoryActivity.class).setup();
        ListView listView = history.get().findViewById(R.id.list_view);
        waitFor(() -> listView.getAdapter() != null);
        // A new number has no tickets, so the list first loads empty.
        assertEquals(0, listView.getAdapter().getCount());

        click(history.get(), R.id.fab);
        Intent form = nextStarted(history.get());
        // Pausing and stopping matches leaving the screen for the form. The restart below replays
        // the calls a return would make.
        history.pause().stop();
        SupportActivity support = start(SupportActivity.class, form);
        type(support, R.id.et_title, "No sound");
        type(support, R.id.et_message, "The concert plays silence.");
        click(support, R.id.btn_submit);
        // Tapping the success dialog's positive button is what should finish the form, and waiting
        // on isFinishing confirms it did.
        alert("Support Request Submitted Successfully!").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(support::isFinishing);

        // The listView reference is from before the stop. Waiting for one row there means the
        // screen must fetch again on its way back, not only in onCreate.
        history.restart().start().resume();
        waitFor(() -> listView.getAdapter().getCount() == 1);
        assertEquals("No sound", firstRow(listView, R.id.tv_title));
        // A ticket submitted just now shows Pending as its status.
        assertEquals("Pending", firstRow(listView, R.id.tv_status));
    }

    @Test
    public void notificationsOpenFromTheMenuOnce() throws Exception {
        // The credit is what the first notification row, "Wallet credited", reports.
        service.credit("9876540003", 50);
        loginAs("9876540003");
        HomeActivity home = start(HomeActivity.class);
        shadowOf(home).clickMenuItem(R.id.action_notification);
        Intent intent = nextStarted(home);
        assertEquals(NotificationsActivity.class.getName(), intent.getComponent().getClassName());

        NotificationsActivity notifications = start(NotificationsActivity.class, intent);
        ListView listView = notifications.findViewById(R.id.list_view);
        waitFor(() -> listView.getAdapter() != null);
        assertEquals("Wallet credited", firstRow(listView, R.id.tv_title));
        shadowOf(notifications).clickMenuItem(R.id.action_notification);
        // Tapping the notification item again while already on NotificationsActivity must start
        // nothing.
        assertNull(shadowOf(notifications).getNextStartedActivity());
    }

    @Test
    public void moreMenuOpensSupportHistory() throws Exception {
        loginAs("9876540004");
        MoreMenuActivity activity = start(MoreMenuActivity.class);
        click(activity, R.id.tv_support);
        assertEquals(SupportHistoryActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
    }

    @Test
    public void logoutForgetsTheUser() throws Exception {
        loginAs("9876540005");
        MoreMenuActivity activity = start(MoreMenuActivity.class);
        click(activity, R.id.tv_logout);
        // Logout waits for confirmation in an alert, and its positive button carries it out.
        alert("Are you really want to Logout!").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        SharedPreferences preferences = activity.getSharedPreferences("tellaza", Context.MODE_PRIVATE);
        // Both the flag and the stored user JSON must be cleared, not just the flag.
        assertFalse(preferences.getBoolean("isLoggedIn", true));
        assertNull(preferences.getString("user", null));
    }
}
