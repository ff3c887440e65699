/*
 * startApp chains the helpers: grantStorage before anything starts, start for each activity, idle
 * to run the paused main looper, waitFor to let io-thread work post back, and show for output.
 * Nothing the app posts to the main looper runs until idle or waitFor advances it, so every step
 * that changes screens is followed by one of them. The other static helpers (file, fragment,
 * texts) let other runs add files to storage and inspect screens after startApp returns.
 */
package com.telvilio.app.tool.pdfreader.office.pro;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the app in its host, Robolectric: the manifest's launcher activity with storage granted,
 * through the intro to the main screen. Prints what each screen shows and saves a PNG of it under
 * target/screens. Its name is outside surefire's test patterns, so it runs only when asked for:
 * {@code mvn -B test -Dtest=Launcher}
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class Launcher {
  @Test
  public void start() throws Exception {
    startApp(true);
  }

  /** Starts the launcher activity, taps "next" through the intro and returns the main screen. */
  public static ActivityController<? extends Activity> startApp(boolean show) throws Exception {
    // Permissions are granted before the first activity is built, so its checks already find them
    // in place.
    Application app = grantStorage();
    // The package's launch intent names the manifest's launcher activity, and start resolves the
    // class from it.
    Activity splash = start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).get();
    // Pages are capped at nine, so an intro that never hides cannot loop forever; each click is
    // followed by idle(0) to run what it posted.
    for (int page = 1; page < 10 && splash.findViewById(R.id.rll_intro).getVisibility() == View.VISIBLE; page++) {
      if (show) show(splash, "intro-" + page);
      splash.findViewById(R.id.next).performClick();
      idle(0);
    }
    if (show) show(splash, "splash");
    // Runs the tasks due in the next 200 ms before reading which activity the splash started.
    idle(200);
    // getNextStartedActivity takes the intent the splash started, and start builds that activity
    // for real.
    ActivityController<? extends Activity> main = start(shadowOf(splash).getNextStartedActivity());
    idle(1100);
    // The main screen counts as ready when its office tab becomes enabled; waitFor gives up
    // silently after its limit.
    waitFor(() -> main.get().findViewById(R.id.lnl_tab_office).isEnabled());
    if (show) show(main.get(), "main");
    return main;
  }

  public static Application grantStorage() {
    Application app = RuntimeEnvironment.getApplication();
    shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    return app;
  }

  /** Builds the activity the intent names and brings it to the resumed state. */
  public static ActivityController<? extends Activity> start(Intent intent) throws Exception {
    Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
    // setup drives create, start and resume and makes the activity visible; idle(0) then runs what
    // those callbacks posted.
    ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
    idle(0);
    return controller;
  }

  /** Runs the main looper's tasks due within the given time. */
  public static void idle(long millis) {
    // idleFor advances the looper's clock by millis and runs every task due by then; 0 runs only
    // what is already due.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
  }

  /** Lets background work (file scan, config) post its results, up to five seconds. */
  public static void waitFor(BooleanSupplier done) throws InterruptedException {
    // Sleeping lets background threads progress, and idle(0) then runs what they posted; after 500
    // rounds it returns without failing.
    for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
      Thread.sleep(10);
      idle(0);
    }
  }

  /** The texts of the visible views under root, in layout order. */
  public static List<String> texts(View root) {
    List<String> out = new ArrayList<>();
    // INVISIBLE and GONE prune the whole subtree.
    if (root.getVisibility() != View.VISIBLE) return out;
    // Empty texts and views clipped fully off screen are skipped; parents are visited before their
    // children.
    if (root instanceof TextView && ((TextView) root).getText().length() > 0 && root.getGlobalVisibleRect(new Rect())) {
      out.add(((TextView) root).getText().toString());
    }
    if (root instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(texts(((ViewGroup) root).getChildAt(i)));
    }
    return out;
  }

  /** Writes a small file under external storage and returns it. */
  public static File file(String path) throws Exception {
    File file = new File(Environment.getExternalStorageDirectory(), path);
    // Creates missing folders so that nested paths such as 'Download/a.pdf' work; the content only
    // makes the file non-empty.
    file.getParentFile().mkdirs();
    try (OutputStream out = new FileOutputStream(file)) {
      out.write(("made for a run: " + path).getBytes());
    }
    return file;
  }

  /** The activity's fragment of the given type. */
  public static <T> T fragment(Activity activity, Class<T> type) {
    // Searches the framework fragment manager only; the first match wins, and null means there is
    // none.
    for (Object f : activity.getFragmentManager().getFragments()) if (type.isInstance(f)) return type.cast(f);
    return null;
  }

  /** Prints what the screen shows and saves it as target/screens/name.png. */
  public static void show(Activity activity, String name) throws Exception {
    View root = activity.getWindow().getDecorView();
    System.out.println("[" + name + "] " + activity.getClass().getSimpleName() + ": " + String.join(" | ", texts(root)));
    // The decor view must be laid out, since a zero width or height makes createBitmap throw;
    // drawing gives real pixels because the class runs with native graphics.
    Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
    root.draw(new Canvas(bitmap));
    File dir = new File("target/screens");
    dir.mkdirs();
    try (OutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
      // PNG is lossless, so the quality argument has no effect.
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
  }
}
