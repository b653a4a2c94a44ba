/*
 * Shows the selected images, held in the shared LogHeap1 instance, in a two-column grid that
 * accepts drag gestures. The "done" menu item leads one of two ways. When the screen was opened
 * with "extra_from_preview", it returns RESULT_OK. Otherwise it clears the temp_Photo folder and
 * crops each selected image in turn with UCrop, at 16:9 and JPEG. Each crop is written as
 * Photo<index>.jpg, and its path replaces the item's path in LogHeap1. After the last crop
 * WeddingThemes is opened. Cancelling a crop clears those files and restarts SelectImages1.
 * imageIndex is the crop cursor that cropImage, handleCropResult and onActivityResult share, and
 * it is kept across recreation.
 */
package instance.my.apss.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.wedding.video.maker.photo.animation.song.cutter.mma1.R;
import com.yalantis.ucrop.UCrop;

import instance.my.apss.LogHeap1;
import instance.my.apss.adapter.ImageAdapter;
import instance.my.apss.model.ImageItem;
import instance.my.apss.view.EmptyRecyclerView;

import java.io.File;
import java.util.ArrayList;

import wedding.themes.online.WeddingThemes;

public class SelectImagesEdit2 extends AppCompatActivity {

    private Toolbar toolbar;
    private Context context;
    private EmptyRecyclerView recyclerView;

    private AdView adView;
    ImageAdapter imageAdapter;

    /**
     * URI of the image most recently sent to the cropper.
     */
    Uri imageUri ;
    /**
     * Position in the selected list of the image being cropped; saved under "imageIndex".
     */
    int imageIndex;
    /**
     * True when opened with "extra_from_preview"; then "done" returns a result instead of
     * cropping.
     */
    public boolean fromPreview=false;

    /**
     * Built with this activity and attached to the grid in setupGrid.
     */
    ItemTouchHelper.Callback dragCallback = new DragCallback(SelectImagesEdit2.this);
    /**
     * Shared singleton; crop results rewrite paths of its selected items in place.
     */
    LogHeap1 logHeap;

    /**
     * Sets JPEG as the output format and returns the UCrop configured with these options.
     */
    private UCrop applyCompressOptions(UCrop uCrop) {

        UCrop.Options options = new UCrop.Options();
        options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
        return uCrop.withOptions(options);
    }

