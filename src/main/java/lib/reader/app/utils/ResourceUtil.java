/*
 * Every getter passes its resource type to find, which asks the app's Resources for the identifier
 * of that name within the context's own package.
 */
package lib.reader.app.utils;

import android.content.Context;

/** Looks resources up by name in the app's package; 0 when there is none of that name. */
public class ResourceUtil {
    private static int find(Context context, String name, String type) {
        // A plain entry name such as 'ic_pdf' is looked up under the given type; a miss gives 0
        // rather than an exception.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getId(Context context, String name) {
        return find(context, name, "id");
    }

    public static int getLayoutId(Context context, String name) {
        return find(context, name, "layout");
    }

    public static int getAnimId(Context context, String name) {
        return find(context, name, "anim");
    }

    public static int getDrawableId(Context context, String name) {
        return find(context, name, "drawable");
    }

    public static int getStringId(Context context, String name) {
        return find(context, name, "string");
    }

    public static int getColorId(Context context, String name) {
        return find(context, name, "color");
    }
}
