/*
 * Lets the user pick and trim an audio track: a waveform with draggable start and end markers is
 * shown, the chosen range is played through a MediaPlayer, and the range is saved to a new file
 * that is registered in the media store and stored as the selected audio. Touch, fling and marker
 * callbacks change only the shared scroll and selection fields and then call updateDisplay, which
 * steps the scroll, redraws the waveform and places both markers. Playback positions are kept in
 * milliseconds, with seekOffset mapping the player's timeline back onto the file when only a byte
 * range is loaded. pausePlayback, playFromFrame and updateDisplay synchronize on the activity
 * because they share the player and the playing flag. Loading and saving are handed to separate
 * threads that receive this activity.
 */
package instance.my.apss.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.wedding.video.maker.photo.animation.song.cutter.mma1.R;

import audio.sound.file.SoundFile;
import instance.my.apss.LogHeap1;
import instance.my.apss.metadata.AudioInfo;
import instance.my.apss.model.AudioItem;
import instance.my.apss.view.MarkerListener;
import instance.my.apss.view.MarkerView;
import instance.my.apss.view.WaveformListener;
import instance.my.apss.view.WaveformView;
import wedding.themes.online.OnlineThemeList;

import java.io.File;
import java.io.FileInputStream;
import java.net.URL;
import java.util.ArrayList;

public class SelectAudio extends AppCompatActivity implements MarkerListener, WaveformListener {
    TextView startTimeText;
    TextView endTimeText;
    private ImageButton playButton;
    private ImageButton cutMusic1Button;
    private ImageButton cutMusic3Button;
    private AdView adView;
    AudioItem audioItem;
    private Toolbar toolbar;
    private Context activityContext;
    private RecyclerView cutRecycler;
    private RecyclerView songRecycler;
    private OnlineThemeAdapter cutAdapter;
    private SongListAdapter songAdapter;
    /**
     * Raw list that setupSongAdapter passes to the song adapter.
     */
    ArrayList songList;
    private Uri insertedUri;
    private Menu optionsMenu;
    private int viewWidth;
    /**
     * True while a marker is being moved by drag or keys; onWaveformSized skips easing the scroll
     * toward its target while it is set.
     */
    private boolean markerDragging;
    /**
     * Screen x where the current touch began, used as the origin for drag deltas and to locate a
     * tap.
     */
    private float touchStartX;
    private long touchDownTime;
    /**
     * Remaining fling speed. Each updateDisplay call scrolls by a thirtieth of it and then moves
     * it 80 closer to zero.
     */
    private int flingOffset;
    /**
     * While set, setTargetOffset ignores new targets and updateDisplay does not move viewOffset by
     * itself.
     */
    private boolean waveDragging;
    private int viewOffsetAtDrag;
    /**
     * Read in playFromFrame: when false, the whole file stays loaded in the player.
     */
    boolean canSeekSubset;
    /**
     * Selection ends captured when a marker drag starts, so each drag event applies its delta to
     * these values rather than adding it up.
     */
    private int startFrameAtDrag;
    private int endFrameAtDrag;
    File audioFile;
    private String extension;
    long loadStartTime;
    String recordPath = "record";
    SoundFile soundFile;
    boolean loading;
    MediaPlayer mediaPlayer;
    boolean mediaPlayerReady = false;
    boolean playing;
    boolean playOnLoad = false;
    /**
     * Start of the current playback in milliseconds from the start of the file.
     */
    int playStartPos;
    /**
     * Millisecond position at which updateDisplay pauses playback.
     */
    int playEndPos;
    /**
     * Millisecond position in the file that the player's position 0 stands for. It is zero when
     * the whole file is loaded.
     */
    int seekOffset;
    private int endMarkerBottomMargin;
    private int markerTopMargin;
    WaveformView waveform;
    private float density;
    MarkerView startMarker;
    MarkerView endMarker;
    private int startMarkerOffsetX;
    private int endMarkerOffsetX;
    /**
     * Both prev fields are reset to -1 whenever a waveform is attached.
     */
    int prevEndFrame;
    int prevStartFrame;
    /**
     * Largest valid pixel position on the waveform, taken from waveform.maxPos; clampFrame and the
     * scroll limits use it.
     */
    int maxFrame;
    /**
     * startFrame and endFrame are the selection ends in waveform pixels. They are converted to
     * seconds or milliseconds only when saving, playing or labelling.
     */
    int startFrame;
    int endFrame;
    Handler handler;
    private ImageButton zoomInButton;
    private ImageButton zoomOutButton;
    /**
     * Track whether each marker is drawn. A marker is made transparent once it scrolls fully off
     * the left edge.
     */
    boolean startMarkerVisible;
    boolean endMarkerVisible;
    /**
     * viewOffset is the current scroll in pixels. targetOffset is where updateDisplay eases it
     * toward.
     */
    int viewOffset;
    int targetOffset;
    ProgressDialog progressDialog;
    private String tempPath;
    private String title;
    private String artist;

