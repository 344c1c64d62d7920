/*
 * Runs the slideshow editor screen, which switches between an editor mode (0) and an image-picking
 * mode (1). It keeps the static slide map `frames` in step with the FrameAdapter list, and feeds
 * ratio, slide timing and music to the VideoView preview and to the VideoExporter. Listener
 * objects built in onCreate receive the activity and reach its public fields and static helpers.
 * Permission and picker results come back through onRequestPermissionsResult and onActivityResult.
 * onPause stops music and detaches the billing listener, onResume reattaches it and reloads music
 * from musicPath, and onDestroy releases the player, the billing connection and the icon loader
 * thread.
 */
package ru.quavilio.videoslideshow_photomovie_videomaker_movieslideshowmaker_photovideomaker_videoshow_slideshowmaker.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import app.slideshow.util.MediaUtils;

import app.billing.BillingManager;

import app.model.Dimensions;
import app.model.ItemKey;
import app.model.SavedSlide;
import app.model.Slide;
import app.model.Track;

import app.ui.picker.FileAdapter;
import app.ui.picker.FolderAdapter;
import app.ui.picker.FrameAdapter;
import app.ui.picker.PictureAdapter;
import app.ui.picker.TransitionAdapter;

import app.video.export.SlideshowThread;
import app.video.export.VideoExporter;

import image.cache.BitmapLruCache;
import image.cache.IconLoader;

import ui.handlers.ActivityActionListener;
import ui.handlers.ActivityCallback;
import ui.handlers.ActivityToggleListener;
import ui.handlers.AddPicturesClickListener;
import ui.handlers.AudioSettingsClickListener;
import ui.handlers.BackClickListener;
import ui.handlers.EditorDoneListener;
import ui.handlers.HideViewListener;
import ui.handlers.InterstitialAdListener;
import ui.handlers.MusicCloseListener;
import ui.handlers.RatioCloseListener;
import ui.handlers.RatioSettingsClickListener;
import ui.handlers.RecyclerCallback;
import ui.handlers.RemoveAdsPurchaseListener;
import ui.handlers.ResetMusicListener;
import ui.handlers.SaveClickListener;
import ui.handlers.SaveErrorHandler;
import ui.handlers.SaveVideoListener;
import ui.handlers.ShareAppListener;
import ui.handlers.SortFramesClickListener;
import ui.handlers.StopMusicListener;
import ui.handlers.StopPlaybackListener;
import ui.handlers.VideoViewCallback;

import app.helper.AdManager;
import app.helper.BannerAdListener;
import app.helper.CancelListener;
import app.helper.ItemTouchCallback;

import app.media.AudioConvertRunnable;
import app.media.AudioConvertTask;
import app.media.StorageHelper;

import app.ui.drag.DragTouchHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;

import ru.quavilio.videoslideshow_photomovie_videomaker_movieslideshowmaker_photovideomaker_videoshow_slideshowmaker.R;
import ru.quavilio.videoslideshow_photomovie_videomaker_movieslideshowmaker_photovideomaker_videoshow_slideshowmaker.view.VideoView;

/**
 * One instance serves as the exporter callback and as the listener for both timing seek bars,
 * which it tells apart by view id. Render callbacks go through runOnUiThread, so they may be
 * called from any thread.
 */
public class MainActivity extends Activity implements VideoExporter.ExportCallback, SeekBar.OnSeekBarChangeListener {
    /**
     * Refreshed by readScreenSize in onCreate and on every configuration change. setupFrames hands
     * both values to each new FrameAdapter.
     */
    public static int screenWidth;
    public static int screenHeight;

    /**
     * 0 is the editor and 1 is the picker. setupTransitions sets 0, loadFileList sets 1, and
     * exitOrReturn drops back from 1 to 0. updateToolbar, updateEditorPanels and the back button
     * all branch on this value.
     */
    public int mode;
    /**
     * Holds 0 for 1:1, 1 for 4:3, 2 for 16:9 and 3 for 9:16, as ratioClickListener maps the
     * buttons. It is copied into videoView and passed to VideoExporter.
     */
    public int ratio;
    /**
     * startRender reads this as the base name of the output file, so "clip" becomes "clip.mp4".
     */
    public String fileName;

    /**
     * Static loader, created and started in onCreate and quit in onDestroy. Its pending load
     * messages are removed before it quits.
     */
    public static IconLoader<RecyclerView.ViewHolder> backgroundThread;

    /**
     * Null means no music. Every start, stop and reset of musicPlayer in this class first checks
     * this field.
     */
    public String musicPath;
    /**
     * -1 means there is nothing to resume. setPreviewPlaying stores the position when it pauses
     * the music and clears it back to -1 when it resumes.
     */
    public int playbackPosition;

    /**
     * The slide that the two seek bars edit. onStopTrackingTouch changes it only when it is
     * non-null.
     */
    public Slide selectedFrame;
    /**
     * Maps a position index to a slide. setupFrames and resetFrames keep the keys dense from 0 to
     * n-1, and setupFrames relies on that by using size() as the next key. The map is static and
     * shared, and each onCreate replaces it with an empty map.
     */
    public static ConcurrentHashMap<Integer, Slide> frames;

    public FileAdapter fileAdapter;
    public PictureAdapter pictureAdapter;
    public FolderAdapter folderAdapter;

    public FrameAdapter frameAdapter;
    public TransitionAdapter transitionAdapter;
    /**
     * Set in setupFrames each time a new FrameAdapter is built, and attached to frameRecycler
     * there.
     */
    public ItemTouchHelper itemTouchHelper;

    public VideoView videoView;
    public VideoExporter videoRenderer;
    /**
     * Set to looping in onCreate. It becomes null after onDestroy.
     */
    public MediaPlayer musicPlayer;

    public View toolbar;
    public View picturesPanel;
    public View editorPanel;
    public View editorButtons;
    public View frameSettings;
    public View renderPanel;
    public View audioSettings;
    public View ratioSettings;

