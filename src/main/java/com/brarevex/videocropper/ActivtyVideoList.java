/*
 * Lists the .mp4 files in a VideoCropper folder on external storage, newest first, and lets the
 * user play, crop, delete or share each one. The button checks read-storage permission, then opens
 * a system picker limited to MP4 and QuickTime. The picked Uri is resolved to a file path and
 * handed to VideoCropActivity with a timestamped output path in the same folder. Picker results
 * (request 11) and crop results (request 111) both arrive in onActivityResult, and a successful
 * crop rescans the folder. Each scan refills the shared videoItems list, which the adapter shows
 * and onItemClick indexes by position.
 */
package com.brarevex.videocropper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.button.MaterialButton;
import com.brarevex.easyvideocrop.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;

import net.vrgsoft.videcrop.VideoCropActivity;

public final class ActivtyVideoList extends AppCompatActivity implements ItemClickListener {
    private RecyclerView.LayoutManager layoutManager;
    public AdView adView;
    public RecyclerView recyclerView;
    public LinearLayout emptyLayout;
    /**
     * Created lazily by findCachedView; maps view ids to views looked up once in this activity's
     * layout.
     */
    private HashMap<Integer, View> viewCache;
    /**
     * Sent with the permission request and matched in onRequestPermissionsResult to recognise the
     * answer.
     */
    private final int permissionRequestCode = 200;
    /**
     * Filled by scanVideoFolder and passed by reference to the adapter, so the positions
     * onItemClick receives index this list directly.
     */
    private final ArrayList<UserFile> videoItems = new ArrayList<>();
    private final ItemClickListener itemClickListener = this;
    private Uri selectedUri = null;

    /**
     * The path goes in both as the data and as the stream extra, with a generic video type; the
     * intent is started directly, without a chooser.
     */
    private final void shareVideo(Activity activity, String filepath) {
        Uri uri = Uri.parse(filepath);
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setDataAndType(uri, "video/*");
        intent.putExtra("android.intent.extra.STREAM", uri);
        activity.startActivity(intent);
    }

    /**
     * Static forwarders like this one give the anonymous listeners below an explicit instance
     * through which to reach the private methods.
     */
    public static final void shareVideoFrom(ActivtyVideoList activtyVideoList, Activity activity, String filepath) {
        activtyVideoList.shareVideo(activity, filepath);
    }

    /**
     * If no app can view video, the exception is caught and the tap does nothing.
     */
    private final void playVideo(String path) {
        try {
            Intent intent = new Intent("android.intent.action.VIEW");
            Uri uri = Uri.parse(path);
            intent.setDataAndType(uri, "video/*");
            this.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // no app available to play the video
        }
    }

    public static final boolean checkStoragePermission(ActivtyVideoList activtyVideoList) {
        return activtyVideoList.hasStoragePermission();
    }

    public static final void openDocumentPickerFrom(ActivtyVideoList activtyVideoList) {
        activtyVideoList.openDocumentPicker();
    }

    public static final void requestStoragePermissionFrom(ActivtyVideoList activtyVideoList) {
        activtyVideoList.requestStoragePermission();
    }
    public static final void setupVideoListFrom(ActivtyVideoList activtyVideoList) {
        activtyVideoList.setupVideoList();
    }

    private final boolean hasStoragePermission() {
        return ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED;
    }

    private final void openDocumentPicker() {
        Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT");
        intent.addCategory("android.intent.category.OPENABLE");
        intent.setType("*/*");
        String[] mimeTypes = {"video/mp4", "video/quicktime"};
        intent.putExtra("android.intent.extra.MIME_TYPES", mimeTypes);
        this.startActivityForResult(intent, 11);
    }

    private final void requestStoragePermission() {
        ActivityCompat.requestPermissions(this, new String[]{ "android.permission.READ_EXTERNAL_STORAGE"}, this.permissionRequestCode);
    }

    /**
     * Looks the views up again on every call, so it must run after setContentView. onCreate, a
     * finished crop and a delete all call it to rescan.
     */
    private final void setupVideoList() {
        this.emptyLayout = this.findViewById(R.id.layout_empoty);
        this.recyclerView = this.findViewById(R.id.list);
        String storagePath = Environment.getExternalStorageDirectory().getAbsolutePath();
        File path = new File(storagePath + File.separator + "VideoCropper");
        Log.w("fullpath", path + "");
        this.scanVideoFolder(path);
    }

    /**
     * Divides by 1024 at most twice with integer truncation, then groups digits by threes. Sizes
     * below 1024 get no unit, so 500 gives "500", and 1536 gives "1 KB". 2,000,000,000 becomes
     * 1953125 KB, then 1907 MB, printed as "1,907 MB". Only MB values can reach four digits.
     */
    public final String formatFileSize(long size) {
        String hrSize = null;
        if (size >= 1024L) {
            size /= 1024L;
            hrSize = " KB";
            if (size >= 1024L) {
                size /= 1024L;
                hrSize = " MB";
            }
        }

        StringBuilder dec = new StringBuilder(Long.toString(size));

        // insert a thousands separator every three digits from the right
        int commaOffset = dec.length() - 3;
        while (commaOffset > 0) {
            dec.insert(commaOffset, ',');
            commaOffset -= 3;
        }

        if (hrSize != null) dec.append(hrSize);

        return dec.toString();
    }

    @Override
    public void onItemClick(int position, String type, View view) {
        Log.d("MainActivity", "MainActivity");
        // Type "1" opens the row's popup menu; any other type plays the video.
        if (type.contentEquals("1")) {
            this.showPopupMenu(this, view, this.videoItems.get(position).getPath());
        } else this.playVideo(this.videoItems.get(position).getPath());

    }

