/*
 * Plays one video passed in the intent with ExoPlayer, and lets the user pay to watch or download
 * it, like or dislike it, and download it through the system download manager. onCreate restores
 * saved state, binds the views and builds the player and its media factories, then setVideosView
 * prepares the source and seeks to the saved window and position. onPause copies the position and
 * play flag into fields that onSaveInstanceState writes out, so a recreated activity resumes at
 * the same point. Paying goes from showConfirmDialog to payForViewVideo or payForDownloadVideo,
 * and a response code of 200 sets the matching flag on both this activity and the Video object.
 * Every server call is enqueued, and its callback updates counters, text views or flags.
 */
package app.tellaza.activities;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.tellaza.R;
import app.tellaza.beans.Video;

import com.bumptech.glide.Glide;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Relies on BaseActivity for user, apiEndpoint, the progress bar and snackbar helpers used by the
 * network calls below.
 */
public class VideoPlayActivity extends BaseActivity {

    /**
     * Bundle keys written in onSaveInstanceState and read back in onCreate; a key changed in one
     * place but not the other silently restores 0 or false.
     */
    private final String STATE_RESUME_WINDOW = "resumeWindow";
    private final String STATE_RESUME_POSITION = "resumePosition";
    private final String STATE_PLAYER_FULLSCREEN = "playerFullscreen";
    private final String STATE_PLAYER_PLAY = "playStatus";
    private final String STATE_VIDEO_INDEX = "videoIndex";
    private final String VIEW_COUNT_INCREASED = "isViewCountIncreased";

    /**
     * Created once in onCreate and released in onDestroy; setVideosView and the listeners all use
     * this one instance.
     */
    private SimpleExoPlayer simpleExoPlayer;
    private PlayerView playerView;
    /**
     * Both factories are built in onCreate before setVideosView runs, which needs them to build
     * the media source.
     */
    private DataSource.Factory dataSourceFactory;
    private ExtractorsFactory extractorsFactory;

    private ImageView mFullScreenIcon;
    private FrameLayout mFullScreenButton;

//player position and status on saved instance
    private int mResumeWindow;
    /**
     * Playback position in milliseconds, captured in onPause; it stays 0 on a fresh open, so
     * playback starts at the beginning.
     */
    private long mResumePosition;
    /**
     * Drives the fullscreen icon, the requested orientation and whether onCreate hides the status
     * and action bars.
     */
    private boolean mExoPlayerFullscreen = false;
    /**
     * False on a fresh open, so the video waits for the user to press play instead of starting by
     * itself.
     */
    private boolean playStatus = false;
    private boolean isViewCountIncreased = false;
    /**
     * Read from the video's "Yes"/"No" strings and set to true only after a successful payment.
     */
    private boolean isViewable, isDownloadable;


    private ImageView iv_thumbnail;
    private ImageView iv_foreground;
    private TextView tv_title, tv_short_des, tv_view, tv_like, tv_dislike;
    private LinearLayout ll_download, ll_view, ll_like, ll_dislike;

