/*
 * Drives the video list screen under Robolectric against real files in the VideoCropper folder on
 * external storage. Helpers write sized files with set modification times, start the activity and
 * drain the main looper, fetch laid-out rows, and open a row's More popup to pick an item. The
 * tests check listing, ordering and size text, the empty state, and playing, cropping, deleting
 * and sharing from the menu. They also cover the permission gate before the document picker and
 * how each kind of picked Uri becomes the crop screen's input path or is rejected.
 */
package com.brarevex.videocropper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.brarevex.easyvideocrop.R;
import com.google.android.gms.ads.AdView;

import net.vrgsoft.videcrop.VideoCropActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class ActivtyVideoListTest {
    /**
     * Output path expected in each crop intent: the folder, then Cropper-, eight digits, a dash,
     * six digits and .mp4. Only its shape is checked, not its digits.
     */
    private static final String CROP_OUTPUT = "/storage/emulated/0/VideoCropper/Cropper-\\d{8}-\\d{6}\\.mp4";
    private final File folder = new File(Environment.getExternalStorageDirectory(), "VideoCropper");

    /**
     * Writes the given number of zero bytes so the listed size is known, and sets the modification
     * time that decides the list order.
     */
    private File video(String name, int bytes, long modified) throws IOException {
        folder.mkdirs();
        File file = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
        file.setLastModified(modified);
        return file;
    }

    private ActivtyVideoList start() {
        ActivtyVideoList activity = Robolectric.buildActivity(ActivtyVideoList.class).setup().get();
        // Runs anything the activity posted to the main looper while starting, so the views are
        // settled before the test reads them.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private View row(ActivtyVideoList activity, int position) {
        return activity.recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Taps the row's More button and picks an item of its popup menu. */
    private void menu(ActivtyVideoList activity, int position, int item) {
        row(activity, position).findViewById(R.id.layout_more).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // performIdentifierAction returns true only if an item with that id exists and its action
        // ran, so a missing item fails here.
        assertTrue(popup.getMenu().performIdentifierAction(item, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void assertCropStarted(ShadowActivity.IntentForResult crop, String input) {
        // Each crop request must use request code 111, name VideoCropActivity as its component and
        // pass the file path as input.
        assertEquals(111, crop.requestCode);
        assertEquals(VideoCropActivity.class.getName(), crop.intent.getComponent().getClassName());
        assertEquals(input, crop.intent.getStringExtra(VideoCropActivity.INPUT));
        assertTrue(crop.intent.getStringExtra(VideoCropActivity.OUTPUT).matches(CROP_OUTPUT));
    }

    @Test
    public void startShowsListAddButtonAndBanner() throws IOException {
        video("a.mp4", 10, 1000);
        ActivtyVideoList activity = start();
        assertEquals(View.VISIBLE, activity.recyclerView.getVisibility());
        assertTrue(activity.findViewById(R.id.fab).isShown());
        // A non-null request shows that the banner was asked to load an ad.
        assertNotNull(((AdView) activity.findViewById(R.id.adView1)).request);
    }

    @Test
    public void listsMp4FilesNewestFirstWithSizes() throws IOException {
        // 1536 bytes shows as 1 KB and 5 MiB as 5 MB. notes.txt is left out by its extension and
        // upper.MP4 by the case of its extension, so two rows remain, with the newest modification
        // time first.
        video("old.mp4", 1536, 1_000_000);
        video("new.mp4", 5 * 1024 * 1024, 3_000_000);
        video("notes.txt", 10, 2_000_000);
        video("upper.MP4", 10, 2_000_000);
        ActivtyVideoList activity = start();
        assertEquals(2, activity.recyclerView.getAdapter().getItemCount());
        assertEquals("new.mp4", text(row(activity, 0), R.id.name));
        assertEquals("5 MB", text(row(activity, 0), R.id.size));
        assertEquals("old.mp4", text(row(activity, 1), R.id.name));
        assertEquals("1 KB", text(row(activity, 1), R.id.size));
        assertEquals(View.GONE, activity.emptyLayout.getVisibility());
    }

    @Test
    public void formatFileSizeScalesTwiceAndGroupsThousands() {
        ActivtyVideoList activity = start();
        // 1023 stays in bytes with no unit. 1,048,575 bytes divides once to 1023.99 and shows as
        // 1,023 KB, so the fraction is dropped. 2 GiB divides twice and stops at 2,048 MB, with no
        // larger unit.
        assertEquals("1,023", activity.formatFileSize(1023));
        assertEquals("1,023 KB", activity.formatFileSize(1023L * 1024 + 1023));
        assertEquals("2,048 MB", activity.formatFileSize(2L * 1024 * 1024 * 1024));
    }

    @Test
    public void emptyOrMissingFolderShowsEmptyLayout() {
        // Nothing is written before the start, so the screen starts without videos.
        ActivtyVideoList activity = start();
        assertEquals(View.VISIBLE, activity.emptyLayout.getVisibility());
        assertEquals(View.GONE, activity.recyclerView.getVisibility());
        folder.mkdirs();
        // Scanning an existing but empty folder also leaves the empty layout shown.
        activity.scanVideoFolder(folder);
        assertEquals(View.VISIBLE, activity.emptyLayout.getVisibility());
    }

    @Test
    public void tappingRowPlaysVideoAndMissingPlayerIsCaught() throws IOException {
        File file = video("a.mp4", 10, 1000);
        ActivtyVideoList activity = start();
        row(activity, 0).performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals(Uri.parse(file.getAbsolutePath()), play.getData());
        assertEquals("video/*", play.getType());

        // From here on, starting an activity that nothing resolves throws. The screen must catch
        // that, so a second tap records no started activity.
        shadowOf(activity.getApplication()).checkActivities(true);
        row(activity, 0).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void cropFromMenuStartsCropScreenAndItsAnswerReloadsList() throws IOException {
        File file = video("a.mp4", 10, 1000);
        ActivtyVideoList activity = start();
        menu(activity, 0, R.id.header1);
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertCropStarted(crop, file.getAbsolutePath());

        video("b.mp4", 10, 2000);
        // Delivering RESULT_OK for the crop intent makes the screen rescan, so b.mp4, written
        // after the first scan, now makes a second row.
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, activity.recyclerView.getAdapter().getItemCount());
    }

    @Test
    public void deleteFromMenuRemovesFileAndRescans() throws IOException {
        File file = video("a.mp4", 10, 1000);
        video("b.mp4", 10, 2000);
        ActivtyVideoList activity = start();
        // Position 1 is a.mp4 because the newer b.mp4 sorts first. header2 deletes a.mp4 from
        // disk, and the list is rebuilt with b.mp4 alone.
        menu(activity, 1, R.id.header2);
        assertFalse(file.exists());
        assertEquals(1, activity.recyclerView.getAdapter().getItemCount());
        assertEquals("b.mp4", text(row(activity, 0), R.id.name));
    }

    @Test
    public void shareFromMenuSendsVideoAsStream() throws IOException {
        File file = video("a.mp4", 10, 1000);
        ActivtyVideoList activity = start();
        menu(activity, 0, R.id.header3);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The file is sent as EXTRA_STREAM, again as its path parsed into a Uri.
        assertEquals(Uri.parse(file.getAbsolutePath()), share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void addButtonOpensPickerWithPermissionAndShowsInterstitial() {
        ActivtyVideoList activity = start();
        shadowOf(activity.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE");
        // The shown count is read before the tap because getInstance keeps one instance in a
        // static field, whose count may already be above zero.
        int shown = InterstitialAdHelper.holder.getInstance().interstitialAd.shown;
        activity.findViewById(R.id.fab).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(11, picker.requestCode);
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.getAction());
        assertArrayEquals(new String[]{"video/mp4", "video/quicktime"},
                picker.intent.getStringArrayExtra(Intent.EXTRA_MIME_TYPES));
        assertEquals(shown + 1, InterstitialAdHelper.holder.getInstance().interstitialAd.shown);
    }

    @Test
    public void addButtonWithoutPermissionAsksAndOnlyGrantOpensPicker() {
        ActivtyVideoList activity = start();
        activity.findViewById(R.id.fab).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(200, request.requestCode);
        assertArrayEquals(new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, request.requestedPermissions);
        // Robolectric records the permission request as a started activity with this action. Once
        // that is taken off, nothing else was started, so no picker opened.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(activity).getNextStartedActivity().getAction());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // -1 and 0 are PackageManager's denied and granted codes. Only the grant opens the picker,
        // with request code 11.
        activity.onRequestPermissionsResult(200, request.requestedPermissions, new int[]{-1});
        assertNull(shadowOf(activity).getNextStartedActivity());
        activity.onRequestPermissionsResult(200, request.requestedPermissions, new int[]{0});
        assertEquals(11, shadowOf(activity).getNextStartedActivityForResult().requestCode);
    }

    /** Taps the add button with permission and answers the picker with the given result. */
    private ShadowActivity.IntentForResult pick(ActivtyVideoList activity, int result, Intent data) {
        // Granted first, so the tap goes straight to the picker.
        shadowOf(activity.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE");
        activity.findViewById(R.id.fab).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        // The picker's answer is fed back with the given result. The crop intent it triggers is
        // returned, or null when none was started.
        shadowOf(activity).receiveResult(picker.intent, result, data);
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    @Test
    public void pickedStorageDocumentGoesToCropScreen() {
        ActivtyVideoList activity = start();
        // A storage document id on the primary volume, which the screen turns into a path under
        // external storage.
        Uri picked = DocumentsContract.buildDocumentUri("com.android.externalstorage.documents", "primary:Movies/a.mp4");
        ShadowActivity.IntentForResult crop = pick(activity, Activity.RESULT_OK, new Intent().setData(picked));
        assertCropStarted(crop, Environment.getExternalStorageDirectory() + "/Movies/a.mp4");
    }

    /**
     * Content provider for the test authority. Every query gets a cursor over the requested
     * columns with one row whose value is /videos followed by the Uri's path. Its other operations
     * do nothing.
     */
    public static class DataProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{"/videos" + uri.getPath()});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Test
    public void pickedContentUriGoesToCropScreenWithItsDataColumn() {
        // Registered under test.videos, so the content Uri below is queried for its _data column
        // and resolves to /videos/b.mp4.
        Robolectric.setupContentProvider(DataProvider.class, "test.videos");
        ActivtyVideoList activity = start();
        ShadowActivity.IntentForResult crop = pick(activity, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://test.videos/b.mp4")));
        assertCropStarted(crop, "/videos/b.mp4");
    }

    @Test
    public void unreadablePickIsReportedAndStartsNothing() {
        ActivtyVideoList activity = start();
        // No provider serves test.none, so no path is found; the screen shows the unreadable toast
        // and starts no crop.
        assertNull(pick(activity, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://test.none/c.mp4"))));
        assertEquals(activity.getString(R.string.unreadable_video), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cancelledPickOrPickWithoutDataStartsNothing() {
        ActivtyVideoList activity = start();
        // A cancelled result is ignored even when it carries data, as are an OK result whose
        // intent has no Uri and one with no intent at all.
        assertNull(pick(activity, Activity.RESULT_CANCELED, new Intent().setData(Uri.parse("file:///a.mp4"))));
        assertNull(pick(activity, Activity.RESULT_OK, new Intent()));
        assertNull(pick(activity, Activity.RESULT_OK, null));
    }
}