    /**
     * Kept as a field so onPause can dismiss the dialog and onResume can show it again.
     */
    public AlertDialog filenameDialog;
    public BillingManager billingClient = null;

    public SeekBar transitionSeekBar;
    public SeekBar frameTimeSeekBar;

    public TextView doneButton;
    public TextView frameTimeText;
    public TextView transitionTimeText;
    public TextView renderPercentText;
    public TextView renderFramesText;
    public TextView musicText;
    public TextView ratioText;
    public ImageView playIcon;
    public ImageView backButton;
    public TextView toolbarTitle;

    public RecyclerView pictureRecycler;
    public RecyclerView frameRecycler;
    public RecyclerView transitionRecycler;
    public RecyclerView fileRecycler;
    public RecyclerView folderRecycler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Starts in editor mode with no music, a 1:1 ratio and no saved music position.
        mode = 0;
        musicPath = null;
        ratio = 0;
        playbackPosition = -1;
        // A fresh map, so slides held by the static field from an earlier instance are dropped.
        frames = new ConcurrentHashMap<>();

        readScreenSize();

        musicPlayer = new MediaPlayer();
        musicPlayer.setLooping(true);

        toolbar = findViewById(R.id.toolbar);
        editorPanel = findViewById(R.id.include_editor);
        picturesPanel = findViewById(R.id.include_pictures);
        renderPanel = findViewById(R.id.editor_render);
        backButton = findViewById(R.id.iv_toolbar_back);
        toolbarTitle = findViewById(R.id.tv_toolbar_name);

        backButton.setOnClickListener(new BackClickListener(this));

        doneButton = findViewById(R.id.toolbar_done);
        doneButton.setOnClickListener(new InterstitialAdListener(this));

        frameRecycler = findViewById(R.id.recycler_frames);
        videoView = findViewById(R.id.video_view);
        playIcon = findViewById(R.id.iv_video);

        frameRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        videoView.setVideoCallback(new VideoViewCallback(this));

        ImageView adsButton = findViewById(R.id.iv_ads);
        ImageView audioAddButton = findViewById(R.id.iv_audio_add);
        ImageView saveVideoButton = findViewById(R.id.iv_video_save);
        ImageView sortFramesButton = findViewById(R.id.iv_sort_frames);
        ImageView shareButton = findViewById(R.id.iv_share);
        ImageView addPicturesButton = findViewById(R.id.iv_add_pictures);

        sortFramesButton.setOnClickListener(new SortFramesClickListener(this));
        audioAddButton.setOnClickListener(new AudioSettingsClickListener(this));
        addPicturesButton.setOnClickListener(new AddPicturesClickListener(this));
        saveVideoButton.setOnClickListener(new SaveClickListener(this));
        adsButton.setOnClickListener(new RemoveAdsPurchaseListener(this));
        shareButton.setOnClickListener(new ShareAppListener(this));

        ratioSettings = findViewById(R.id.ratio_settings);
        ImageView ratioButton = findViewById(R.id.iv_frame_ratio);
        ratioText = findViewById(R.id.tv_current_ratio);
        Button ratio1x1Button = findViewById(R.id.btn_ratio_1_1);
        Button ratio4x3Button = findViewById(R.id.btn_ratio_4_3);
        Button ratio9x16Button = findViewById(R.id.btn_ratio_9_16);
        Button ratio16x9Button = findViewById(R.id.btn_ratio_16_9);
        ImageView ratioCloseButton = findViewById(R.id.iv_ratio_close);

        ratioButton.setOnClickListener(new RatioSettingsClickListener(this));
        ratioCloseButton.setOnClickListener(new RatioCloseListener(this));
        // All four ratio buttons share one listener that switches on the view id. The field
        // initializer has already run by the time onCreate executes, so the listener exists here.
        ratio1x1Button.setOnClickListener(ratioClickListener);
        ratio4x3Button.setOnClickListener(ratioClickListener);
        ratio9x16Button.setOnClickListener(ratioClickListener);
        ratio16x9Button.setOnClickListener(ratioClickListener);

        frameSettings = findViewById(R.id.frame_settings);
        ImageView editorCloseButton = findViewById(R.id.iv_editor_close);
        transitionSeekBar = findViewById(R.id.seek_transition_time);
        frameTimeSeekBar = findViewById(R.id.seek_frame_time);
        frameTimeText = findViewById(R.id.tv_frame_time);
        transitionTimeText = findViewById(R.id.tv_transition_time);

        transitionRecycler = findViewById(R.id.recycler_transitions);
        transitionRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        editorCloseButton.setOnClickListener(new HideViewListener(this));

        // The activity handles both bars. onProgressChanged and onStopTrackingTouch separate them
        // by id.
        transitionSeekBar.setOnSeekBarChangeListener(this);
        frameTimeSeekBar.setOnSeekBarChangeListener(this);

        audioSettings = findViewById(R.id.audio_settings);
        Button musicOffButton = findViewById(R.id.btn_music_off);
        Button defaultMusicButton = findViewById(R.id.btn_default_music);
        Button selectMusicButton = findViewById(R.id.btn_select_music);
        ImageView musicCloseButton = findViewById(R.id.iv_music_close);
        musicText = findViewById(R.id.tv_current_music);

        musicCloseButton.setOnClickListener(new MusicCloseListener(this));
        musicOffButton.setOnClickListener(new ResetMusicListener(this));
        defaultMusicButton.setOnClickListener(new ActivityActionListener(this));
        selectMusicButton.setOnClickListener(new ActivityToggleListener(this));

        editorButtons = findViewById(R.id.editor_buttons);
        TextView cancelEditorText = findViewById(R.id.tv_editor_cancel);
        TextView doneEditorText = findViewById(R.id.tv_editor_done);
        cancelEditorText.setOnClickListener(new StopPlaybackListener(this));
        doneEditorText.setOnClickListener(new EditorDoneListener(this));

