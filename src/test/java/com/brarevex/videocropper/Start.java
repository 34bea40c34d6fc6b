/*
 * Runs the list screen outside a device and prints what it shows. Files from the directory named
 * by the videos property are copied into the VideoCropper folder with their modification times
 * kept, since the screen orders its rows by them. The activity is then started and the main looper
 * drained before its views are read.
 */
package com.brarevex.videocropper;

import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Does the launcher's part: mvn test -Dtest=Start -Dvideos=DIR copies the files of DIR into the
 * VideoCropper folder, starts the list screen and prints what it shows. It asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "VideoCropper");
        folder.mkdirs();
        String dir = System.getProperty("videos");
        File[] videos = dir == null ? null : new File(dir).listFiles();
        // With no property, or a path that is not a readable directory, the loop runs over an
        // empty array and the screen starts with whatever the folder already holds.
        for (File video : videos == null ? new File[0] : videos) {
            File copy = new File(folder, video.getName());
            Files.copy(video.toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
            copy.setLastModified(video.lastModified());
        }
        ActivtyVideoList activity = Robolectric.buildActivity(ActivtyVideoList.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        if (activity.emptyLayout.getVisibility() == View.VISIBLE) {
            System.out.println(((TextView) activity.emptyLayout.getChildAt(0)).getText());
        }
        // Only rows the RecyclerView has attached as children are printed, each as its name, two
        // spaces, then its size.
        for (int row = 0; row < activity.recyclerView.getChildCount(); row++) {
            View item = activity.recyclerView.getChildAt(row);
            System.out.println(((TextView) item.findViewById(com.brarevex.easyvideocrop.R.id.name)).getText()
                    + "  " + ((TextView) item.findViewById(com.brarevex.easyvideocrop.R.id.size)).getText());
        }
    }
}
