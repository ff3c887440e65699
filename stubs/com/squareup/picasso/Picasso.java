// Stand-in for the Picasso image-loading library's entry point: Picasso.with(context).load(path)
// gives a RequestCreator that loads a picture file into an ImageView.
package com.squareup.picasso;

import android.content.Context;

public class Picasso {
    private final Context context;

    private Picasso(Context context) {
        this.context = context;
    }

    public static Picasso with(Context context) {
        // Picasso keeps one shared singleton; this stub makes a new one each call.
        return new Picasso(context);
    }

    /** A request for the picture file at path. */
    public RequestCreator load(String path) {
        return new RequestCreator(path);
    }
}