    /**
     * Synchronized with playFromFrame and updateDisplay so the player and the playing flag change
     * together. The waveform gets -1 as its playback position while nothing plays, and the button
     * switches back to the play icon.
     */
    final synchronized void pausePlayback() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        waveform.setPlayback(-1);
        playing = false;
        updatePlayButton();
    }

    /**
     * Each click handler, the text watcher and the update runnable are built once per activity and
     * receive this activity in their constructors.
     */
    private View.OnClickListener cutMusic3Listener = new CutMusic3ClickListener(this);
    private View.OnClickListener recordPlayListener = new RecordPlayClickListener(this);

    private View.OnClickListener stopListener = new StopClickListener(this);

    private View.OnClickListener playButtonListener = new PlayButtonClickListener(this);
    private View.OnClickListener cutMusic1Listener = new CutMusic1ClickListener(this);
    private View.OnClickListener saveListener = new SaveClickListener(this);

    private TextWatcher timeTextWatcher = new TimeTextWatcher(this);
    Runnable updateRunnable = new UpdatePlaybackRunnable(this);

    private View.OnClickListener nextListener = new NextClickListener(this);


    private View.OnClickListener prevListener = new PrevClickListener(this);

    /**
     * Called after the zoom level changes so each button is enabled only while the waveform can
     * still zoom that way.
     */
    final void updateZoomButtons() {
        zoomInButton.setEnabled(waveform.canZoomIn());
        zoomOutButton.setEnabled(waveform.canZoomOut());
    }

    /**
     * Playback is paused first. The selection is then written as temp plus the source extension,
     * for example temp.mp3 when the source ends in .mp3.
     */
    final void saveSelection() {
        if (playing) {
            pausePlayback();
        }
        saveToFile("temp");
    }


    /**
     * The toolbar must already be found by findToolbar; with no action bar the call is skipped.
     */
    private void setupToolbar() {
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(false);
        }
    }

    private void findToolbar() {
        activityContext = SelectAudio.this;
        toolbar = findViewById(R.id.tools1);
    }

    private void setDefaultTitle() {
        setActionBarTitle(getResources().getString(R.string.txt_tune));
    }

    /**
     * Reads the live action bar title so onSaveInstanceState can keep it across recreation,
     * falling back to the app name when there is no action bar.
     */
    private String currentTitle() {
        String title;

        if (getSupportActionBar() != null) {
            title = (String) getSupportActionBar().getTitle();
        } else {
            title = getString(R.string.app_name);
        }
        return title;
    }

    /**
     * Formats seconds with two decimals, rounding the fraction to hundredths. For example, 3.05
     * gives seconds 3 and decimal 5, so "3.05". For 2.996 the rounded fraction reaches 100, so it
     * rolls into the next second as "3.00". Values below ten get a padding zero.
     */
    private String formatSeconds(double time) {
        int seconds = (int) time;
        int decimal = (int) (100 * (time - seconds) + 0.5);
        if (decimal >= 100) {
            seconds++;
            decimal -= 100;
            if (decimal < 10)
                decimal *= 10;
        }
        if (decimal < 10)
            return seconds + ".0" + decimal;
        else
            return seconds + "." + decimal;
    }

    /**
     * Makes sure the audio directory exists and removes any earlier file of the same name, so a
     * save always writes a fresh file. For example, name temp with extension .mp3 gives temp.mp3
     * in that directory.
     */
    private String buildOutputPath(CharSequence name, String extension) {
        com.videolib.libffmpeg.FileUtils.audioDirectory.mkdirs();
        File outPath = new File(com.videolib.libffmpeg.FileUtils.audioDirectory, name + extension);
        if (outPath.exists())
            com.videolib.libffmpeg.FileUtils.deleteFile(outPath);
        return outPath.getAbsolutePath();
    }

    /**
     * Returns the text after the last slash. With no slash, lastIndexOf gives -1, so the whole
     * string comes back. For example, /music/a.mp3 gives a.mp3.
     */
    public static String fileNameOf(String filePath) {
        int startIndex = filePath.lastIndexOf('/');
        return filePath.substring(startIndex + 1);
    }

    /**
     * Same rule as fileNameOf, applied to the path part of the URL so any query string is left
     * out.
     */
    public static String urlFileName(URL url) {
        String path = url.getPath();
        int startIndex = path.lastIndexOf('/');
        return path.substring(startIndex + 1);
    }

    @SuppressLint("InlinedApi")
    private void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.add_audio);
        initAll(savedInstanceState);
        // Without a network the banner is kept at zero height instead of loading. Any failure here
        // is swallowed so the screen still opens.
        try {
            if (Global.isNetworkAvailable(getApplicationContext())) {
                MobileAds.initialize(this, getString(R.string.admobIds));
                adView = this.findViewById(R.id.smartBannerAdmob);
                AdRequest adRequest = new AdRequest.Builder().tagForChildDirectedTreatment(true)
                        .build();
                adView.loadAd(adRequest);
            } else {
                MobileAds.initialize(this, getString(R.string.admobIds));
                adView = this.findViewById(R.id.smartBannerAdmob);
                adView.getLayoutParams().height = 0;
            }
        } catch (Exception e) {
        }

        try {
            // permitAll lifts the StrictMode limits on this thread before the background task is
            // started.
            if (Global.isNetworkAvailable(getApplicationContext())) {
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                        .permitAll().build();
                StrictMode.setThreadPolicy(policy);

                new New_App_AsyncTask(this).execute();
            } else {
                Toast.makeText(getApplicationContext(), "Please check your internet connection !!!",
                        Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
        }

        findRecyclerViews();

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // Marker offsets and margins are given in dp and turned into pixels. For example, at
        // density 2.0 the start marker is shifted 92 pixels.
        density = metrics.density;

        startMarkerOffsetX = (int) (46.0f * density);
        endMarkerOffsetX = (int) (48.0f * density);
        markerTopMargin = (int) (10.0f * density);
        endMarkerBottomMargin = (int) (10.0f * density);


        startTimeText = findViewById(R.id.editTextStart);
        startTimeText.addTextChangedListener(timeTextWatcher);
        endTimeText = findViewById(R.id.editTextEnd);
        endTimeText.addTextChangedListener(timeTextWatcher);

        playButton = findViewById(R.id.ibCutMusic2);
        playButton.setOnClickListener(playButtonListener);


        cutMusic1Button = findViewById(R.id.ibCutMusic1);
        cutMusic1Button.setOnClickListener(cutMusic1Listener);
        cutMusic3Button = findViewById(R.id.ibCutMusic3);
        cutMusic3Button.setOnClickListener(cutMusic3Listener);


        updatePlayButton();

        waveform = findViewById(R.id.waveFormViews);
        waveform.setListener(this);

        // The selection starts empty until a sound file is attached, either here or later in
        // onSoundLoaded.
        maxFrame = 0;
        prevEndFrame = -1;
        prevStartFrame = -1;


        if (soundFile != null) {
            waveform.setSoundFile(soundFile);
            waveform.applyDensity(density);
            maxFrame = waveform.maxPos();
        }

        startMarker = findViewById(R.id.startMark1);
        startMarker.setListener(this);
        startMarker.setAlpha(0xFF);
        startMarker.setFocusable(true);
        startMarker.setFocusableInTouchMode(true);
        // Both visible flags start true so updateDisplay only hides a marker when it is off
        // screen.
        startMarkerVisible = true;

        endMarker = findViewById(R.id.endMark1);
        endMarker.setListener(this);
        endMarker.setAlpha(0xFF);
        endMarker.setFocusable(true);
        endMarker.setFocusableInTouchMode(true);
        endMarkerVisible = true;
        updateDisplay();
    }

    /**
     * Converts the pixel selection to seconds and then to sound-file frames, which are the units
     * handed to the save thread. The duration is rounded to whole seconds. For example, 12.3 s to
     * 42.8 s gives (30.5 + 0.5) = 31. A spinner that cannot be dismissed blocks input while the
     * thread runs.
     */
    private void saveToFile(CharSequence title) {
        final String outPath = buildOutputPath(title, extension);
        if (outPath == null) {
            showErrorRes(new Exception(), R.string.txt_filename);
            return;
        }

        final double startTime = waveform.pixelsToSeconds(startFrame);
        final double endTime = waveform.pixelsToSeconds(endFrame);
        final int startPos = waveform.secondsToFrames(startTime);
        final int endPos = waveform.secondsToFrames(endTime);
        final int duration = (int) (endTime - startTime + 0.5);

        progressDialog = new ProgressDialog(SelectAudio.this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setTitle(R.string.txt_save);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.show();

        SaveAudioThread saveAudioThread = new SaveAudioThread(SelectAudio.this, outPath, startPos, endPos, duration, title);
        saveAudioThread.start();

    }

    /**
     * A result of 512 bytes or less is deleted and reported as too short. Otherwise the file is
     * added to the media store, its URI is returned as the activity result, and the shared audio
     * item gets the new path and a duration in milliseconds (31 s becomes 31000) before the
     * activity closes.
     */
    void finishSave(CharSequence mTitle, String outPath, File outFile, int duration) {
        if (outFile.length() <= 512) {
            outFile.delete();
            new AlertDialog.Builder(SelectAudio.this)
                    .setTitle(R.string.txt_error)
                    .setMessage(R.string.txt_longer)
                    .setPositiveButton(R.string.txt_done, null)
                    .setCancelable(false).show();
        } else {
            long fileSize = outFile.length();
            String finalName = (String) getResources().getText(R.string.txt_name);
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DATA, outPath);
            values.put(MediaStore.MediaColumns.TITLE, mTitle.toString());
            values.put(MediaStore.MediaColumns.SIZE, fileSize);
            values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg");
            values.put(MediaStore.Audio.Media.ARTIST, finalName);
            values.put(MediaStore.Audio.Media.DURATION, duration);
            values.put(MediaStore.Audio.Media.IS_MUSIC, true);

            Uri newUri = getContentResolver()
                    .insert(MediaStore.Audio.Media.getContentUriForPath(outPath), values);

            // The result must be set before finish so the caller receives it.
            setResult(RESULT_OK, new Intent().setData(newUri));
            audioItem.path = outPath;
            audioItem.duration = duration * 1000;
            LogHeap1.getInstance().setSelectedAudio(audioItem);
            finish();
        }
    }

    /**
     * Looks up the message resource and shows it in the result dialog.
     */
    void showErrorRes(Exception e, int msgTxt) {
        CharSequence errorMsg = getResources().getText(msgTxt);
        showResultDialog(e, errorMsg);
    }

    /**
     * A non-null exception makes this an error dialog and sets RESULT_CANCELED. A null one shows
     * the success title. The dialog cannot be dismissed without pressing its button.
     */
    private void showResultDialog(Exception e, CharSequence message) {
        CharSequence title;
        if (e != null) {
            title = getResources().getText(R.string.txt_error);
            setResult(RESULT_CANCELED, new Intent());
        } else {
            title = getResources().getText(R.string.txt_success);
        }
        new AlertDialog.Builder(SelectAudio.this, R.style.Theme_MovieMaker_AlertDialog)
                .setTitle(title).setMessage(message)
                .setPositiveButton(R.string.txt_done, new ResultDialogListener(this)).setCancelable(false).show();
    }

    /**
     * A fresh start shows the default title. After recreation, the title saved by
     * onSaveInstanceState under actionBarTitle comes back.
     */
    private void restoreTitle(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            setDefaultTitle();
            return;
        }
        String savedTitle = (String) savedInstanceState.getCharSequence("actionBarTitle");
        setActionBarTitle(savedTitle);

    }

    /**
     * Only paths ending in lower-case .mp3 pass; null or empty paths are rejected.
     */
    private boolean isMp3(String filePath) {
        if (TextUtils.isEmpty(filePath))
            return false;
        return filePath.endsWith(".mp3");
    }

    /**
     * Keeps a pixel position within 0..maxFrame. For example, with maxFrame 1000, -5 becomes 0 and
     * 1200 becomes 1000.
     */
    private int clampFrame(int x) {
        if (x < 0)
            x = 0;
        else if (x > maxFrame)
            x = maxFrame;
        return x;
    }

    /**
     * Returns everything from the last dot on, dot included, for example .mp3 for song.mp3.
     */
    private String extensionOf(String fileName) {
        int lastIndex = fileName.lastIndexOf('.');
        return fileName.substring(lastIndex, fileName.length());
    }

    private void initAll(Bundle savedInstanceState) {
        findToolbar();
        setupToolbar();
        restoreTitle(savedInstanceState);

    }

    /**
     * Sets a new scroll target and redraws; updateDisplay then eases toward the target over later
     * calls.
     */
    private void scrollToFrame(int newFrame) {
        setTargetOffset(newFrame);
        updateDisplay();
    }

    private void setActionBarTitle(String title) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }
    }

    /**
     * Ignored while a drag is in progress. The target is clamped so the view centre never passes
     * maxFrame and the offset never goes below zero. For example, maxFrame 1000 and viewWidth 400
     * turn a target of 900 into 800. If maxFrame is under half the width, the result falls to 0.
     */
    private void setTargetOffset(int newTarget) {
        if (waveDragging) {
            return;
        }
        targetOffset = newTarget;
        if ((targetOffset + (viewWidth / 2)) > maxFrame) {
            targetOffset = maxFrame - (viewWidth / 2);
        }
        if (targetOffset < 0)
            targetOffset = 0;
    }

    /**
     * Returns an empty string until the waveform has data, so marker labels stay blank while
     * loading.
     */
    final String formatFrameTime(int frame) {
        String s = "";
        if (waveform != null && waveform.isInitialized()) {
            double time = waveform.pixelsToSeconds(frame);
            s = formatSeconds(time);
        }
        return s;
    }

    /**
     * Works as a toggle: if playing it pauses, otherwise it starts at frame. For example, with a
     * selection from 100 to 400 pixels, frame 50 plays to 100, frame 500 plays to maxFrame, and
     * frame 200 plays to 400. Any failure shows a media error dialog.
     */
    final synchronized void playFromFrame(int frame) {
        if (playing) {
            pausePlayback();
        } else {
            if (mediaPlayer != null) {
                try {
                    if (frame == -1)
                        return;
                    // playStartPos and playEndPos both hold milliseconds. Starting before the
                    // selection plays up to the start marker. Starting past it plays to the end of
                    // the file. Starting inside it plays to the end marker.
                    playStartPos = waveform.pixelsToMillisecs(frame);
                    if (frame < startFrame) {
                        playEndPos = waveform.pixelsToMillisecs(startFrame);
                    } else if (frame > endFrame) {
                        playEndPos = waveform.pixelsToMillisecs(maxFrame);
                    } else {
                        playEndPos = waveform.pixelsToMillisecs(endFrame);
                    }
                    seekOffset = 0;
                    // The millisecond bounds are turned into sound-file frames and then into byte
                    // offsets in the file.
                    int startSoundFrame = waveform.secondsToFrames(playStartPos * 0.001);
                    int endSoundFrame = waveform.secondsToFrames(playEndPos * 0.001);
                    int startByte = soundFile.frameByteOffset(startSoundFrame);
                    int endByte = soundFile.frameByteOffset(endSoundFrame);
                    // Play only the selected byte range; fall back to the whole file on failure
                    if (canSeekSubset && startByte >= 0 && endByte >= 0) {
                        try {
                            mediaPlayer.reset();
                            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                            FileInputStream subsetStream = new FileInputStream(audioFile.getAbsolutePath());
                            mediaPlayer.setDataSource(subsetStream.getFD(), startByte, endByte - startByte);
                            subsetStream.close();
                            mediaPlayer.prepare();
                            // The loaded data now starts at playStartPos, so the player's own
                            // position 0 stands for that time.
                            seekOffset = playStartPos;
                        } catch (Exception e) {
                            System.out.println("Exception trying to play file subset");
                            mediaPlayer.reset();
                            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                            mediaPlayer.setDataSource(audioFile.getAbsolutePath());
                            mediaPlayer.prepare();
                            // With the whole file loaded again, the player has to seek to the
                            // start itself.
                            seekOffset = 0;
                        }
                    }
                    mediaPlayer.setOnCompletionListener(new PlaybackCompletionListener(this));
                    playing = true;
                    // When a byte subset is loaded, the player already starts at the right place,
                    // so no seek is needed.
                    if (seekOffset == 0) {
                        mediaPlayer.seekTo(playStartPos);
                    }
                    mediaPlayer.start();
                    updateDisplay();
                    updatePlayButton();
                } catch (Exception e) {
                    showErrorRes(e, R.string.txt_media_error);
                }
            }
        }
    }

    private void findRecyclerViews() {
        cutRecycler = findViewById(R.id.recycleCutMusic);
        songRecycler = findViewById(R.id.recycleMusic);
    }

    /**
     * Starts the song-list task and enables the home button on the action bar.
     */
    private void loadSongs() {
        LoadSongsTask loadSongsTask = new LoadSongsTask(this);
        loadSongsTask.execute();
        getSupportActionBar().setHomeButtonEnabled(true);
    }

    /**
     * Shows the shared online theme items as a vertical list.
     */
    final void setupCutAdapter() {
        cutAdapter = new OnlineThemeAdapter(SelectAudio.this, OnlineThemeList.items);
        cutRecycler.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
        cutRecycler.setItemAnimator(new DefaultItemAnimator());
        cutRecycler.setAdapter(cutAdapter);
    }

    final void setupSongAdapter() {
        songAdapter = new SongListAdapter(SelectAudio.this, songList);
        songRecycler.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
        songRecycler.setItemAnimator(new DefaultItemAnimator());
        songRecycler.setAdapter(songAdapter);
    }

    /**
     * Queries the external music collection (IS_MUSIC not zero) sorted by title, keeping only .mp3
     * paths. Column indexes are looked up once before the loop. Each row becomes an AudioItem with
     * id, title, path, duration and display name, and the cursor is closed before returning.
     */
    final ArrayList queryAudioFiles() {
        ArrayList audioPaths = new ArrayList();
        ContentResolver contentResolver = getContentResolver();
        String selection = MediaStore.Audio.Media.IS_MUSIC + " != 0";
        String sortOrder = MediaStore.Audio.Media.TITLE + " ASC";
        Cursor cursor = contentResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{
                        MediaStore.Audio.Media._ID,
                        MediaStore.Audio.Media.TITLE,
                        MediaStore.Audio.Media.DATA,
                        MediaStore.Audio.Media.DISPLAY_NAME,
                        MediaStore.Audio.Media.DURATION},
                selection, null, sortOrder);
        int idColumn = cursor.getColumnIndex(MediaStore.Audio.Media._ID);
        int titleColumn = cursor.getColumnIndex(MediaStore.Audio.AudioColumns.TITLE);
        int nameColumn = cursor.getColumnIndex(MediaStore.Audio.AudioColumns.DISPLAY_NAME);
        int dataColumn = cursor.getColumnIndex(MediaStore.Audio.AudioColumns.DATA);
        int durationColumn = cursor.getColumnIndex(MediaStore.Audio.AudioColumns.DURATION);
        while (cursor.moveToNext()) {
            String path = cursor.getString(dataColumn);
            if (isMp3(path)) {
                AudioItem item = new AudioItem();
                item.id = cursor.getLong(idColumn);
                item.title = cursor.getString(titleColumn);
                item.path = path;
                item.duration = cursor.getLong(durationColumn);
                item.displayName = cursor.getString(nameColumn);
                audioPaths.add(item);
            }
        }
        cursor.close();
        return audioPaths;
    }

    /**
     * Reads the file at recordPath, labels the window as "title - artist", or just the title when
     * there is no artist, and shows a cancellable progress dialog. canSeekSubset is cleared before
     * the two threads start, so until it is set again playback uses the whole file.
     */
    final void loadSoundFile() {
        String path = recordPath;
        audioFile = new File(path);
        extension = extensionOf(path);
        AudioInfo songInfo = new AudioInfo(SelectAudio.this, path);
        title = songInfo.title;
        artist = songInfo.artist;
        String titleLabel = title;
        if (artist != null && artist.length() > 0) {
            titleLabel += " - " + artist;
        }
        setTitle(titleLabel);
        loadStartTime = System.currentTimeMillis();
        loading = true;
        progressDialog = new ProgressDialog(SelectAudio.this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setTitle(R.string.txt_load);
        progressDialog.setCancelable(true);
        progressDialog.setOnCancelListener(new LoadCancelListener(this));
        progressDialog.show();
        LoadCompleteCallback cb = new LoadCompleteCallback(this);
        canSeekSubset = false;
        SoundFileLoadThread soundFileLoadThread = new SoundFileLoadThread(SelectAudio.this);
        soundFileLoadThread.start();
        SoundFileFinishThread soundFileFinishThread = new SoundFileFinishThread(SelectAudio.this, cb);
        soundFileFinishThread.start();
    }

    /**
     * Attaches the loaded sound to the waveform and resets scroll, fling and drag state so no old
     * offset applies to the new data. The end marker is kept within maxFrame. Playback starts at
     * the selection when playOnLoad is set.
     */
    final void onSoundLoaded() {
        waveform.setSoundFile(soundFile);
        waveform.applyDensity(density);
        maxFrame = waveform.maxPos();
        prevEndFrame = -1;
        prevStartFrame = -1;
        waveDragging = false;
        viewOffset = 0;
        targetOffset = 0;
        flingOffset = 0;
        resetFrames();
        if (endFrame > maxFrame)
            endFrame = maxFrame;
        updateDisplay();
        if (playOnLoad) {
            playFromFrame(startFrame);
        }
    }

    private void resetFrames() {
        startFrame = waveform.secondsToPixels(0.0);
        endFrame = waveform.secondsToPixels(maxFrame);
    }

    /**
     * Centres the view on the start marker and redraws. For example, startFrame 600 with viewWidth
     * 400 targets offset 400.
     */
    private void scrollToStartMarker() {
        int newOffset = startFrame - (viewWidth / 2);
        scrollToFrame(newOffset);
    }

    /**
     * Sets the same centring target as scrollToStartMarker without redrawing.
     */
    private void alignStartMarker() {
        int newOffset = startFrame - (viewWidth / 2);
        setTargetOffset(newOffset);
    }

    private void scrollToEndMarker() {
        int newOffset = endFrame - (viewWidth / 2);
        scrollToFrame(newOffset);
    }

    /**
     * Centres on the end marker by target only; used when a drag ends.
     */
    private void alignEndMarker() {
        int newOffset = endFrame - (viewWidth / 2);
        setTargetOffset(newOffset);
    }

    /**
     * Called on each update tick and after every input change. While playing it moves the cursor
     * and follows it. Otherwise it applies fling momentum or steps toward targetOffset, then
     * pushes the selection and offset to the waveform and places both markers.
     */
    final synchronized void updateDisplay() {
        int startX;
        int endX;
        if (playing) {
            int now = mediaPlayer.getCurrentPosition() + seekOffset;
            int frames = waveform.millisecsToPixels(now);
            waveform.setPlayback(frames);
            setTargetOffset(frames - (viewWidth / 2));
            // playEndPos holds milliseconds, so playback pauses itself on reaching the end of
            // the chosen range.
            if (now >= playEndPos) {
                pausePlayback();
            }
        }
        if (!waveDragging) {
            if (flingOffset != 0) {
                // Fling decay example: flingOffset 200 scrolls by 6 and drops to 120, then scrolls
                // by 4 and drops to 40, then scrolls by 1 and stops.
                viewOffset += flingOffset / 30;
                if (flingOffset > 80) {
                    flingOffset -= 80;
                } else if (flingOffset < -80) {
                    flingOffset += 80;

                } else {
                    flingOffset = 0;
                }
                if ((viewOffset + (viewWidth / 2)) > maxFrame) {
                    // Hitting either scroll limit stops the fling at once.
                    viewOffset = maxFrame - (viewWidth / 2);
                    flingOffset = 0;
                }
                if (viewOffset < 0) {
                    viewOffset = 0;
                    flingOffset = 0;
                }
                targetOffset = viewOffset;
            } else {
                // Move the view a step toward the target offset
                int delta = targetOffset - viewOffset;
                // A large gap closes by a tenth per call and a small one by one pixel. For
                // example, target 500 from view 300 moves 20, while a gap of 7 moves 1.
                if (delta > 10) {
                    delta = delta / 10;
                } else if (delta > 0) {
                    delta = 1;

                } else if (delta < -10) {
                    delta = delta / 10;

                } else if (delta < 0) {
                    delta = -1;

                } else {
                    delta = 0;
                }
                viewOffset += delta;
            }
        }

        waveform.setParameters(startFrame, endFrame, viewOffset);
        waveform.invalidate();
        startMarker.setContentDescription(
                getResources().getText(R.string.txt_s_mark) + " " + formatFrameTime(startFrame));
        endMarker.setContentDescription(
                getResources().getText(R.string.txt_s_end) + " " + formatFrameTime(endFrame));
        // The start marker sits left of its frame by startMarkerOffsetX. Once it is fully off the
        // left edge it is made transparent and parked at x 0.
        startX = startFrame - viewOffset - startMarkerOffsetX;
        if (startX + startMarker.getWidth() < 0) {
            if (startMarkerVisible) {
                startMarker.setAlpha(0x00);
                startMarkerVisible = false;
            }
            startX = 0;
        } else {
            if (!startMarkerVisible) {
                // A start marker that comes back on screen while marked hidden gets a runnable
                // posted with no delay.
                handler.postDelayed(new ScrollToStartRunnable(this), 0);
            }
        }

        // The end marker's right edge lines up with its frame, shifted by endMarkerOffsetX, and it
        // uses the same hide rule as the start marker.
        endX = endFrame - viewOffset -
                endMarker.getWidth() + endMarkerOffsetX;
        if (endX + endMarker.getWidth() < 0) {
            if (endMarkerVisible) {
                endMarker.setAlpha(0x00);
                endMarkerVisible = false;
            }
            endX = 0;
        } else {
            if (!endMarkerVisible) {
                handler.postDelayed(new ScrollToEndRunnable(this), 0);
            }
        }

        startMarker.setLayoutParams(
                new AbsoluteLayout.LayoutParams(
                        AbsoluteLayout.LayoutParams.WRAP_CONTENT,
                        AbsoluteLayout.LayoutParams.WRAP_CONTENT,
                        startX,
                        markerTopMargin));

        // The end marker is placed at the bottom of the waveform, lifted by its own height and the
        // bottom margin.
        endMarker.setLayoutParams(
                new AbsoluteLayout.LayoutParams(
                        AbsoluteLayout.LayoutParams.WRAP_CONTENT,
                        AbsoluteLayout.LayoutParams.WRAP_CONTENT,
                        endX,
                        waveform.getMeasuredHeight() - endMarker.getHeight() - endMarkerBottomMargin));
    }


    /**
     * Shows a pause icon while playing and a play icon otherwise, with matching content
     * descriptions for accessibility.
     */
    private void updatePlayButton() {
        if (playing) {
            playButton.setImageResource(android.R.drawable.ic_media_pause);
            playButton.setContentDescription(getResources().getText(R.string.txt_stop));
            return;
        }
        playButton.setImageResource(android.R.drawable.ic_media_play);
        playButton.setContentDescription(getResources().getText(R.string.txt_play));
    }


    @Override
    public void onWaveformDragStart(float x) {
        waveDragging = true;
        touchStartX = x;
        viewOffsetAtDrag = viewOffset;
        flingOffset = 0;
        touchDownTime = System.currentTimeMillis();
    }

    @Override
    public void onMarkerTapped(MarkerView markerView) {
        waveDragging = false;
        if (markerView == startMarker) {
            scrollToStartMarker();
        } else {
            scrollToEndMarker();
        }
    }

    @Override
    public void onMarkerDragStart(MarkerView markerView, float x) {
        waveDragging = true;
        touchStartX = x;
        startFrameAtDrag = startFrame;
        endFrameAtDrag = endFrame;
    }

    @Override
    public void onMarkerNudged(MarkerView markerView, int newPos) {
        markerDragging = true;
        if (markerView == startMarker) {
            int newStartFrame = clampFrame(startFrame - newPos);
            endFrame = clampFrame(endFrame - (startFrame - newStartFrame));
            startFrame = newStartFrame;
            scrollToStartMarker();
        } if (markerView == endMarker) {
            if (endFrame == startFrame) {
                endFrame = clampFrame(endFrame - newPos);
                startFrame = endFrame;
            } else {
                endFrame = clampFrame(endFrame - newPos);
            }
            scrollToEndMarker();
        }
        updateDisplay();
    }

    @Override
    public void onWaveformDrag(float x) {
        int newOffset = (int) (viewOffsetAtDrag + (touchStartX - x));
        viewOffset = clampFrame(newOffset);
        updateDisplay();
    }

    @Override
    public void onMarkerFocus(MarkerView markerView) {
    }

    @Override
    public void onMarkerDrag(MarkerView markerView, float x) {
        float delta = x - touchStartX;
        if (markerView == startMarker) {
            startFrame = clampFrame((int) (startFrameAtDrag + delta));
            endFrame = clampFrame((int) (endFrameAtDrag + delta));
        } else {
            endFrame = clampFrame((int) (endFrameAtDrag + delta));
            if (endFrame < startFrame) {
                endFrame = startFrame;
            }
        }
        updateDisplay();
    }

    @Override
    public void onMarkerMoved(MarkerView markerView, int newPos) {
        markerDragging = true;
        if (markerView == startMarker) {
            int newStartFrame = startFrame + newPos;
            if (newStartFrame > maxFrame) {
                newStartFrame = maxFrame;
            }
            endFrame = (endFrame - startFrame) + newStartFrame;
            if (endFrame > maxFrame) {
                endFrame = maxFrame;
            }
            startFrame = newStartFrame;
            scrollToStartMarker();
        }
        if (markerView == endMarker) {
            int newEndFrame = endFrame + newPos;
            if (newEndFrame > maxFrame) {
                newEndFrame = maxFrame;
            }
            endFrame = newEndFrame;
            scrollToEndMarker();
        }
        updateDisplay();
    }


    @Override
    public void onWaveformFling(float vx) {
        waveDragging = false;
        targetOffset = viewOffset;
        flingOffset = (int) (-vx);
        updateDisplay();
    }


    @Override
    public void onMarkerDragEnd(MarkerView markerView) {
        markerDragging = false;
        if (markerView == startMarker) {
            alignStartMarker();
        } else {
            alignEndMarker();
        }

        handler.postDelayed(new MarkerDragEndRunnable(this), 100);
    }

    @Override
    public void onWaveformSized() {
        viewWidth = waveform.getMeasuredWidth();
        if (targetOffset != viewOffset && !markerDragging) {
            updateDisplay();
        } else if (playing) {
            updateDisplay();
        } else if (flingOffset != 0) {
            updateDisplay();
        }
    }

    @Override
    public void onWaveformTapped() {
        waveDragging = false;
        targetOffset = viewOffset;
        long clockDiff = System.currentTimeMillis() - touchDownTime;
        if (clockDiff < 300) {
            if (playing) {
                int tapPos = waveform.pixelsToMillisecs((int) (touchStartX + viewOffset));
                if (tapPos >= playStartPos && tapPos < playEndPos) {
                    // tapPos is in ms. Subtracting seekOffset maps it onto the player's own
                    // timeline when a byte subset is loaded.
                    mediaPlayer.seekTo(tapPos - seekOffset);
                } else {
                    pausePlayback();
                }
            } else {
                playFromFrame((int) (touchStartX + viewOffset));
            }
        }
    }

    @Override
    public void onWaveformIdle() {
    }

    @Override
    public void onWaveformScrollEnd() {
        markerDragging = false;
        updateDisplay();
    }

    /**
     * The player is released only if it was marked ready.
     */
    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);

        super.onBackPressed();
        if (mediaPlayerReady) {
            pausePlayback();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tempPath = null;
        insertedUri = null;
        mediaPlayer = null;
        playing = false;
        soundFile = null;
        markerDragging = false;
        handler = new Handler();
        initViews(savedInstanceState);
        loadSongs();
        handler.postDelayed(updateRunnable, 100);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.tools_1, menu);

        optionsMenu = menu;

        menu.findItem(R.id.itemsClearAll).setTitle("My Album");
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        return super.onCreateView(parent, name, context, attrs);
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(updateRunnable);
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = null;
        if (tempPath != null) {
            try {
                File f = new File(tempPath);
                if (!f.delete()) {
                    showErrorRes(new Exception(), R.string.txt_delete);
                }
                getContentResolver().delete(insertedUri, null, null);
            } catch (Exception e) {
                showErrorRes(e, R.string.txt_delete);
            }
        }
        try {
            if (adView != null)
                adView.destroy();
        } catch (Exception e) {
        }

        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_SPACE:
                playFromFrame(startFrame);
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case R.id.itemsClearAll:
                if (findViewById(R.id.linearCutMusic).isShown()) {
                    optionsMenu.findItem(R.id.itemsClearAll).setTitle("Online");
                    findViewById(R.id.linearWaveHidden).setVisibility(View.VISIBLE);
                    findViewById(R.id.linearCutMusic).setVisibility(View.GONE);
                } else {
                    optionsMenu.findItem(R.id.itemsClearAll).setTitle("My Album");
                    findViewById(R.id.linearWaveHidden).setVisibility(View.GONE);
                    findViewById(R.id.linearCutMusic).setVisibility(View.VISIBLE);
                }
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                }
                break;
            case R.id.itemsAllDOne:
                saveSelection();
                LogHeap1.getInstance().setSelectedAudio(audioItem);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        try {
            if (adView != null)
                adView.pause();
        } catch (Exception e) {
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        try {
            if (adView != null)
                adView.resume();
        } catch (Exception e) {
        }

        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putCharSequence("actionBarTitle", currentTitle());
        super.onSaveInstanceState(outState);
    }
}