        fileRecycler = findViewById(R.id.recycler_files);
        folderRecycler = findViewById(R.id.recycler_folders);
        pictureRecycler = findViewById(R.id.recycler_pictures);

        pictureRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        folderRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        fileRecycler.setLayoutManager(new GridLayoutManager(this, 3));

        renderPercentText = findViewById(R.id.tv_progress_video_render);
        renderFramesText = findViewById(R.id.tv_render_progress_frames);
        Button cancelRenderButton = findViewById(R.id.btn_render_cancel);
        cancelRenderButton.setOnClickListener(new StopMusicListener(this));

        // Puts the screen in mode 0, sets the panel and toolbar visibility, and fills the
        // transition list before the loader and ads are set up.
        setupTransitions();

        // This is one eighth of the maximum heap, counted in kilobytes. For example, a
        // 268435456-byte heap gives 262144 KB, divided by 8 gives 32768.
        final int cacheSize = ((int) (Runtime.getRuntime().maxMemory() / 1024)) / 8;
        BitmapLruCache galleryImageCache = new BitmapLruCache(cacheSize);
        // A no-argument Handler binds to the current thread's looper, which is the main thread
        // during onCreate.
        Handler threadHandler = new Handler();
        backgroundThread = new IconLoader<>(threadHandler, galleryImageCache);

        backgroundThread.callback = new RecyclerCallback(this);
        // The loader is started before any adapter exists that could queue icon requests. The
        // value returned by getLooper is discarded.
        backgroundThread.start();
        backgroundThread.getLooper();

