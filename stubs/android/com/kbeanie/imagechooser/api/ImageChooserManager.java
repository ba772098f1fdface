// Stand-in for kbeanie's ImageChooserManager: gallery pick (291) or camera (294) into external storage's "bichooser".
package com.kbeanie.imagechooser.api;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class ImageChooserManager {
    private final Activity activity;
    private final int type;
    private ImageChooserListener listener;
    private String path;

    public ImageChooserManager(Activity activity, int type, boolean unused) {
        this.activity = activity;
        this.type = type;
    }

    public void setImageChooserListener(ImageChooserListener l) {
        listener = l;
    }

    public String choose() {
        if (type == 294) {
            path = newFile().getAbsolutePath();
            activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    .putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(path))), 294);
            return path;
        }
        activity.startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), 291);
        return null;
    }

    public void reinitialize(String p) {
        path = p;
    }

    /**
     * The listener is called at once on the caller's thread with only the file path, whereas the
     * library processes the chosen file on a background thread, making thumbnails, before it
     * reports.
     */
    public void submit(int requestCode, Intent data) {
        try {
            String p = path;
            if (requestCode != 294) {
                if (data == null || data.getData() == null) throw new IOException("No image picked");
                File f = newFile();
                try (InputStream in = activity.getContentResolver().openInputStream(data.getData())) {
                    if (in == null) throw new IOException("Cannot open " + data.getData());
                    Files.copy(in, f.toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
                p = f.getAbsolutePath();
            } else if (p == null) {
                throw new IOException("No camera file");
            }
            if (listener != null) listener.onImageChosen(new ChosenImage(p));
        } catch (Exception e) {
            if (listener != null) listener.onError(e.getMessage() != null ? e.getMessage() : e.toString());
        }
    }

    private static File newFile() {
        File dir = new File(Environment.getExternalStorageDirectory(), "bichooser");
        dir.mkdirs();
        return new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
    }
}
