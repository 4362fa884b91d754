/*
 * Starts the system camera with a FileProvider Uri for a new file in the app's private camera
 * folder, then turns the camera's answer into this activity's result. The file path survives
 * recreation through the saved state. A recreated activity does not open the camera again; it
 * waits for onActivityResult.
 */
package com.brinedor.lock.screen.photoselector.simplecamera;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * Takes one picture with the phone's camera app and returns it: RESULT_OK with the picture's Uri
 * as the result's data, or RESULT_CANCELED when no picture was taken.
 */
public class CameraActivity extends Activity {

    /**
     * Must match the authority of the FileProvider declared for the app, or getUriForFile throws.
     */
    public static final String AUTHORITY = "com.brinedor.applock.lockscreen.photoselector.camera";
    private static final int REQUEST_CAPTURE = 1;

    private File pictureFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        File folder = new File(getFilesDir(), "camera");
        // The result is ignored; mkdirs also returns false when the folder already exists.
        folder.mkdirs();
        if (savedInstanceState != null) {
            // The camera was already started before recreation, so only the path is restored.
            pictureFile = new File(savedInstanceState.getString("pictureFile"));
            return;
        }
        // The millisecond timestamp keeps the file names of separate captures apart.
        pictureFile = new File(folder, "picture_" + System.currentTimeMillis() + ".jpg");
        Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.putExtra(MediaStore.EXTRA_OUTPUT, getPictureUri());
        // Lets the camera app write to the content Uri.
        capture.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            startActivityForResult(capture, REQUEST_CAPTURE);
        } catch (Exception e) {
            // When no app can take the intent, the result is RESULT_CANCELED.
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    private Uri getPictureUri() {
        return FileProvider.getUriForFile(this, AUTHORITY, pictureFile);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("pictureFile", pictureFile.getAbsolutePath());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CAPTURE) {
            // An empty file counts as no picture, even when the camera reports RESULT_OK.
            if (resultCode == RESULT_OK && pictureFile.length() > 0) {
                setResult(RESULT_OK, new Intent().setData(getPictureUri()));
            } else {
                setResult(RESULT_CANCELED);
            }
            finish();
        }
    }
}
