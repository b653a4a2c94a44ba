/*
 * Lists the app's saved videos in a one-column grid, newest first, with a banner ad at the bottom.
 * On creation it sends a media-mounted broadcast for the video directory. It then queries
 * MediaStore for video rows whose path contains that directory and keeps only rows whose file
 * still exists. That list goes to a VideoAdapter. If the screen was opened with the
 * "EXTRA_FROM_VIDEO" extra, Back also restarts StartScreen in a fresh task. onCreate must load the
 * videos before building the recycler, because the adapter receives the list at construction.
 */
package instance.my.apss.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.wedding.video.maker.photo.animation.song.cutter.mma1.R;

import instance.my.apss.adapter.VideoAdapter;
import instance.my.apss.model.VideoItem;
import instance.my.apss.view.EmptyRecyclerView;
import instance.my.apss.view.SpacingItemDecoration;

import java.io.File;
import java.util.ArrayList;

public class SelectImages extends AppCompatActivity {

    private EmptyRecyclerView recyclerView;
    private Toolbar toolbar;

    private VideoAdapter videoAdapter;
    /**
     * Rebuilt by every queryVideos call and passed to the adapter, so it must be filled before
     * setupRecycler.
     */
    private ArrayList videos;
    /**
     * Set only from whether the extra is present; its value is never read.
     */
    private boolean fromVideo = false;

    /**
     * Does nothing when no action bar is installed.
     */
    private void setActionBarTitle(String title) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }
    }




    /**
     * Installs the toolbar as the action bar, hides the up arrow and titles the screen "Saved
     * Video".
     */
    private void setupToolbar(){
        toolbar = findViewById(R.id.tools1);
        setSupportActionBar(toolbar);

        ActionBar ab = getSupportActionBar();

        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(false);
            setActionBarTitle("Saved Video");

        }
    }

    private void findRecycler(){
        recyclerView = findViewById(R.id.recycleAlbum);
    }


    private void loadVideos(){
        queryVideos();
    }


    private void setupRecycler(){
        // A span count of 1 gives a single column.
        recyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 1));

        recyclerView.setEmptyView(findViewById(R.id.selectImageLinear));
        recyclerView.setItemAnimator(new android.support.v7.widget.DefaultItemAnimator());
        recyclerView.addItemDecoration(new SpacingItemDecoration(getResources().getDimensionPixelSize(R.dimen.dimen_spacl_value_14)));
        // The adapter gets the list loadVideos built; calling this first would pass null.
        videoAdapter = new VideoAdapter(this,videos,this);
        recyclerView.setAdapter(videoAdapter);
    }

    private void queryVideos() {
        videos = new ArrayList();
        String folderPath = com.videolib.libffmpeg.FileUtils.videoDirectory.getAbsolutePath();
        String[] projection = {MediaStore.Video.Media.DATA, MediaStore.Video.Media._ID, MediaStore.Video.Media.BUCKET_DISPLAY_NAME, MediaStore.Video.Media.DURATION, MediaStore.Video.VideoColumns.TITLE, MediaStore.Video.VideoColumns.DATE_TAKEN, MediaStore.Video.VideoColumns.DISPLAY_NAME};
        // The "like ?" selection with % on both sides matches any path containing the folder path,
        // including files in its subfolders; DATE_TAKEN DESC puts the newest first.
        Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, MediaStore.Video.Media.DATA + " like ?", new String[]{"%" + folderPath + "%"}, MediaStore.Video.VideoColumns.DATE_TAKEN + " DESC");
        // An empty result skips the loop and leaves videos empty.
        if (cursor.moveToFirst()) {
            // Column indexes are looked up once, before iterating the rows.
            int duration = cursor.getColumnIndex(MediaStore.Video.Media.DURATION);
            int path = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
            int title = cursor.getColumnIndex(MediaStore.Video.VideoColumns.TITLE);
            int dateTaken = cursor.getColumnIndex(MediaStore.Video.VideoColumns.DATE_TAKEN);
            do {
                VideoItem item = new VideoItem();
                item.duration = cursor.getLong(duration);
                item.path = cursor.getString(path);
                item.title = cursor.getString(title);
                item.dateTaken = cursor.getLong(dateTaken);
                // Rows whose file is no longer on disk are skipped, so the list can be shorter
                // than the row count.
                File f = new File(item.path);
                if (f.exists()) {
                    videos.add(item);
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
    }


    @Override
    public void onBackPressed() {


        // super finishes this screen first; only when opened from a video does it then launch
        // StartScreen.
        super.onBackPressed();
        if(fromVideo) {
            Intent intent = new Intent(SelectImages.this, StartScreen.class);
            // NEW_TASK with CLEAR_TASK empties the back stack, so StartScreen becomes the only
            // activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            // Sent with the video directory's file URI before the query runs; any exception is
            // printed and creation continues.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(com.videolib.libffmpeg.FileUtils.videoDirectory)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onCreate(savedInstanceState);
        // Checks only the key's presence, not its value.
        fromVideo = getIntent().hasExtra("EXTRA_FROM_VIDEO");
        setContentView(R.layout.select_images);


        try {
            // Ad setup failures are swallowed, so the list still loads without a banner.
            MobileAds.initialize(this, getResources().getString(R.string.admobIds));

            AdView adView = findViewById(R.id.smartBannerAdmob);
            // Marks the request for child-directed treatment.
            AdRequest adRequest = new AdRequest.Builder().tagForChildDirectedTreatment(true).build();
            adView.loadAd(adRequest);
        }catch (Exception e){

        }


        // The recycler must be found before setupRecycler configures it, and loadVideos must
        // finish first so the adapter gets the list.
        findRecycler();
        loadVideos();
        setupRecycler();
        // The toolbar is set up last; its title does not depend on the list.
        setupToolbar();

    }


    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        return super.onCreateView(parent, name, context, attrs);
    }

}