    public final void showPopupMenu(final Activity host, View view, final String filepath) {
        // The menu is anchored to the layout_more child of the clicked row, so the row view must
        // contain that id.
        PopupMenu menu = new PopupMenu(host, view.findViewById(R.id.layout_more));
        menu.inflate(R.menu.header_menu);
        menu.setOnMenuItemClickListener((new PopupMenu.OnMenuItemClickListener() {
            @Override
            public final boolean onMenuItemClick(MenuItem item) {
                switch(item.getItemId()) {
                    case R.id.header1:
                        // Output name is built from the current date and 24-hour time, to the second.
                        String new_path = "/storage/emulated/0/VideoCropper/Cropper-" + (new SimpleDateFormat("ddMMyyyy-HHmmss")).format(new Date()) + ".mp4";
                        // Request code 111 makes onActivityResult rescan the folder once the crop
                        // returns RESULT_OK.
                        host.startActivityForResult(VideoCropActivity.createIntent(host, filepath, new_path), 111);
                        break;
                    case R.id.header2:
                        File file_video = new File(filepath);
                        // The delete result is not checked; the rescan that follows shows whatever
                        // is left on disk.
                        file_video.delete();
                        ActivtyVideoList.setupVideoListFrom(ActivtyVideoList.this);
                        break;
                    case R.id.header3:
                        ActivtyVideoList.shareVideoFrom(ActivtyVideoList.this, host, filepath);

                        break;
                }

                // Returning true marks every click as handled, including ids that match no case.
                return true;
            }
        }));
        menu.show();
    }

    public final void scanVideoFolder(File directory) {
        // listFiles returns null when the folder is missing or can't be listed, and that case
        // falls through to the empty view.
        File[] listFile = directory.listFiles();
        this.videoItems.clear();
        if (listFile != null && listFile.length > 0) {
            // Sorting happens before filtering, so the kept files stay in newest-first order.
            Arrays.sort(listFile, ModifiedTimeComparator.INSTANCE);
            this.videoItems.clear();

            for (File currentFile : listFile) {
                // The suffix check is case-sensitive, so names ending in ".MP4" are skipped.
                if (currentFile.getName().endsWith(".mp4")) {
                    String name = currentFile.getName();
                    String size = this.formatFileSize(currentFile.length());
                    String path = currentFile.getAbsolutePath();
                    this.videoItems.add(new UserFile(name, size, "test1", path));
                }
            }
        }

        if (this.videoItems.size() <= 0) {
            this.emptyLayout.setVisibility(View.VISIBLE);
            this.recyclerView.setVisibility(View.GONE);
        } else {
            this.recyclerView.setVisibility(View.VISIBLE);
            this.emptyLayout.setVisibility(View.GONE);
            this.layoutManager = new LinearLayoutManager(this);
            this.recyclerView.setLayoutManager(this.layoutManager);
            // Each scan installs a new layout manager and adapter instead of updating the old
            // adapter.
            this.recyclerView.setAdapter(new VideoListAdapter(this, this.videoItems, this.itemClickListener));
        }
    }

    public View findCachedView(int id) {
        if (this.viewCache == null) this.viewCache = new HashMap<>();

        // A null lookup is stored, but because it reads back as null it is looked up again on the
        // next call.
        View view = this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A pick is processed only when it returned a data Uri.
        if (resultCode == RESULT_OK && requestCode == 11 && (data != null ? data.getData() : null) != null) {
            // The resolver turns the picked content Uri into a file path for the cropper, and a
            // null result ends the flow with a toast.
            UriPathResolver resolver = new UriPathResolver();
            this.selectedUri = data != null ? data.getData() : null;
            String inputPath;
            if (this.selectedUri != null) {
                inputPath = resolver.getPath(this, this.selectedUri);
            } else inputPath = null;
            if (inputPath == null) {
                Toast.makeText(this, R.string.unreadable_video, Toast.LENGTH_SHORT).show();
                return;
            }

            String currentTime = (new SimpleDateFormat("ddMMyyyy-HHmmss")).format(new Date());
            String fullpath = "/storage/emulated/0/VideoCropper";
            File folder_output = new File(fullpath);
            // The output folder is created before the crop starts so that the output path's parent
            // exists.
            if (!folder_output.exists()) {
                folder_output.mkdir();
            }

            fullpath = "/storage/emulated/0/VideoCropper/Cropper-" + currentTime + ".mp4";
            Intent cropIntent = VideoCropActivity.createIntent(this, inputPath, fullpath);
            this.startActivityForResult(cropIntent, 111);
        } else if (resultCode == RESULT_OK && requestCode == 111) {
            this.setupVideoList();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_video_list);
        MobileAds.initialize(this);
        this.adView = this.findViewById(R.id.adView1);
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build();
        this.adView.loadAd(adRequest);

        this.setupVideoList();
        MaterialButton fab = (MaterialButton)this.findCachedView(ViewIds.id_fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View clicked) {
                // Without permission only the request is sent, and the picker opens later from
                // onRequestPermissionsResult if it is granted.
                if (ActivtyVideoList.checkStoragePermission(ActivtyVideoList.this)) ActivtyVideoList.openDocumentPickerFrom(ActivtyVideoList.this);
                else ActivtyVideoList.requestStoragePermissionFrom(ActivtyVideoList.this);

                // The interstitial is shown after the picker or permission prompt has been
                // launched; a null helper skips it.
                InterstitialAdHelper adHelper = InterstitialAdHelper.holder.getInstance();
                if (adHelper != null) {
                    adHelper.showInterstitialAd();
                }

            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked, since one permission was requested. A denial does
        // nothing.
        if (requestCode == this.permissionRequestCode && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            this.openDocumentPicker();
        }

    }
}
