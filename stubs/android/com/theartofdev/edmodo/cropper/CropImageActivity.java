// Stand-in for Edmodo's CropImageActivity: shows the image; "Crop" returns the whole image as a file Uri.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class CropImageActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Uri uri = getIntent().getParcelableExtra(CropImage.EXTRA_SOURCE);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        ImageView image = new ImageView(this);
        image.setImageURI(uri);
        root.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        Button crop = new Button(this);
        crop.setText("Crop");
        crop.setOnClickListener(v -> {
            setResult(RESULT_OK, new Intent().putExtra(CropImage.EXTRA_RESULT, asFile(uri)));
            finish();
        });
        root.addView(crop, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(root);
    }

    private Uri asFile(Uri uri) {
        if (uri == null || "file".equals(uri.getScheme())) return uri;
        File f = new File(getCacheDir(), "cropped_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            Files.copy(in, f.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return Uri.fromFile(f);
        } catch (Exception e) {
            // A failed copy still ends with RESULT_OK and the source Uri in this stub, whereas the
            // library sets an error result code.
            return uri;
        }
    }
}
