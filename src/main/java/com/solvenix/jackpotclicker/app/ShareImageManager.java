package com.solvenix.jackpotclicker.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shares a picture with another app: the bitmap is saved as a PNG in the cache and offered through
 * the FileProvider declared in the manifest (paths in res/xml/file_paths.xml).
 */
public class ShareImageManager {

    private static final String IMAGES_DIR = "images";
    private static final String FILE_NAME = "share.png";

    public void shareImage(Bitmap bitmap, Activity activity) {
        File dir = new File(activity.getCacheDir(), IMAGES_DIR);
        File file = new File(dir, FILE_NAME);
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Log.e("smok", "Cannot save the picture to share", e);
            return;
        }

        Uri uri = FileProvider.getUriForFile(activity,
                activity.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/png");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, null));
    }
}
