// Stand-in for the image-loading library's entry point (obfuscated name h_2): h_2.b(context).a(path)
// gives a request (d_2) that loads a picture file into an ImageView.
package d.c.a;

import android.content.Context;

public class h_2 {
    private final Context context;

    private h_2(Context context) {
        this.context = context;
    }

    public static h_2 b(Context context) {
        return new h_2(context);
    }

    /** A request for the picture file at path. */
    public d_2 a(String path) {
        return new d_2(path);
    }
}