    /**
     * A fresh start shows "Arrange Images"; a recreation shows the title saved in
     * onSaveInstanceState.
     */
    private void restoreTitle(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            showDefaultTitle();
        } else {
            setActionBarTitle((String) savedInstanceState.getCharSequence("actionBarTitle"));
        }
    }
    private void setActionBarTitle(String title) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }
    }

    /**
     * Locks the crop to 16:9 and caps the output at 1440 by 1440 pixels.
     */
    private UCrop applyAspectSize(UCrop uCrop) {

        return  uCrop.withAspectRatio(16.0F, 9.0F).withMaxResultSize(1440, 1440);

    }


    /**
     * Output goes to temp_Photo/Photo<imageIndex>.jpg, e.g. index 2 writes Photo2.jpg. Any older
     * file of that name is deleted first. The result comes back in onActivityResult.
     */
    private void cropImage(Uri imageUri){
        File tempFolder = new File(com.videolib.libffmpeg.FileUtils.appDirectory + "/temp_Photo");
        if (!tempFolder.exists()) {
            tempFolder.mkdirs();
        }

        final File destinationFile = new File(tempFolder.getAbsolutePath(), "Photo" + imageIndex + ".jpg");

        if (destinationFile.isFile()) {
            destinationFile.delete();
        }
        UCrop uCrop = UCrop.of(imageUri,Uri.fromFile(destinationFile));
        // Aspect and size are applied first, then the compression options wrap that builder.
        uCrop = applyCompressOptions(applyAspectSize(uCrop));
        uCrop.start(SelectImagesEdit2.this);
    }

    /**
     * initToolbar must find the toolbar before setupToolbar installs it, and the title needs the
     * installed action bar.
     */
    private void initViews(Bundle savedInstanceState) {
        initToolbar();
        setupToolbar();
        restoreTitle(savedInstanceState);
    }


    /**
     * Stores the cropped file's path on the item at imageIndex. It then either opens WeddingThemes
     * after the last item or advances and crops the next one. With 3 images, imageIndex 2 equals
     * size-1 and opens WeddingThemes, while imageIndex 0 moves on to 1. A null output URI stops
     * the chain.
     */
    private void handleCropResult(Intent result) {
        final Uri resultUri = UCrop.getOutput(result);

        if (resultUri != null) {
           String path= getPathFromUri(resultUri);
           ((ImageItem) logHeap.getSelectedImages().get(imageIndex)).setPath(path);

        }

        if (resultUri != null) {
            if(logHeap.getSelectedImages().size()-1==imageIndex){

                try {
                    // A failure to start WeddingThemes is caught and only shows a toast.
                    Intent i = new Intent(SelectImagesEdit2.this, WeddingThemes.class);

                    startActivity(i);
                    finish();
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "Please check your data connection", Toast.LENGTH_SHORT).show();
                }

            }
            else {

                imageIndex++;
                // Past the end this returns a new ImageItem; appending "" turns a null path into
                // the string "null".
                ImageItem item = getImageItem(imageIndex);
                imageUri = Uri.fromFile(new File(item.path + ""));
                if(imageUri!=null){
                    cropImage(imageUri);
                }
            }
        }

    }

    /**
     * When online it loads the banner; when offline it collapses the banner height to 0 so it
     * takes no space. Any exception is swallowed.
     */
    private void setupAds(){
        try {
            if (Global.isNetworkAvailable(getApplicationContext())) {
                MobileAds.initialize(this,getString(R.string.admobIds));
                adView = findViewById(R.id.smartBannerAdmob);
                AdRequest adRequest = new AdRequest.Builder().tagForChildDirectedTreatment(true).build();
                adView.loadAd(adRequest);
            } else {
                MobileAds.initialize(this, getString(R.string.admobIds));
                adView = findViewById(R.id.smartBannerAdmob);
                adView.getLayoutParams().height = 0;

            }

        }catch (Exception e){}
    }
    private void findRecycler(){
        recyclerView = findViewById(R.id.recycleAlbum);
    }

    private void setupGrid(){

        // Two columns, vertical, not reversed.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this,/*span count*/2,GridLayoutManager.VERTICAL,/*reverseLayout*/false);
        imageAdapter =new ImageAdapter(this);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setItemAnimator(new android.support.v7.widget.DefaultItemAnimator());
        recyclerView.setEmptyView(findViewById(R.id.selectImageLinear));
        recyclerView.setAdapter(imageAdapter);
        // Routes touch gestures on the grid to dragCallback.
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(dragCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
        // Needs the action bar that setupToolbar installed earlier in onCreate; without it this
        // line throws.
        getSupportActionBar().setHomeButtonEnabled(false);

    }

    /**
     * Ends edit mode first, then either returns to the caller or starts the crop chain.
     */
    private void finishWithResult(){
        logHeap.isEditMode = false;
        if(fromPreview){
            setResult(RESULT_OK);
            finish();
        }else {
            resetToFirst();
        }
    }


    /**
     * Deletes every file in temp_Photo so no earlier crop is left behind, then restarts cropping
     * at index 0.
     */
    private void resetToFirst() {

        File tempFolder = new File(com.videolib.libffmpeg.FileUtils.appDirectory + "/temp_Photo");
        if (tempFolder.exists() && tempFolder.isDirectory()) {
            String[] children = tempFolder.list();
            for (int i = 0; i < children.length; i++) {
                new File(tempFolder, children[i]).delete();
            }
        }
        imageIndex=0;

        // With an empty selection this gets a new ImageItem, so the path passed on is "null".
        ImageItem item = getImageItem(imageIndex);
        imageUri = Uri.fromFile(new File(item.path + ""));
        if (imageUri != null) {
            cropImage(imageUri);
        }
    }
    private void setupToolbar(){
        setSupportActionBar(toolbar);

        ActionBar ab = getSupportActionBar();

        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(false);

        }

    }
    private void initToolbar(){
        context  = this;
        toolbar = findViewById(R.id.tools1);

    }

    private void showDefaultTitle() {
        setActionBarTitle("Arrange Images");
    }

    /**
     * Falls back to the app name when there is no action bar.
     */
    private String getCurrentTitle() {
        return getSupportActionBar() != null ? (String) getSupportActionBar().getTitle() : getString(R.string.app_name);
    }



    /**
     * Reads the DATA column for the URI; when the resolver returns no cursor it uses uri.getPath()
     * instead.
     */
    public String  getPathFromUri(Uri uri){
        String path;
         Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
        if (cursor == null) {
            path = uri.getPath();
        } else {
            cursor.moveToFirst();
            int idx = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA);
            path = cursor.getString(idx);
            cursor.close();
        }
        return path;
    }

    /**
     * An index at or past the end returns a fresh ImageItem instead of throwing, e.g. size 3 and
     * index 3.
     */
    public ImageItem getImageItem(int index){

        ArrayList list = logHeap.getSelectedImages();
        return list.size()<=index?new ImageItem():(ImageItem)list.get(index);

    }
    /**
     * requestCode is not checked, so any result that is not cancelled and carries data is handled
     * as a crop result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);

        // Cancelling any crop discards all temp crops and reopens SelectImages1.
        if(resultCode==RESULT_CANCELED){
            File tempFolder = new File(com.videolib.libffmpeg.FileUtils.appDirectory+"/temp_Photo");
            if (tempFolder.exists()&&tempFolder.isDirectory())
            {
                String[] children = tempFolder.list();
                for (int i = 0; i < children.length; i++){
                    new File(tempFolder, children[i]).delete();
                }
            }
            Intent intent = new Intent(SelectImagesEdit2.this,SelectImages1.class);
            // Clears the back stack so SelectImages1 starts a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();

        }else if (result != null&&resultCode!=RESULT_CANCELED) {
            handleCropResult(result);
        }
    }
    @SuppressLint("InlinedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            // From KitKat on, the window draws without layout limits and with a translucent
            // navigation bar; failures are printed and creation continues.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Window w = getWindow();
                w.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                w.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_images);

        // Checks only whether the extra is present.
        fromPreview = getIntent().hasExtra("extra_from_preview");

        logHeap = LogHeap1.getInstance();
        // Stays true while arranging; finishWithResult sets it back to false.
        logHeap.isEditMode = true;
        // Restores the crop cursor so a recreated screen continues with the same image.
        if (savedInstanceState != null) {
            imageIndex = savedInstanceState.getInt("imageIndex");
        }
        // initViews must run before setupGrid, which uses the installed action bar.
        initViews(savedInstanceState);
        setupAds();
        findRecycler();
        setupGrid();
    }


    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        return super.onCreateView(parent, name, context, attrs);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.tools_1, menu);
        // Removes clear-all, leaving "done" as the item handled below.
        menu.removeItem(R.id.itemsClearAll);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {


            case R.id.itemsAllDOne:
                finishWithResult();
                break;



        }


        // super is called for every item, including "done", and its value is returned.
        return super.onOptionsItemSelected(item);
    }
    @Override
    protected void onPause() {
        try {
            if (adView != null) {
                // Exceptions from pausing the ad are swallowed.
                adView.pause();
            }
        } catch (Exception e) {
        }


        super.onPause();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Restored by restoreTitle and onCreate when the activity is recreated.
        outState.putCharSequence("actionBarTitle", getCurrentTitle());
        outState.putInt("imageIndex", imageIndex);
        super.onSaveInstanceState(outState);
    }
    @Override
    protected void onDestroy() {
        try {
            if (adView != null) {
                adView.destroy();
            }
        } catch (Exception e) {
        }
        super.onDestroy();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back only shows a confirmation dialog and is consumed, so it never finishes the screen
        // directly. Every other key gets the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            try{
                // Listeners are built with this activity; the dialog can be dismissed without
                // choosing.
                AlertDialog.Builder builder = new AlertDialog.Builder(SelectImagesEdit2.this);
                builder.setMessage("Are you sure want to go back ?");
                builder.setCancelable(true);

                builder.setPositiveButton("Yes",
                        new YesClickListener(SelectImagesEdit2.this));

                builder.setNegativeButton("No",
                        new NoClickListener(SelectImagesEdit2.this));
                builder.create().show();
            }catch (Exception e){}

            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(imageAdapter!=null){
            // Rebinds every grid item on each resume.
            imageAdapter.notifyDataSetChanged();
        }


    }
}
