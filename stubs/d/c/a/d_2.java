// Stand-in for the image-loading library's request (obfuscated name d_2): decodes the picture file,
// scaled down to about 256 px, into the view; the fallback resource when it can't be decoded.
package d.c.a;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

public class d_2 {
    private final String path;
    private boolean crop;
    private int fallback;

    d_2(String path) {
        this.path = path;
    }

    /** Crops the picture to fill the view. */
    public d_2 c_5() {
        crop = true;
        return this;
    }

    /** The resource shown when the file can't be decoded. */
    public d_2 a_6(int resId) {
        fallback = resId;
        return this;
    }

    public void a(ImageView view) {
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
