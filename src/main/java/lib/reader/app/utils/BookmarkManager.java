/*
 * Keeps path lists and the more-apps list as JSON strings in the shared "my_app" preferences. Each
 * change reads the stored array, edits it in memory and writes it back whole, under the instance
 * lock. The Context parameters go unused; every method uses the preferences taken in the
 * constructor.
 */
package lib.reader.app.utils;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;

/**
 * The recent (opened) files, the bookmarks and the more-apps list, kept in the app's preferences.
 * File lists hold absolute paths, newest first, each path once.
 */
public class BookmarkManager {
    private static final String RECENT = "recent_files";
    private static final String BOOKMARKS = "bookmarks";
    private static final String MORE_APPS = "more_apps";
    /**
     * Taken once in the constructor; instances built from any context reach the same file.
     */
    private final SharedPreferences prefs;

    public BookmarkManager(Context context) {
        prefs = context.getSharedPreferences("my_app", Context.MODE_PRIVATE);
    }

    public void addRecentFile(Context context, File file) {
        add(RECENT, file);
    }

    public ArrayList<File> getReadFiles(Context context) {
        return files(RECENT);
    }

    /** Takes the file off the recent list. */
    public void removeFromFavorites(Context context, File file) {
        remove(RECENT, file);
    }

    public void addBookmark(Context context, File file) {
        add(BOOKMARKS, file);
    }

    public void removeBookmark(Context context, File file) {
        remove(BOOKMARKS, file);
    }

    public ArrayList<File> getBookmarks(Context context) {
        return files(BOOKMARKS);
    }

    /** Points the recent and bookmark entries of from at to, in the same places. */
    public synchronized void moveFile(File from, File to) {
        for (String key : new String[]{RECENT, BOOKMARKS}) {
            ArrayList<String> paths = paths(key);
            // A list without from is left unwritten.
            if (!paths.contains(from.getAbsolutePath())) continue;
            // Removing to first keeps paths unique; e.g. [x, from, to] becomes [x, from], then [x,
            // to].
            paths.remove(to.getAbsolutePath());
            // indexOf runs after that removal, so the index is current.
            paths.set(paths.indexOf(from.getAbsolutePath()), to.getAbsolutePath());
            prefs.edit().putString(key, new JSONArray(paths).toString()).apply();
        }
    }

    /** Adds the app or updates its entry; an installed one is kept but not listed. */
    public synchronized void saveMoreApp(Context context, AdsManager.AdItem item, boolean installed) {
        JSONArray apps = moreApps();
        JSONArray out = new JSONArray();
        try {
            for (int i = 0; i < apps.length(); i++) {
                // Skips any entry with the same package, so the new entry replaces it and moves to
                // the end.
                if (!apps.getJSONObject(i).optString("package").equals(item.getPackageName())) out.put(apps.get(i));
            }
            out.put(new JSONObject().put("package", item.getPackageName()).put("name", item.getName())
                    .put("installed", installed));
        } catch (JSONException ignored) {
        }
        // The write runs even after a JSONException, saving whatever out held by then.
        prefs.edit().putString(MORE_APPS, out.toString()).apply();
    }

    /** The saved apps that are not installed. */
    public synchronized ArrayList<AdsManager.AdItem> getMoreApps(Context context) {
        ArrayList<AdsManager.AdItem> items = new ArrayList<>();
        JSONArray apps = moreApps();
        for (int i = 0; i < apps.length(); i++) {
            JSONObject app = apps.optJSONObject(i);
            // Entries flagged installed stay stored but are not returned.
            if (app != null && !app.optBoolean("installed")) {
                items.add(new AdsManager.AdItem(app.optString("package"), app.optString("name")));
            }
        }
        return items;
    }

    public void removeInstalledApp(Context context, AdsManager.AdItem item) {
        // Keeps the entry flagged as installed so it drops out of getMoreApps.
        saveMoreApp(context, item, true);
    }

    private JSONArray moreApps() {
        try {
            // A stored value that is not valid JSON reads as an empty list.
            return new JSONArray(prefs.getString(MORE_APPS, "[]"));
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    private synchronized void add(String key, File file) {
        ArrayList<String> paths = paths(key);
        // Removing first moves an existing path to the front, e.g. [a, b, c] plus b becomes [b, a,
        // c].
        paths.remove(file.getAbsolutePath());
        paths.add(0, file.getAbsolutePath());
        prefs.edit().putString(key, new JSONArray(paths).toString()).apply();
    }

    private synchronized void remove(String key, File file) {
        ArrayList<String> paths = paths(key);
        // Writes only when the path was there, so removing an absent file costs no write.
        if (paths.remove(file.getAbsolutePath())) {
            prefs.edit().putString(key, new JSONArray(paths).toString()).apply();
        }
    }

    private synchronized ArrayList<File> files(String key) {
        ArrayList<File> files = new ArrayList<>();
        // Builds File objects from the stored paths; it never checks that the files still exist.
        for (String path : paths(key)) files.add(new File(path));
        return files;
    }

    private ArrayList<String> paths(String key) {
        ArrayList<String> paths = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(prefs.getString(key, "[]"));
            // Malformed data stops the loop, keeping the paths read before the failure, or none.
            for (int i = 0; i < array.length(); i++) paths.add(array.getString(i));
        } catch (JSONException ignored) {
        }
        return paths;
    }
}
