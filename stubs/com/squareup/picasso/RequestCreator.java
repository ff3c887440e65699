// Stand-in for the Picasso image-loading library's RequestCreator: decodes the picture file, scaled
// down to about 256 px, into the view; the error resource when it can't be decoded.
package com.squareup.picasso;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

public class RequestCreator {
    private final String path;
    private boolean crop;
    private int fallback;

    RequestCreator(String path) {
        this.path = path;
    }

    /** Crops the picture to fill the view. */
    public RequestCreator centerCrop() {
        crop = true;
        return this;
    }

    /** The resource shown when the file can't be decoded. */
    public RequestCreator error(int resId) {
        fallback = resId;
        return this;
    }

    /**
     * Decodes synchronously on the calling thread, unlike Picasso, which loads in the background
     * and caches; Picasso also throws when centerCrop lacks resize or fit.
     */
    public void into(ImageView view) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, o);
        o.inJustDecodeBounds = false;
        o.inSampleSize = 1;
        while (Math.max(o.outWidth, o.outHeight) / (o.inSampleSize * 2) >= 256) o.inSampleSize *= 2;
        Bitmap bitmap = o.outWidth > 0 ? BitmapFactory.decodeFile(path, o) : null;
        if (crop) view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        if (bitmap != null) view.setImageBitmap(bitmap);
        else if (fallback != 0) view.setImageResource(fallback);
    }
}
