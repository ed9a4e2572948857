/*
 * Feeds a ListView of Video rows, each showing a Glide-loaded thumbnail, an overlay picked from
 * isview, the title and three counts. Two taps are wired per row: the thumbnail opens
 * VideoPlayActivity with the row's Video as an extra, and the download area opens the system share
 * chooser with fixed text. showConfirmDialog stands apart from row drawing and builds a two-button
 * dialog whose PROCEED button calls one of two private pay methods. It builds on the shared
 * context field, which each getView call replaces with the parent's context.
 */
package app.tellaza.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.tellaza.R;
import app.tellaza.activities.VideoPlayActivity;
import app.tellaza.beans.Video;

import com.bumptech.glide.Glide;

import java.util.List;

public class VideoListAdapter extends BaseAdapter {

    /**
     * Starts as the constructor's context and is overwritten with the parent's context on each
     * getView; showConfirmDialog and the click handlers all read this field.
     */
    private Context context;
    private List<Video> videoList;

    public VideoListAdapter(Context context, List<Video> videoList) {
        this.context = context;
        this.videoList = videoList;
    }

    @Override
    public int getCount() {
        return videoList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        context = parent.getContext();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates only when no recycled row is available; attachToRoot is false because the
        // ListView attaches the row.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.video_list_view, parent, false);
        }
        ImageView iv_image = convertView.findViewById(R.id.imageView);
        ImageView iv_foreground = convertView.findViewById(R.id.iv_foreground);
        LinearLayout ll_download = convertView.findViewById(R.id.ll_download);
        TextView tv_title = convertView.findViewById(R.id.title);
        TextView tv_views = convertView.findViewById(R.id.tv_view);
        TextView tv_like = convertView.findViewById(R.id.tv_like);
        TextView tv_dislike = convertView.findViewById(R.id.tv_dislike);
        // Only the exact value "Yes" shows the ready overlay; any other value, "yes" included,
        // shows the locked one, and a null isview throws.
        if (videoList.get(position).getIsview().equals("Yes")) {
            iv_foreground.setImageResource(R.drawable.play_ready);
        } else {
            iv_foreground.setImageResource(R.drawable.play_locked);
        }
        tv_title.setText(videoList.get(position).getTitle());
        // The counts are boxed Integers, so toString throws for a record whose count was missing
        // from the parsed data.
        tv_views.setText(videoList.get(position).getTview().toString());
        tv_like.setText(videoList.get(position).getTlike().toString());
        tv_dislike.setText(videoList.get(position).getTdlike().toString());
        String thumbImage = videoList.get(position).getThumbnail();
        // Glide ties the load to the context's lifecycle, and into() clears any pending request on
        // a recycled ImageView, so a slow earlier thumbnail cannot land in this row.
        Glide.with(context)
                .load(thumbImage)
                .into(iv_image);

        // A new listener replaces the one left by the row's previous position; it captures
        // position, so a tap opens the video now shown, e.g. row 3 sends videoList.get(3).
        iv_image.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, VideoPlayActivity.class);
                // Uses the Serializable overload of putExtra, so the activity receives a
                // serialized copy rather than this list's object.
                intent.putExtra("video", videoList.get(position));
                context.startActivity(intent);
            }
        });
        // Tapping this area only sends a plain-text share through the chooser; the text is fixed
        // and does not depend on the row's video.
        ll_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, "AVR Movie! https://play.google.com/store/apps/details?id=app.tellaza");
                sendIntent.setType("text/plain");
                context.startActivity(Intent.createChooser(sendIntent, "Share with "));
            }
        });
        return convertView;
    }

    /**
     * The message embeds both arguments, e.g. action "View" with amount 10 reads "View this video
     * would deduct Rs. 10 from your wallet balance." On PROCEED only the exact action "View" calls
     * payForViewVideo; every other value, such as "Download", calls payForDownloadVideo.
     */
    public void showConfirmDialog(final String action, final int amount) {
        // The builder uses the context field, so showing the dialog needs a context that can host
        // a window, such as the Activity owning the list.
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setMessage(action + " this video would deduct Rs. " + amount + " from your wallet balance.\n Are you Sure!");
        dialog.setPositiveButton("PROCEED", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (action.equals("View")) {
                    payForViewVideo();
                } else {
                    payForDownloadVideo();
                }
            }
        });
        // The cancel handler does nothing; the dialog closes on its own when either button is
        // pressed.
        dialog.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        dialog.create().show();
    }

    private void payForViewVideo() {
    }

    private void payForDownloadVideo() {
    }

}
