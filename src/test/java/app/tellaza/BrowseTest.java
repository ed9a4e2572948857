/*
 * Robolectric tests that walk the browse screens against the VideoService started in AppTestBase.
 * They cover home categories through subcategories to videos, the library, view history, and a
 * library row's play and share actions. Each test logs in its own number, so per-user state on the
 * shared service does not leak between tests. Robolectric records started activities instead of
 * opening them, so each next screen is launched from the Intent the previous one started.
 */
package app.tellaza;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.tellaza.activities.HomeActivity;
import app.tellaza.activities.LibraryActivity;
import app.tellaza.activities.SubCategoryListActivity;
import app.tellaza.activities.VideoListActivity;
import app.tellaza.activities.VideoPlayActivity;
import app.tellaza.activities.ViewHistoryActivity;
import app.tellaza.beans.Video;

import org.junit.Test;

public class BrowseTest extends AppTestBase {

    /**
     * Waits for an adapter before counting rows. HomeActivity sets its adapter only in the success
     * callback, so a non-null adapter there means the data has arrived.
     */
    private static ListView loadedList(Activity activity, int rows) throws InterruptedException {
        ListView listView = activity.findViewById(R.id.list_view);
        waitFor(() -> listView.getAdapter() != null);
        assertEquals(rows, listView.getAdapter().getCount());
        return listView;
    }

    /**
     * Builds a fresh row with a null convertView straight from the adapter, so no layout pass is
     * needed.
     */
    private static View row(ListView listView, int position) {
        return listView.getAdapter().getView(position, null, listView);
    }

    private static String text(View row, int viewId) {
        return ((TextView) row.findViewById(viewId)).getText().toString();
    }

    /**
     * performItemClick fires the OnItemClickListener as a real tap would, and nextStarted returns
     * the Intent that the tap started.
     */
    private static Intent tapRow(Activity activity, ListView listView, int position) throws InterruptedException {
        listView.performItemClick(row(listView, position), position, 0);
        return nextStarted(activity);
    }

    @Test
    public void categoryLeadsToSubcategoriesAndTheirVideos() throws Exception {
        loginAs("9876510001");
        HomeActivity home = start(HomeActivity.class);
        ListView categories = loadedList(home, 2);
        assertEquals("Movies", text(row(categories, 0), R.id.tv_name));

        SubCategoryListActivity subCategories = start(SubCategoryListActivity.class, tapRow(home, categories, 0));
        ListView list = loadedList(subCategories, 2);
        assertEquals("Comedy", text(row(list, 1), R.id.tv_name));

        VideoListActivity videos = start(VideoListActivity.class, tapRow(subCategories, list, 1));
        assertEquals("Mixed Up", text(row(loadedList(videos, 1), 0), R.id.title));
    }

    @Test
    public void libraryListsAllVideosLocked() throws Exception {
        loginAs("9876510002");
        // Row 3 is the last of four videos. The expected view count is read from the service
        // rather than written as a literal.
        View row = row(loadedList(start(LibraryActivity.class), 4), 3);
        assertEquals("Live at the Park", text(row, R.id.title));
        assertEquals(String.valueOf(service.videoById(4).tview), text(row, R.id.tv_view));
        ImageView icon = row.findViewById(R.id.iv_foreground);
        // With no credit given to this number, the row shows the locked play icon.
        assertEquals(R.drawable.play_locked, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void viewHistoryListsPaidVideosReady() throws Exception {
        // Credits the user and views video 2 through a direct call first, so the history holds
        // exactly one paid entry before the screen loads.
        service.credit("9876510003", 5);
        call("viewvideo?mobileno=9876510003&url=" + service.baseUrl() + "media/2.wav");
        loginAs("9876510003");
        View row = row(loadedList(start(ViewHistoryActivity.class), 1), 0);
        assertEquals("Rooftops", text(row, R.id.title));
        ImageView icon = row.findViewById(R.id.iv_foreground);
        assertEquals(R.drawable.play_ready, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void rowOpensThePlayerAndShares() throws Exception {
        loginAs("9876510004");
        LibraryActivity library = start(LibraryActivity.class);
        View row = row(loadedList(library, 4), 0);

        // Tapping the thumbnail starts VideoPlayActivity with the row's Video as a Serializable
        // extra. Row 0 is "The Chase".
        row.findViewById(R.id.imageView).performClick();
        Intent play = nextStarted(library);
        assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("The Chase", ((Video) play.getSerializableExtra("video")).getTitle());

        // The ll_download view shares rather than downloads. The started Intent is a chooser
        // wrapping an ACTION_SEND intent.
        row.findViewById(R.id.ll_download).performClick();
        Intent share = nextStarted(library);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertEquals(Intent.ACTION_SEND, ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
    }
}
