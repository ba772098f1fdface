// Stand-in for the Glide request chain the app names com.a.a.c_2: loads through Universal Image Loader.
package com.a.a;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import com.a.a.g.a.e_2;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class c_2 {
    private String path;

    public static c_2 b(Context context) {
        return new c_2();
    }

    public c_2 f() {
        return this;
    }

    public c_2 a(String path) {
        this.path = path;
        return this;
    }

    public e_2<Bitmap> a(final e_2<Bitmap> target) {
        String uri = path == null || path.contains("://") ? path : "file://" + path;
        ImageLoader.getInstance().loadImage(uri, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // Only a successful load reaches the target, always with null as the second
                // argument; a failed load gives no call, unlike Glide, which reports a failure.
                target.a(loadedImage, null);
            }
        });
        return target;
    }
}