    private Video video;
    /**
     * Allow one like and one dislike per activity instance; they are not saved in the Bundle, so a
     * recreated activity starts with both false.
     */
    private boolean isLiked, isDisLiked;
    private int videoIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play);

        //initViews variables with saved instance
        if (savedInstanceState != null) {
            // Each getter returns 0 or false when its key is absent, which matches the field
            // defaults.
            mResumeWindow = savedInstanceState.getInt(STATE_RESUME_WINDOW);
            mResumePosition = savedInstanceState.getLong(STATE_RESUME_POSITION);
            mExoPlayerFullscreen = savedInstanceState.getBoolean(STATE_PLAYER_FULLSCREEN);
            playStatus = savedInstanceState.getBoolean(STATE_PLAYER_PLAY);
            videoIndex = savedInstanceState.getInt(STATE_VIDEO_INDEX);
            isViewCountIncreased = savedInstanceState.getBoolean(VIEW_COUNT_INCREASED);
        }

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Only true when the restored state says fullscreen was on, so a first open keeps the
        // status bar and action bar.
        if (mExoPlayerFullscreen) {
            // when we rotate from portrait to landscape
            // make the activity fullscreen
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);

            getSupportActionBar().hide();
        }

        // The caller must put a Video under the "video" extra, and its view and download strings
        // must be non-null, since equals is called on them directly.
        video = (Video) getIntent().getSerializableExtra("video");
        // The comparison is exact and case-sensitive, so anything other than "Yes", such as "yes",
        // leaves the video locked.
        isViewable = video.getIsview().equals("Yes");
        isDownloadable = video.getIsdownload().equals("Yes");

        // Fields start null on every new instance, so this block runs on each onCreate, including
        // after a rotation.
        if (playerView == null) {

            playerView = findViewById(R.id.player_view);
            iv_thumbnail = findViewById(R.id.iv_thumbnail);
            iv_foreground = findViewById(R.id.iv_foreground);
            tv_title = findViewById(R.id.tv_title);
            tv_short_des = findViewById(R.id.tv_short_des);
            tv_view = findViewById(R.id.tv_view);
            tv_like = findViewById(R.id.tv_like);
            tv_dislike = findViewById(R.id.tv_dislike);
            ll_download = findViewById(R.id.ll_download);
            ll_view = findViewById(R.id.ll_view);
            ll_like = findViewById(R.id.ll_like);
            ll_dislike = findViewById(R.id.ll_dislike);

            Glide.with(this).load(video.getThumbnail()).into(iv_thumbnail);
            tv_title.setText(video.getTitle());
            tv_short_des.setText(video.getShortDes());
            tv_view.setText(video.getTview().toString());
            tv_like.setText(video.getTlike().toString());
            tv_dislike.setText(video.getTdlike().toString());

            // Must run after the views are found; it decides between the player and the locked
            // thumbnail overlay.
            showHidePlayerView();
            setClickListeners();

            // Producing SimpleExoPlayer instance
            simpleExoPlayer = new SimpleExoPlayer.Builder(this).setTrackSelector(new DefaultTrackSelector()).build();
            playerView.setUseController(true);
            playerView.requestFocus();
            // Bind the player to the view.
            playerView.setPlayer(simpleExoPlayer);

            // Produces DataSource instances through which media data is loaded.
            dataSourceFactory = new DefaultDataSourceFactory(VideoPlayActivity.this,
                    Util.getUserAgent(VideoPlayActivity.this, "TellaZa"), null);
            // Produces Extractor instances for parsing the media data.
            extractorsFactory = new DefaultExtractorsFactory();

            // Find the controller view inside the player view
            PlayerControlView playerControlView = playerView.findViewById(R.id.exo_controller);
            // Get the FullScreen icon
            mFullScreenIcon = playerControlView.findViewById(R.id.exo_fullscreen_icon);
            // Show the icon for the current fullscreen state
            if (mExoPlayerFullscreen) {
                // The icon follows the restored flag, so after switching to landscape it already
                // shows the shrink action.
                mFullScreenIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_fullscreen_skrink));
            } else {
                mFullScreenIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_fullscreen_expand));
            }

            mFullScreenButton = playerControlView.findViewById(R.id.exo_fullscreen_button);
            // Only flips the state through openFullScreen or closeFullScreen; the layout change
            // itself comes from the orientation request.
            mFullScreenButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    if (mExoPlayerFullscreen) {
                        closeFullScreen();
                    } else {
                        openFullScreen();
                    }
                }
            });

            // Counts a view the first time playback is actually running, with play requested and
            // the player ready. The flag is set when the call is sent, cleared again if the server
            // does not accept it, and saved across recreation, so neither a seek before the answer
            // nor a rotation counts the same view twice.
            simpleExoPlayer.addListener(new Player.EventListener() {
                @Override
                public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                    if (playWhenReady && playbackState == Player.STATE_READY && !isViewCountIncreased) {
                        isViewCountIncreased = true;
                        increaseViewCount();
                    }
                }
            });
        } //if end
        // Runs after the player and factories exist; on a fresh open it prepares the source at
        // window 0, position 0.
        setVideosView();
    } //OnCreate end


    /**
     * Called from onCreate and again after a paid view succeeds, so the player appears without
     * reopening the screen.
     */
    private void showHidePlayerView() {
        if (isViewable) {
            playerView.setVisibility(View.VISIBLE);
            iv_thumbnail.setVisibility(View.GONE);
            iv_foreground.setVisibility(View.GONE);
        } else {
            playerView.setVisibility(View.GONE);
            iv_thumbnail.setVisibility(View.VISIBLE);
            iv_foreground.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Likes send the value "1" and dislikes "0"; likeDislikeVideo and its callback branch on these
     * exact strings.
     */
    private void setClickListeners() {
        iv_foreground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only reachable while the overlay is visible, that is while the video is not yet
                // viewable.
                showConfirmDialog("View", video.getViewrate());
            }
        });

        ll_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadVideo();
            }
        });
        ll_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                likeDislikeVideo("1");
            }
        });
        ll_dislike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                likeDislikeVideo("0");
            }
        });
    }


    /**
     * Builds a progressive source from the video URL, then seeks and sets the play flag. For
     * example, after a rotation at 42 seconds, mResumePosition is 42000 and playback continues
     * from there, playing only if it was playing before.
     */
    private void setVideosView() {
        Uri mp4VideoUri = Uri.parse(video.getVideourl());
        ProgressiveMediaSource videoSource = new ProgressiveMediaSource.Factory(dataSourceFactory,
                extractorsFactory).createMediaSource(mp4VideoUri);
        // prepare comes before seekTo and setPlayWhenReady so that both apply to this source.
        simpleExoPlayer.prepare(videoSource);

        //play the video from last position
        simpleExoPlayer.seekTo(mResumeWindow, mResumePosition);
        simpleExoPlayer.setPlayWhenReady(playStatus);
    }


    /**
     * Sets the flag before the orientation request so the state saved during any recreation
     * already says fullscreen, and onCreate then hides the bars.
     */
    private void openFullScreen() {

        mExoPlayerFullscreen = true;

        // set landscape orientation
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    /**
     * Does not clear the window flag here; if the activity is recreated, onCreate leaves the bars
     * visible because the flag is false.
     */
    private void closeFullScreen() {

        mExoPlayerFullscreen = false;
        // exit fullscreen mode setting portrait orientation
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Writes the fields onPause last captured rather than asking the player, so the saved position
     * is whatever onPause recorded.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {

        outState.putInt(STATE_RESUME_WINDOW, mResumeWindow);
        outState.putLong(STATE_RESUME_POSITION, mResumePosition);
        outState.putBoolean(STATE_PLAYER_FULLSCREEN, mExoPlayerFullscreen);
        outState.putBoolean(STATE_PLAYER_PLAY, playStatus);
        outState.putInt(STATE_VIDEO_INDEX, videoIndex);
        outState.putBoolean(VIEW_COUNT_INCREASED, isViewCountIncreased);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (simpleExoPlayer != null) {
            // Snapshots the player into plain fields so onSaveInstanceState can write them after
            // this point.
            mResumeWindow = simpleExoPlayer.getCurrentWindowIndex();
            // Clamped at 0 so a negative position is never saved and later passed to seekTo.
            mResumePosition = Math.max(0, simpleExoPlayer.getCurrentPosition());
            playStatus = simpleExoPlayer.getPlayWhenReady();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // simpleExoPlayer is always set in onCreate, so it is non-null here.
        simpleExoPlayer.release();
    }

    @Override
    public void onBackPressed() {
        // In fullscreen, back returns to portrait instead of leaving the screen.
        if (mExoPlayerFullscreen) closeFullScreen();
        else super.onBackPressed();
    }


    //save payment for view video
    private void payForViewVideo() {
        // Sends the user's phone number and the video URL; the server replies with a JSON body
        // whose "response" field carries the outcome.
        showProgressBar();
        Map<String, String> userDetails = new LinkedHashMap<>();
        userDetails.put("mobileno", user.getPhone());
        userDetails.put("url", video.getVideourl());

        apiEndpoint.payForViewVideo(userDetails).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    hideProgressBar();
                    // Stays 0 when the body has no "response" field, which falls through to the
                    // generic network error message.
                    int respCode = 0;
                    try {
                        // Decodes the body with the platform default charset; a parse failure is
                        // only logged, with no message to the user.
                        String jsonString = new String(response.body().bytes());
                        JSONObject jsonObject = new JSONObject(jsonString);

                        if (jsonObject.has("response")) {
                            respCode = jsonObject.getInt("response");
                        }
                        // For example, a body of {"response":201} shows the low-balance message
                        // and leaves the video locked.
                        if (respCode == 200) {
                            isViewable = true;
                            // Kept in the video too, which onCreate reads again on recreation.
                            video.setIsview("Yes");
                            showHidePlayerView();
                        } else if (respCode == 201) {
                            showSnackbar("Wallet balance is low, Add Fund to wallet");
                        } else {
                            showSnackbar("Network Error, Please try again");
                        }
                    } catch (IOException | JSONException e) {
                        e.printStackTrace();
                    }
                } else if (response.errorBody() != null) {
                    hideProgressBar();
                    showSnackbar("Server error occurred, Please try again");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                hideProgressBar();
                Log.e("ViewCount resp error", t.toString());
                Toast.makeText(VideoPlayActivity.this, "Check your Internet Connection", Toast.LENGTH_SHORT).show();

            }
        });
    }


    //save payment for download video
    private void payForDownloadVideo() {
        // Same request and response handling as the view payment, but on success it unlocks and
        // starts the download.
        showProgressBar();
        Map<String, String> userDetails = new LinkedHashMap<>();
        userDetails.put("mobileno", user.getPhone());
        userDetails.put("url", video.getVideourl());

        apiEndpoint.payForDownloadVideo(userDetails).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    hideProgressBar();
                    int respCode = 0;
                    try {
                        String jsonString = new String(response.body().bytes());
                        JSONObject jsonObject = new JSONObject(jsonString);

                        if (jsonObject.has("response")) {
                            respCode = jsonObject.getInt("response");
                        }
                        if (respCode == 200) {
                            isDownloadable = true;
                            video.setIsdownload("Yes");
                            // Payment only sets the local flags. Calling downloadVideo again now
                            // takes the enqueue branch instead of asking to pay.
                            downloadVideo();
                        } else if (respCode == 201) {
                            showSnackbar("Wallet balance is low, Add Fund to wallet");
                        } else {
                            showSnackbar("Network Error, Please try again");
                        }
                    } catch (IOException | JSONException e) {
                        e.printStackTrace();
                    }
                } else if (response.errorBody() != null) {
                    hideProgressBar();
                    showSnackbar("Server error occurred, Please try again");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                hideProgressBar();
                Log.e("ViewCount resp error", t.toString());
                Toast.makeText(VideoPlayActivity.this, "Check your Internet Connection", Toast.LENGTH_SHORT).show();

            }
        });
    }


    //show confirmation dialog
    public void showConfirmDialog(final String action, int rate) {
        // For example, action "View" with rate 10 shows "View this video would deduct Rs. 10 from
        // your wallet balance." followed by the question.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(action + " this video would deduct Rs. " + rate + " from your wallet balance." + "\n Are you Sure!");
        builder.setPositiveButton("PROCEED", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Any action other than exactly "View" goes to the download payment.
                if (action.equals("View"))
                    payForViewVideo();
                else
                    payForDownloadVideo();
            }
        });
        // The cancel handler is empty, so the dialog just closes and nothing is charged.
        builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.create().show();
    }


    //increase view count
    private void increaseViewCount() {
        // Sends only the video URL, with no user details; the server decides how a view is
        // counted.
        Map<String, String> videoDetails = new LinkedHashMap<>();
        videoDetails.put("url", video.getVideourl());

        apiEndpoint.increaseViewCount(videoDetails).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    // Adds one to the local count rather than fetching the new total, so the
                    // screen can differ from what the server stores.
                    video.setTview(video.getTview() + 1);
                    tv_view.setText(video.getTview().toString());
                } else {
                    // Clearing the flag lets the next ready-and-playing state change send the
                    // count again.
                    isViewCountIncreased = false;
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("ViewCount resp error", t.toString());
                isViewCountIncreased = false;
            }
        });
    }


    //task to download video file using download manager
    private void downloadVideo() {
        // When not yet paid, falls to the confirm dialog; a successful download payment calls this
        // method again and reaches this branch.
        if (isDownloadable) {
            String url = video.getVideourl();
            String filename = url.substring(url.lastIndexOf("/"));
            //Create request for android download manager
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));

            //Setting title of request
            request.setTitle("Video file download");
            request.addRequestHeader("Accept", "*/*");

            // Media scanning and the completion notification setting are only called on API 11 and
            // above.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                request.allowScanningByMediaScanner();
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            }

            //Setting destination to external storage
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, filename);
            DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
            // The returned download id is not kept, so this activity does not track progress or
            // completion.
            downloadManager.enqueue(request);

            //display toast
            Toast.makeText(this, "Downloading Video File", Toast.LENGTH_LONG).show();
        } else {
            // Shows the price taken from the video's download rate before any payment request is
            // sent.
            showConfirmDialog("Download", video.getDownloadrate());
        }
    }


    //save like or dislike
    private void likeDislikeVideo(final String value) {
        // Flags are set before the request, so further taps on the same button are ignored while
        // it is pending and after it succeeds. Any value other than "0" counts as a like, and
        // liking does not block disliking.
        if (value.equals("0") && isDisLiked) {
            return;
        } else if (value.equals("0"))
            isDisLiked = true;
        else {
            if (isLiked)
                return;
            else
                isLiked = true;
        }

        // Sends the phone number, URL and the "1" or "0" value chosen by the tapped button.
        Map<String, String> userDetails = new LinkedHashMap<>();
        userDetails.put("mobileno", user.getPhone());
        userDetails.put("url", video.getVideourl());
        userDetails.put("value", value);

        apiEndpoint.likeDislikeVideo(userDetails).enqueue(new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // On success the local counter is bumped by one and the text view refreshed,
                // without reading totals from the response.
                if (response.isSuccessful()) {
                    if (value.equals("1")) {
                        video.setTlike(video.getTlike() + 1);
                        tv_like.setText(video.getTlike().toString());
                    } else {
                        video.setTdlike(video.getTdlike() + 1);
                        tv_dislike.setText(video.getTdlike().toString());
                    }
                } else {
                    // A refused like or dislike can be tapped again.
                    if (value.equals("1")) isLiked = false;
                    else isDisLiked = false;
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("ViewCount resp error", t.toString());
                // A network failure also clears the flag, so the same button can be tapped again.
                if (value.equals("1")) isLiked = false;
                else isDisLiked = false;
            }
        });
    }
}
