/*
 * Drives the video screen under Robolectric against the running service. Each test logs a user in,
 * opens one video with that user's list entry as the intent extra, clicks a control and then waits
 * for the service's counters, the wallet balance or the download manager to change. The helpers
 * read a text view, confirm the latest alert after checking its message, fetch the player, and
 * wait for a view count on screen and on the service. Each test uses its own phone number, and any
 * credit or payment is made before the screen opens, so the list already carries that user's
 * balance and paid flags.
 */
package app.tellaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import app.tellaza.activities.VideoPlayActivity;
import app.tellaza.beans.Video;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class VideoPlayActivityTest extends AppTestBase {

    /** Logs the user in and opens the video as a list row does, with the flags the service gives. */
    private static ActivityController<VideoPlayActivity> open(String phone, int videoId) throws Exception {
        loginAs(phone);
        // cat_id=0 asks for every video. videoId - 1 picks by position, so this relies on the list
        // returning videos in id order starting at 1.
        Video video = new Gson().fromJson(call("latestvideo?mobileno=" + phone + "&cat_id=0&count=0"), Video[].class)[videoId - 1];
        // setup() runs the activity through create, start and resume, so its views exist and can
        // be clicked.
        return Robolectric.buildActivity(VideoPlayActivity.class, new Intent().putExtra("video", video)).setup();
    }

    private static String text(VideoPlayActivity activity, int viewId) {
        return ((TextView) activity.findViewById(viewId)).getText().toString();
    }

    /**
     * The assertion shows the full message when the expected part is missing. Only after that is
     * the positive button clicked.
     */
    private static String proceed(String expectedMessagePart) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        String message = shadowOf(dialog).getMessage().toString();
        assertTrue(message, message.contains(expectedMessagePart));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        return message;
    }

    private static Player player(VideoPlayActivity activity) {
        return ((PlayerView) activity.findViewById(R.id.player_view)).getPlayer();
    }

    /**
     * Waits until the screen shows exactly this count, then requires the service to hold the same
     * number. A count shown but never sent fails here, and so does one sent more than once.
     */
    private static void waitForViewCount(VideoPlayActivity activity, int views) throws InterruptedException {
        waitFor(() -> text(activity, R.id.tv_view).equals(String.valueOf(views)));
        assertEquals(views, service.videoById(1).tview);
    }

    @Test
    public void viewableVideoPlaysAndCountsTheView() throws Exception {
        // The view is bought before the screen opens, so video 1 arrives already viewable.
        service.credit("9876520001", 10);
        call("viewvideo?mobileno=9876520001&url=" + service.baseUrl() + "media/1.wav");
        // Read after the purchase, so the expected count is exactly one more than what the service
        // held before play.
        int views = service.videoById(1).tview;
        VideoPlayActivity activity = open("9876520001", 1).get();
        // A viewable video shows the player and hides the foreground image that locks it.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.player_view).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.iv_foreground).getVisibility());
        // Pressing play is what counts the view. The count is sent in the background, so the test
        // waits for it.
        activity.findViewById(R.id.exo_play).performClick();
        waitForViewCount(activity, views + 1);
    }

    @Test
    public void lockedVideoPaysItsViewRate() throws Exception {
        // The credit equals the Rs. 10 rate that the dialog names, so a successful payment leaves
        // the balance at exactly 0.
        service.credit("9876520002", 10);
        ActivityController<VideoPlayActivity> controller = open("9876520002", 3);
        VideoPlayActivity activity = controller.get();
        assertEquals(View.GONE, activity.findViewById(R.id.player_view).getVisibility());
        // Tapping the locked image asks for confirmation before anything is charged.
        activity.findViewById(R.id.iv_foreground).performClick();
        proceed("View this video would deduct Rs. 10 ");
        // The player appears only after the service accepts the payment, which happens in the
        // background.
        waitFor(() -> activity.findViewById(R.id.player_view).getVisibility() == View.VISIBLE);
        assertTrue(call("getbalance?phone=9876520002").contains("\"balance\":\"0\""));
        // The paid video stays unlocked when fullscreen recreates the screen.
        activity.findViewById(R.id.exo_fullscreen_button).performClick();
        controller.recreate();
        // recreate() replaces the activity object, so the new one is fetched from the controller.
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.player_view).getVisibility());
    }

    @Test
    public void lowBalanceAsksForFunds() throws Exception {
        // This user is given no credit, so confirming the Rs. 10 charge must be refused.
        VideoPlayActivity activity = open("9876520003", 3).get();
        activity.findViewById(R.id.iv_foreground).performClick();
        proceed("Rs. 10 ");
        // The refusal shows as a snackbar, and the video stays locked.
        assertEquals("Wallet balance is low, Add Fund to wallet", snackbar(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.player_view).getVisibility());
    }

    @Test
    public void downloadPaysThenHandsTheFileToTheDownloadManager() throws Exception {
        // The credit matches the Rs. 20 download charge in the dialog.
        service.credit("9876520004", 20);
        VideoPlayActivity activity = open("9876520004", 3).get();
        activity.findViewById(R.id.ll_download).performClick();
        proceed("Download this video would deduct Rs. 20 ");
        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        // The download request is queued only after the payment succeeds in the background.
        waitFor(() -> shadowOf(manager).getRequestCount() == 1);
        // The request must point at video 3's media file on the service.
        assertEquals(service.baseUrl() + "media/3.wav", shadowOf(shadowOf(manager).getRequest(0)).getUri().toString());
        assertEquals("Downloading Video File", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void paidDownloadIsHandedOverAtOnce() throws Exception {
        service.credit("9876520005", 25);
        // The download is bought before the screen opens, so the list marks it as downloaded.
        call("downloadvideo?mobileno=9876520005&url=" + service.baseUrl() + "media/4.wav");
        VideoPlayActivity activity = open("9876520005", 4).get();
        activity.findViewById(R.id.ll_download).performClick();
        // An already-paid download shows no confirmation dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        // The count is checked without waiting, so the request must be queued within the click
        // itself.
        assertEquals(1, shadowOf(manager).getRequestCount());
    }

    @Test
    public void likeAndDislikeCountOnceEach() throws Exception {
        int likes = service.videoById(2).tlike;
        int dislikes = service.videoById(2).tdlike;
        VideoPlayActivity activity = open("9876520006", 2).get();
        // Each button is pressed twice, yet each count may rise by only one.
        for (int i = 0; i < 2; i++) {
            activity.findViewById(R.id.ll_like).performClick();
            activity.findViewById(R.id.ll_dislike).performClick();
        }
        waitFor(() -> text(activity, R.id.tv_like).equals(String.valueOf(likes + 1))
                && text(activity, R.id.tv_dislike).equals(String.valueOf(dislikes + 1)));
        // The service must agree with the screen, so a second like or dislike must not have been
        // counted there either.
        assertEquals(likes + 1, service.videoById(2).tlike);
        assertEquals(dislikes + 1, service.videoById(2).tdlike);
    }

    @Test
    public void fullscreenSurvivesRecreationAndBackLeavesItFirst() throws Exception {
        service.credit("9876520007", 10);
        call("viewvideo?mobileno=9876520007&url=" + service.baseUrl() + "media/1.wav");
        int views = service.videoById(1).tview;
        ActivityController<VideoPlayActivity> controller = open("9876520007", 1);
        VideoPlayActivity activity = controller.get();
        activity.findViewById(R.id.exo_play).performClick();
        waitForViewCount(activity, views + 1);
        // Playback must get past 500 ms so the test can see that the position survives recreation.
        waitFor(() -> player(activity).getCurrentPosition() > 500);

        activity.findViewById(R.id.exo_fullscreen_button).performClick();
        // Fullscreen is entered by requesting landscape. recreate() then stands in for the
        // configuration change this causes.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        controller.recreate();
        VideoPlayActivity fullscreen = controller.get();
        // The new instance must restore fullscreen by itself: action bar hidden, window fullscreen
        // flag set and the shrink icon shown.
        assertFalse(fullscreen.getSupportActionBar().isShowing());
        assertTrue((fullscreen.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        ImageView icon = fullscreen.findViewById(R.id.exo_fullscreen_icon);
        assertEquals(R.drawable.ic_fullscreen_skrink, shadowOf(icon.getDrawable()).getCreatedFromResId());
        // The playback position carries over to the new instance instead of restarting from 0.
        assertTrue(player(fullscreen).getCurrentPosition() > 500);
        // Playing again after recreation counts no second view.
        waitFor(() -> player(fullscreen).getPlaybackState() == Player.STATE_READY && player(fullscreen).getCurrentPosition() > 1500);
        assertEquals(views + 1, service.videoById(1).tview);

        // The first back press only leaves fullscreen, returning to portrait and keeping the
        // screen open. The second back press finishes it.
        fullscreen.onBackPressed();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, fullscreen.getRequestedOrientation());
        assertFalse(fullscreen.isFinishing());
        fullscreen.onBackPressed();
        assertTrue(fullscreen.isFinishing());
    }
}