        loadBannerAd();
        billingClient = new BillingManager(this);
        // Installs the activity's listener only if the manager does not already have one. onResume
        // repeats the same check after onPause clears it.
        if (billingClient.listener == null) {
            billingClient.listener = purchaseListener;
        }
    }

    @Override
    public void onBackPressed() {
        // In mode 0 this finishes the activity. In mode 1 it returns to the editor instead.
        exitOrReturn();
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        // Screen size is read again before super runs, so later adapters get the new dimensions.
        readScreenSize();
        super.onConfigurationChanged(configuration);
    }

    @Override
    public void onDestroy() {
        // Empties the cache "Music" folder where loadDefaultMusic writes music.aac, but keeps the
        // folder itself. The next loadDefaultMusic therefore copies the track again.
        File musicCache = new File(getCacheDir() + File.separator + "Music");
        if (musicCache.exists()) {
            for (File file : musicCache.listFiles()) {
                MediaUtils.deleteRecursively(file);
            }
        }

        videoView.setRunning(false);
        // Dismissing a dialog that is still showing keeps its window from outliving the activity.
        Dialog dialog = filenameDialog;
        if (dialog != null && dialog.isShowing())
            filenameDialog.dismiss();

        BillingManager manager = billingClient;
        if (manager != null) {
            // Clearing the listener stops billing callbacks from reaching this activity once it is
            // destroyed.
            manager.listener = null;
            c.a.a.a.c_2 client = manager.billingClient;
            // Teardown runs only when the client is non-null and client.a() returns true.
            if (client != null && client.a()) {
                // Ends the billing connection
                c.a.a.a.d_2 clientImpl = (c.a.a.a.d_2) manager.billingClient;
                try {
                    clientImpl.d.a();
                    c.a.a.a.t connection = clientImpl.g;
                    if (connection != null) {
                        // The two fields of connection are changed while holding the lock on
                        // connection.a.
                        synchronized (connection.a) {
                            connection.c_4 = null;
                            connection.b = true;
                        }
                    }
                    // Unbinds only when both g and f are set. g is then nulled so the same
                    // connection is not unbound twice.
                    if (clientImpl.g != null && clientImpl.f != null) {
                        c.c.b.c.e.e.a_2.a("BillingClient", "Unbinding from service.");
                        clientImpl.e.unbindService(clientImpl.g);
                        clientImpl.g = null;
                    }
                    clientImpl.f = null;
                    ExecutorService executor = clientImpl.t;
                    if (executor != null) {
                        executor.shutdownNow();
                        clientImpl.t = null;
                    }
                } catch (Exception e) {
                    String message = String.valueOf(e);
                    // 48 is the exact length of the "There was an exception while ending
                    // connection: " prefix, so the builder's capacity fits prefix plus message.
                    int length = message.length() + 48;
                    c.c.b.c.e.e.a_2.b("BillingClient",
                            new StringBuilder(length).append("There was an exception while ending connection: ").append(message)
                            .toString());
                } finally {
                    // Runs whether or not the steps above threw, so a is 3 after every teardown
                    // attempt.
                    clientImpl.a = 3;
                }
                // With the reference cleared, the null check above skips teardown on any later
                // call.
                manager.billingClient = null;
            }
        }

        // AdManager.instance is shared, so this pauses whichever banner was last created by
        // loadBannerAd.
        AdView banner = AdManager.instance.bannerView;
        if (banner != null) banner.pause();

        // The player is stopped only when a track was set, and released in any case. After release
        // the field is null, and every later use checks for that.
        if (musicPlayer != null && musicPath != null) {
            musicPlayer.stop();
            musicPlayer.reset();
        }
        if (musicPlayer != null) {
            musicPlayer.release();
            musicPlayer = null;
        }
        // Drops pending load requests from the loader, so no queued request runs after the
        // activity is gone, and ends the loader's thread.
        backgroundThread.handler.removeMessages(IconLoader.MESSAGE_LOAD_IMAGE);
        backgroundThread.quit();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // A dialog that is already closed is dropped, so onResume does not show it again.
        if (filenameDialog != null && filenameDialog.isShowing())
            filenameDialog.dismiss();
        else filenameDialog = null;

        // The listener stays detached while paused. onResume installs purchaseListener again.
        if (billingClient != null)
            billingClient.listener = null;

        AdView banner = AdManager.instance.bannerView;
        if (banner != null) banner.pause();

        // stop and reset return the player to idle. That is why onResume has to call setDataSource
        // and prepare again rather than just start.
        if (musicPlayer != null && musicPath != null) {
            musicPlayer.stop();
            musicPlayer.reset();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (billingClient != null) {
            if (billingClient.listener == null) {
                billingClient.listener = purchaseListener;
            }
            // Purchases are queried again on every resume, after the listener is back in place.
            billingClient.queryPurchases();
        }

        // onPause keeps the dialog only if it was showing, so only a dialog that was open at pause
        // time reappears here.
        if (filenameDialog != null) filenameDialog.show();
        AdView banner = AdManager.instance.bannerView;
        if (banner != null) banner.resume();

        AdManager adManager = AdManager.instance;
        // A new listener is made on each resume. Closing the interstitial adds the picked pictures
        // through setupFrames and then asks AdManager for a new interstitial.
        AdListener interstitialListener = new AdListener() {
            @Override
            public void onAdClosed() {
                setupFrames(MainActivity.this);
                AdManager.instance.createInterstitial(MainActivity.this);
            }
        };
        // setAdListener below dereferences interstitialAd, so an interstitial is created first
        // when none exists.
        if (adManager.interstitialAd == null) {
            adManager.createInterstitial(this);
        }
        adManager.interstitialAd.setAdListener(interstitialListener);

        // The player was reset in onPause, so the track is loaded again and starts from the
        // beginning. No position is kept across a pause.
        if (musicPlayer != null && musicPath != null) {
            try {
                musicPlayer.setDataSource(musicPath);
                musicPlayer.prepare();
                musicPlayer.start();
            } catch (IOException | IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request codes: 102 comes from openImagePicker and leads to the image list, 103 leads to
        // startRender, and 104 comes from ensureStorageForMusic and leads to the file picker. An
        // empty grantResults array, as when a request is cancelled, is treated as a denial.
        switch (requestCode) {
            case 102:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    loadFileList();
                else MediaUtils.showPermissionDialog(this);
                break;
            case 103:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    startRender();
                else MediaUtils.showPermissionDialog(this);
                break;
            case 104:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    MediaUtils.openFilePicker(this);
                else MediaUtils.showPermissionDialog(this);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the music picker result (101) with RESULT_OK is handled. Every other result is
        // ignored.
        if (requestCode != 101)
            return;
        if (resultCode != RESULT_OK)
            return;

        String result = data.getStringExtra("result_file_path");
        if (result != null) {
            // The check is a case-sensitive substring test on the path. "a.m4a" passes, "a.MP3" is
            // rejected, and "a.mp3.bak" passes as an mp3.
            if (!result.contains(".aac") && !result.contains(".m4a") && !result.contains(".mp3")) {
                Toast.makeText(getApplicationContext(), R.string.error_wrong_format, Toast.LENGTH_LONG).show();
            } else {
                if (result.contains(".mp3")) {
                    String currentLabel = musicText.getText().toString();

                    // The handler receives the label currently shown, before any change. musicPath
                    // is not changed on this path.
                    SaveErrorHandler handler = new SaveErrorHandler(this, currentLabel);
                    File mp3 = new File(result);

                    AudioConvertTask task = new AudioConvertTask(this);
                    task.sourceFile = mp3;
                    task.targetExtension = ".aac";
                    task.listener = handler;
                    // Conversion to .aac runs on its own thread, and its outcome goes to the
                    // SaveErrorHandler set as the task's listener.
                    new Thread(new AudioConvertRunnable(task)).start();

                } else {
                    // aac and m4a files are used as they are. The label is updated, and the track
                    // starts right away if a player exists.
                    musicPath = result;
                    musicText.setText(getString(R.string.current_music, MediaUtils.musicLabel(this, result)));
                    if (musicPlayer != null) {
                        playMusic();
                    }
                }
            }
        }
    }

    public void onRenderComplete() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Swaps the render panel back out for the preview, resumes the preview, and zeroes
                // the progress texts for the next export.
                videoView.setVisibility(View.VISIBLE);
                renderPanel.setVisibility(View.GONE);
                videoView.resume();
                resetRenderProgress();
            }
        });
    }

    public void onRenderProgress(int percents, String frames) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Both texts are written on the UI thread. The frame count is shown exactly as the
                // exporter passes it.
                renderFramesText.setText(getString(R.string.frames_rendered, frames));
                renderPercentText.setText(percents + "%");
            }
        });
    }

    public void onRenderError(int messageId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), messageId, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only changes made by the user update the labels. A value of 0 is shown as 1, so the
        // label never reads zero.
        if (fromUser) {
            int time = progress != 0 ? progress : 1;
            if (seekBar.getId() == R.id.seek_transition_time) {
                transitionTimeText.setText(getString(R.string.transition_time, time));
            }
            if (seekBar.getId() == R.id.seek_frame_time) {
                frameTimeText.setText(getString(R.string.frame_time, time));
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Zero is raised to 1, then the value is stored in milliseconds: progress 3 becomes 3000,
        // and progress 0 becomes 1000. Each change to the selected slide goes through
        // updateSelectedFrame, which restarts the preview.
        int progress = seekBar.getProgress() != 0 ? seekBar.getProgress() : 1;
        if (seekBar.getId() == R.id.seek_transition_time) {
            transitionTimeText.setText(getString(R.string.transition_time, progress));
            if (selectedFrame != null) {
                selectedFrame.transitionDuration = progress * 1000;
                updateSelectedFrame();
            }
        }
        if (seekBar.getId() == R.id.seek_frame_time) {
            frameTimeText.setText(getString(R.string.frame_time, progress));
            if (selectedFrame != null) {
                selectedFrame.duration = progress * 1000;
                updateSelectedFrame();
            }
        }
    }

    public final void loadBannerAd() {
        // Nothing is loaded once the "AD_REMOVED" preference is true. Otherwise the banner is
        // built in a posted Runnable, so the work runs on a later pass of the main looper.
        if (!MediaUtils.getPrefBoolean(this, "AD_REMOVED", false)) {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    AdManager adManager = AdManager.instance;
                    Activity activity = MainActivity.this;
                    LinearLayout adLayout = activity.findViewById(R.id.ad_view);
                    String adUnitId = MainActivity.this.getString(R.string.ads_banner_id);
                    // A new AdView replaces any earlier one in AdManager on each call. It starts
                    // hidden, with BannerAdListener given the ad_view layout to work with.
                    adManager.bannerView = new AdView(activity);
                    adManager.bannerView.setVisibility(View.GONE);
                    adManager.bannerView.setAdSize(AdSize.SMART_BANNER);
                    adManager.bannerView.setAdUnitId(adUnitId);
                    adManager.bannerView.setAdListener(new BannerAdListener(adManager, adLayout));
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.gravity = Gravity.CENTER;
                    adLayout.addView(adManager.bannerView, params);
                    adManager.bannerView.loadAd(new AdRequest.Builder().build());
                }
            });
        }
    }

    public final void exitOrReturn() {
        // Mode 0 finishes the activity. Mode 1 returns to the editor, detaching and dropping the
        // three picker adapters so the next loadFileList builds new ones. Any other value does
        // nothing.
        switch (mode) {
            case 0:
                finish();
                break;
            case 1:
                mode = 0;
                updateToolbar();
                updateEditorPanels();
                fileRecycler.setAdapter(null);
                folderRecycler.setAdapter(null);
                pictureRecycler.setAdapter(null);

                pictureRecycler.setVisibility(View.GONE);
                fileRecycler.setVisibility(View.GONE);

                fileAdapter = null;
                folderAdapter = null;
                pictureAdapter = null;
                break;
        }
    }

    /**
     * stop happens only if the track is playing; reset always returns the player to idle, so a
     * paused track is replaced too. If prepare fails with an IOException, start still runs, and an
     * IllegalStateException from any step is caught and logged.
     */
    public final void playMusic() {
        // Callers check musicPlayer for null before calling. musicPath is passed to setDataSource
        // unchanged.
        try {
            if (musicPlayer.isPlaying()) {
                musicPlayer.stop();
            }
            musicPlayer.reset();
            try {
                musicPlayer.setDataSource(musicPath);
                musicPlayer.prepare();
            } catch (IOException e) {
                e.printStackTrace();
            }
            musicPlayer.start();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    public final View.OnClickListener ratioClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The mapping does not follow the order the buttons are declared in: 16:9 is 2 and
            // 9:16 is 3.
            switch (view.getId()) {
                case R.id.btn_ratio_1_1:
                    ratio = 0;
                    break;
                case R.id.btn_ratio_4_3:
                    ratio = 1;
                    break;
                case R.id.btn_ratio_16_9:
                    ratio = 2;
                    break;
                case R.id.btn_ratio_9_16:
                    ratio = 3;
                    break;
            }
            // The label, the preview's ratio and a preview restart happen on every click, even
            // when the ratio is unchanged.
            ratioText.setText(getString(R.string.current_ratio, MediaUtils.aspectRatioLabel(MainActivity.this, ratio)));
            videoView.ratio = ratio;
            videoView.restart();
        }
    };

    /**
     * Finds the map entry equal to selectedFrame, writes it back, copies its transition time,
     * duration and transition onto the matching adapter item, then restarts the preview from that
     * frame's key. Only the first match is handled, and nothing happens if no entry matches.
     */
    public final void updateSelectedFrame() {
        for (Map.Entry<Integer, Slide> entry : frames.entrySet()) {
            Slide frame = entry.getValue();
            if (frame.equals(selectedFrame)) {
                int frameIndex = entry.getKey();
                // replace with an old value succeeds only if the key still maps to frame. This is
                // checked against the entry just read from the map.
                frames.replace(frameIndex, frame, selectedFrame);     // Updating hashtable

                // Updating list
                FrameAdapter adapter = frameAdapter;
                Slide selected = selectedFrame;
                for (Slide item : adapter.frames) {
                    if (!item.equals(selected)) {
                        continue;
                    }
                    // indexOf returns the first item equal to selected, which is the same item the
                    // loop stopped on. The adapter can then redraw only that row.
                    int index = adapter.frames.indexOf(item);
                    item.transitionDuration = selected.transitionDuration;
                    item.duration = selected.duration;
                    item.transition = selected.transition;
                    adapter.notifyItemChanged(index);
                    break;
                }

                // Restarting the player from the current frame
                VideoView view = videoView;
                SlideshowThread thread = view.thread;
                if (thread != null) {
                    // The running preview thread is stopped, paused and interrupted before a new
                    // one is created.
                    thread.setRunning(false);
                    view.thread.setPlaying(false);
                    view.thread.interrupt();
                }
                view.createPlayerThread();
                SlideshowThread newThread = view.thread;
                // The new thread gets the slide's map key before start, so it can begin the
                // preview at that slide.
                newThread.pendingId = frameIndex;
                newThread.start();
                return;
            }
        }
    }

    public final void startRender() {
        // Output goes to "Created video" under the external storage root, and the folder is
        // created on first use.
        File folder = new File(Environment.getExternalStorageDirectory(), "Created video");
        if (!folder.exists()) {
            folder.mkdirs();
        }

        File output = new File(folder, fileName + ".mp4");
        try {
            // createNewFile leaves an existing file of the same name in place. A failure here is
            // only logged, and the export still starts.
            output.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The preview is paused and the progress texts are zeroed before the render panel appears.
        // The exporter is given the current name, music path and ratio, with this activity as its
        // callback.
        videoView.pause();
        resetRenderProgress();
        renderPanel.setVisibility(View.VISIBLE);
        playIcon.setVisibility(View.GONE);
        videoRenderer = new VideoExporter(this, fileName, musicPath, ratio, this);
        videoRenderer.start();
    }

    public static void showBannerAd(MainActivity activity) {
        activity.loadBannerAd();
    }

    public static void showAudioSettings(MainActivity activity) {
        // Needs at least one slide. hideAllPanels runs first so only the audio panel is left open,
        // and the label is built from musicPath, which may be null.
        if (frames.size() == 0) {
            Toast.makeText(activity.getApplicationContext(), R.string.error_add_frames, Toast.LENGTH_LONG).show();
        } else {
            activity.hideAllPanels();
            activity.audioSettings.setVisibility(View.VISIBLE);
            activity.musicText.setText(activity.getString(R.string.current_music, MediaUtils.musicLabel(activity, activity.musicPath)));
        }
    }

    public static void goBack(MainActivity activity) {
        activity.exitOrReturn();
    }

    public static void showRatioSettings(MainActivity activity) {
        // Same guard as the audio panel. The label shows the current ratio.
        if (frames.size() == 0) {
            Toast.makeText(activity.getApplicationContext(), R.string.error_add_frames, Toast.LENGTH_LONG).show();
        } else {
            activity.hideAllPanels();
            activity.ratioSettings.setVisibility(View.VISIBLE);
            activity.ratioText.setText(activity.getString(R.string.current_ratio, MediaUtils.aspectRatioLabel(activity, activity.ratio)));
        }
    }

    public static void startEditing(MainActivity activity) {
        if (frames.size() == 0) {
            Toast.makeText(activity.getApplicationContext(), R.string.error_add_frames, Toast.LENGTH_LONG).show();
        } else {
            // Only the frame and audio panels are hidden here. The editor buttons are then shown
            // and the adapter switches to edit mode.
            activity.frameSettings.setVisibility(View.GONE);
            activity.audioSettings.setVisibility(View.GONE);
            activity.editorButtons.setVisibility(View.VISIBLE);

            // The current order is kept as a snapshot when editing starts. hideAllPanels calls
            // commitPending, which puts this snapshot back, while the editor buttons are visible.
            FrameAdapter adapter = activity.frameAdapter;
            adapter.editMode = true;
            adapter.pendingFrames = new ArrayList<>(adapter.frames);
        }
    }

    /**
     * Each panel is checked on its own, so any combination of open panels is closed. With nothing
     * open, the call changes nothing.
     */
    public final void hideAllPanels() {
        if (frameSettings.getVisibility() == View.VISIBLE) {
            frameSettings.setVisibility(View.GONE);
        }

        if (audioSettings.getVisibility() == View.VISIBLE) {
            audioSettings.setVisibility(View.GONE);
        }

        if (editorButtons.getVisibility() == View.VISIBLE) { // Editor menu is visible - needs cleaning up
            editorButtons.setVisibility(View.GONE);
            frameAdapter.commitPending();
            frameAdapter.editMode = false;
        }

        if (ratioSettings.getVisibility() == View.VISIBLE) {
            ratioSettings.setVisibility(View.GONE);
        }
    }

    public static void setupFrames(MainActivity activity) { // Adds the picked pictures as slides and restarts the preview
        // New slides are keyed by the current size. With keys 0 to 2 already used, two picked
        // paths get keys 3 and 4. pictureAdapter must be set, which loadFileList does.
        for (String framePath : activity.pictureAdapter.paths) {
            frames.put(frames.size(), new Slide(framePath));
        }

        // A non-zero mode means the call comes from the picker. setupTransitions switches back to
        // mode 0, and a new FrameAdapter is built from the map's values.
        if (activity.mode != 0) {
            activity.setupTransitions();
            ArrayList<Slide> slides = new ArrayList<>();
            for (Map.Entry<Integer, Slide> entry : frames.entrySet()) {
                slides.add(entry.getValue());
            }
            // The adapter gets the screen size, frameListener for drag starts, and an
            // ActivityCallback wrapping the activity.
            activity.frameAdapter = new FrameAdapter(slides, screenWidth, screenHeight, false, activity.frameListener, new ActivityCallback(activity));
            activity.frameRecycler.setAdapter(activity.frameAdapter);
            activity.frameRecycler.setVisibility(View.VISIBLE);
            ItemTouchHelper helper = new ItemTouchHelper(new ItemTouchCallback(activity.frameAdapter));
            activity.itemTouchHelper = helper;

            // Attach the drag-and-drop helper to the frame list
            helper.attachToRecyclerView(activity.frameRecycler);
        }

        // Put the settings into the player and start it
        VideoView view = activity.videoView;
        // The preview always takes the current ratio and is set running, even when no pictures
        // were added.
        view.ratio = activity.ratio;
        view.setRunning(true);
    }

    public static void resetFrames(MainActivity activity) {
        // Rebuilds the map from the adapter's current order with keys 0 to n-1. For example, an
        // adapter list [C, A, B] becomes {0: C, 1: A, 2: B}.
        frames.clear();
        ArrayList<Slide> list = new ArrayList<>(activity.frameAdapter.frames);
        Slide slide;
        for (int i = 0; i < list.size(); i++) {
            slide = list.get(i);
            frames.put(i, slide);
        }

        activity.videoView.restart();
        FrameAdapter adapter = activity.frameAdapter;
        adapter.editMode = false;
        // The snapshot is cleared, and the editor buttons are hidden directly rather than through
        // hideAllPanels, so commitPending does not run on this path.
        if (adapter.pendingFrames.size() > 0) {
            adapter.pendingFrames = new ArrayList<>();
        }
        activity.videoView.setRunning(true);
        activity.editorButtons.setVisibility(View.GONE);
    }

    public static void openImagePicker(MainActivity activity) {
        activity.hideAllPanels();
        // With write permission the picker opens now. Otherwise it opens from
        // onRequestPermissionsResult under code 102, and a denial shows the permission dialog.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            activity.loadFileList();
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 102);
        }
    }

    public static void showFilenameDialog(MainActivity activity) {
        activity.hideAllPanels();

        // hideAllPanels runs before the check, so open panels are closed even when there are no
        // slides and only the toast appears.
        if (frames.size() == 0) {
            Toast.makeText(activity.getApplicationContext(), R.string.error_no_frames, Toast.LENGTH_LONG).show();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            View view = LayoutInflater
                    .from(activity)
                    .inflate(R.layout.dialog_filename, null, false);

            builder.setView(view);
            builder.setTitle(activity.getString(R.string.enter_filename));
            builder.setNegativeButton(R.string.cancel, new CancelListener());
            // The positive button starts with no listener. It is wired after show(), since
            // AlertDialog builds its buttons only when shown. A listener set directly on the
            // button also keeps the dialog from closing by itself.
            builder.setPositiveButton(R.string.ok, null);

            activity.filenameDialog = builder.create();
            activity.filenameDialog.show();

            final EditText filenameEditText = activity.filenameDialog.findViewById(R.id.et_filename);
            // The default name is "video_" followed by the local time in the pattern
            // dd_MM_yyyy_HH_mm_ss.
            StringBuilder name = new StringBuilder("video_");
            TimeZone timeZone = Calendar.getInstance().getTimeZone();
            SimpleDateFormat format = new SimpleDateFormat("dd_MM_yyyy_HH_mm_ss", Locale.getDefault());
            format.setTimeZone(timeZone);
            filenameEditText.setText(name.append(format.format(new Date(System.currentTimeMillis()))).toString());

            activity.filenameDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new SaveVideoListener(activity, filenameEditText));
        }
    }

    public static void setPreviewPlaying(MainActivity activity, boolean playing) {
        // When the flag is true, the play icon is shown and playing music is paused with its
        // position saved. When it is false, the icon is hidden and music resumes from the saved
        // position.
        if (playing) {
            activity.playIcon.setVisibility(View.VISIBLE); // Showing play button

            if (activity.musicPlayer != null && activity.musicPath != null) {
                if (activity.musicPlayer.isPlaying()) {
                    activity.musicPlayer.pause();
                    // The position is saved only if the track was actually playing, so a repeated
                    // call does not overwrite it.
                    activity.playbackPosition = activity.musicPlayer.getCurrentPosition();
                }
            }
        } else {
            activity.playIcon.setVisibility(View.GONE); // Hiding play button

            if (activity.musicPlayer != null && activity.musicPath != null) {
                if (activity.playbackPosition != -1) {
                    activity.musicPlayer.seekTo(activity.playbackPosition);
                    activity.musicPlayer.start();
                    // Reset to -1 after resuming, so a second false call does not seek again.
                    activity.playbackPosition = -1;
                }
            }
        }
    }

    public static void ensureStorageForMusic(MainActivity activity) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                PackageManager.PERMISSION_GRANTED) {
            // With write permission the file picker opens now. Otherwise it opens from
            // onRequestPermissionsResult under code 104.
            MediaUtils.openFilePicker(activity);
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 104);
        }
    }

    public static void loadDefaultMusic(MainActivity activity) {
        String path = null;
        try {
            File cacheDir = new File(activity.getCacheDir() + File.separator + "Music");
            if (!cacheDir.exists()) cacheDir.mkdir();

            File musicOut = new File(cacheDir, "music.aac");
            // The raw track is copied only when music.aac does not exist yet, and an existing copy
            // is reused. If any step throws, path stays null and musicPath is cleared.
            if (!musicOut.exists()) {
                musicOut.createNewFile();
                MediaUtils.copy(activity.getResources().openRawResource(R.raw.scandinavianz_journey),
                        new FileOutputStream(musicOut));
            }

            path = musicOut.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
        }

        activity.musicPath = path;
        activity.musicText.setText(activity.getString(R.string.current_music, MediaUtils.musicLabel(activity, path)));

        // playMusic stops and resets the player before loading the new path.
        if (activity.musicPlayer != null) activity.playMusic();
    }

    public final void setupTransitions() {
        // Switching to mode 0 here also shows the editor panel and sets the toolbar, so
        // setupFrames gets both through this call.
        mode = 0;

        updateEditorPanels();
        updateToolbar();

        // The list has 16 entries, each pairing a drawable with a number from 0 to 15. Entry 1 has
        // -1 in place of a drawable. A new TransitionAdapter is set on every call.
        ArrayList<Dimensions> transitions = new ArrayList<>();
        transitions.add(new Dimensions(R.drawable.ic_clear_recycler, 0));
        transitions.add(new Dimensions(-1, 1));
        transitions.add(new Dimensions(R.drawable.ic_egg, 2));
        transitions.add(new Dimensions(R.drawable.ic_form_rose, 3));
        transitions.add(new Dimensions(R.drawable.ic_kiss, 4));
        transitions.add(new Dimensions(R.drawable.ic_love_1, 5));
        transitions.add(new Dimensions(R.drawable.ic_love_2, 6));
        transitions.add(new Dimensions(R.drawable.ic_love_3, 7));
        transitions.add(new Dimensions(R.drawable.ic_love_4, 8));
        transitions.add(new Dimensions(R.drawable.ic_love_5, 9));
        transitions.add(new Dimensions(R.drawable.ic_rabbit, 10));
        transitions.add(new Dimensions(R.drawable.ic_snow_1, 11));
        transitions.add(new Dimensions(R.drawable.ic_snow_2, 12));
        transitions.add(new Dimensions(R.drawable.ic_snow_3, 13));
        transitions.add(new Dimensions(R.drawable.ic_tree_1, 14));
        transitions.add(new Dimensions(R.drawable.ic_tree_2, 15));

        transitionAdapter = new TransitionAdapter(transitions, new TransitionHandler(this));
        transitionRecycler.setAdapter(transitionAdapter);
    }

    public final void loadFileList() {
        // Enters mode 1 and shows the picker panel. Every call scans storage again and builds
        // three new adapters.
        mode = 1;

        updateEditorPanels();
        updateToolbar();

        ArrayList<ItemKey> folderNames = new ArrayList<>();
        ArrayList<Track> images = new ArrayList<>();

        // The image grid stays hidden until the posted Runnable below has tried to open the first
        // folder.
        fileRecycler.setVisibility(View.GONE);

        // Each storage root returned is scanned through its label. If the helper returns null,
        // only the external storage root is scanned.
        List<SavedSlide> storage = StorageHelper.getStorageRoots(this);
        if (storage != null) {
            for (SavedSlide root : storage) {
                MediaUtils.collectMedia(folderNames, images, root.label);
            }
        } else MediaUtils.collectMedia(folderNames, images, Environment.getExternalStorageDirectory().getAbsolutePath());

        // Folders are sorted by key without regard to case, so "alpha" comes before "Beta".
        Collections.sort(folderNames, new Comparator<ItemKey>() {
            @Override
            public int compare(ItemKey o1, ItemKey o2) {
                return o1.key.compareToIgnoreCase(o2.key);
            }
        });

        fileAdapter = new FileAdapter(images, new FileSelectionHandler(this));

        folderAdapter = new FolderAdapter(folderNames, new FolderSelectionHandler(this));

        // The picture strip starts empty for each picker session.
        pictureAdapter = new PictureAdapter(new PictureRemoveHandler(this));

        folderRecycler.setAdapter(folderAdapter);
        fileRecycler.setAdapter(fileAdapter);
        pictureRecycler.setAdapter(pictureAdapter);

        // Opens the first folder once the folder list has been laid out
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Position 0 has no holder when the list is empty or not yet laid out. In that
                // case no folder is opened, but the grid is still made visible.
                RecyclerView.ViewHolder holder = folderRecycler.findViewHolderForAdapterPosition(0);
                if (holder != null) {
                    holder.itemView.performClick();
                }
                fileRecycler.setVisibility(View.VISIBLE);
            }
        }, 1);
    }

    public final void updateToolbar() {
        // The toolbar is hidden in mode 0, so of the two modes used, its title is seen only in
        // mode 1, as "select images".
        toolbar.setVisibility(mode == 0 ? View.GONE : View.VISIBLE);
        backButton.setVisibility(mode != 0 ? View.VISIBLE : View.GONE);
        toolbarTitle.setText(mode != 1 ? getString(R.string.video_editor) : getString(R.string.select_images));
    }

    public final void updateEditorPanels() {
        // Exactly one of the editor and picker panels is visible for modes 0 and 1. Any other mode
        // hides both.
        editorPanel.setVisibility(mode == 0 ? View.VISIBLE : View.GONE);
        picturesPanel.setVisibility(mode == 1 ? View.VISIBLE : View.GONE);
    }

    public final void resetRenderProgress() { // Render panel displays zero progress
        renderPercentText.setText("0%");
        renderFramesText.setText(getString(R.string.frames_rendered, "0"));
    }

    public final void readScreenSize() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // Reads the pixel size of the default display into the static fields used by FrameAdapter.
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenHeight = displayMetrics.heightPixels;
        screenWidth = displayMetrics.widthPixels;
    }

    /**
     * Initialized when the activity is constructed, so it exists before setupFrames passes it to a
     * FrameAdapter.
     */
    public final DragTouchHelper frameListener = new FrameDragHandler(this);

    /**
     * Initialized at construction, so onCreate and onResume can install it on the billing manager.
     */
    public final BillingManager.PurchaseListener purchaseListener = new PurchaseCallback(this);

    /**
     * Carries the activity for the file grid's click listeners.
     */
    public static class FileSelectionHandler implements FileAdapter.FileSelectionListener {
        public final MainActivity activity;

        public FileSelectionHandler(MainActivity activity) {
            this.activity = activity;
        }
    }

    /**
     * Carries the activity for the folder list's click listeners.
     */
    public static class FolderSelectionHandler implements FolderAdapter.FolderSelectionListener {
        public final MainActivity activity;

        public FolderSelectionHandler(MainActivity activity) {
            this.activity = activity;
        }
    }

    /**
     * Carries the activity for the picture strip's remove buttons.
     */
    public static class PictureRemoveHandler implements PictureAdapter.PictureSelectionListener {
        public final MainActivity activity;

        public PictureRemoveHandler(MainActivity activity) {
            this.activity = activity;
        }
    }

    /**
     * Carries the activity for the transition list's click listeners.
     */
    public static class TransitionHandler implements TransitionAdapter.TransitionListener {
        public final MainActivity activity;

        public TransitionHandler(MainActivity activity) {
            this.activity = activity;
        }
    }

    /**
     * Carries the activity, whose ItemTouchHelper the frames' touch listeners start drags with.
     */
    public static class FrameDragHandler implements DragTouchHelper {
        public final MainActivity activity;

        public FrameDragHandler(MainActivity activity) {
            this.activity = activity;
        }
    }

    /**
     * Shows billing errors as toasts while it is installed as the billing listener.
     */
    public static class PurchaseCallback implements BillingManager.PurchaseListener {
        public final MainActivity activity;

        public PurchaseCallback(MainActivity activity) {
            this.activity = activity;
        }

        /**
         * errorTextId is a string resource id, shown as a long toast through the application
         * context.
         */
        public void onPurchaseError(int errorTextId) {
            Toast.makeText(activity.getApplicationContext(), errorTextId, Toast.LENGTH_LONG).show();
        }
    }
}
