// Stand-in for the video-crop library's screen, not the library: it crops nothing. Started, it
// copies the input file to the output path and finishes with RESULT_OK, or with RESULT_CANCELED
// when it can't.
package net.vrgsoft.videcrop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class VideoCropActivity extends Activity {
    public static final String INPUT = "VIDEO_CROP_INPUT_PATH";
    public static final String OUTPUT = "VIDEO_CROP_OUTPUT_PATH";

    public static Intent createIntent(Context context, String inputPath, String outputPath) {
        return new Intent(context, VideoCropActivity.class).putExtra(INPUT, inputPath).putExtra(OUTPUT, outputPath);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            Files.copy(new File(getIntent().getStringExtra(INPUT)).toPath(),
                    new File(getIntent().getStringExtra(OUTPUT)).toPath(), StandardCopyOption.REPLACE_EXISTING);
            setResult(RESULT_OK);
        } catch (IOException | RuntimeException e) {
            setResult(RESULT_CANCELED);
        }
        // Finishes at once, where the library waits for the user to crop.
        finish();
    }
}
