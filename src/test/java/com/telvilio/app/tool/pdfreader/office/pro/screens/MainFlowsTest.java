/*
 * Runs MainActivity's wider flows under Robolectric: reminder alarms scheduled on stop and the
 * notifications they post, back presses and the rating dialog, the toolset's create-PDF, merge,
 * scan and file-manager tools, the remove-ads prompt driven by a stored counter, and the update
 * and promo dialogs read from a config file. Helpers open a file and return from the viewer,
 * switch to the toolset tab before clicking a tool row, and read the scheduled alarms. State
 * crosses the app through the my_app shared preferences, BookmarkManager and FileStore's static
 * lists, which tests seed before startApp or read afterwards.
 */
package com.telvilio.app.tool.pdfreader.office.pro.screens;

import static com.telvilio.app.tool.pdfreader.office.pro.Launcher.file;
import static com.telvilio.app.tool.pdfreader.office.pro.Launcher.fragment;
import static com.telvilio.app.tool.pdfreader.office.pro.Launcher.idle;
import static com.telvilio.app.tool.pdfreader.office.pro.Launcher.startApp;
import static com.telvilio.app.tool.pdfreader.office.pro.Launcher.waitFor;
import static com.telvilio.app.tool.pdfreader.office.pro.screens.MainScreenTest.names;
import static com.telvilio.app.tool.pdfreader.office.pro.screens.MainScreenTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lowagie.text.pdf.PdfDictionary;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfReader;
import com.telvilio.app.tool.pdfreader.office.pro.R;
import com.telvilio.app.tool.pdfreader.office.pro.pdf_scanner.Activity_PDF_ImagePicker;
import com.telvilio.app.tool.pdfreader.office.pro.scanner_pdf.ScannerMainActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import lib.reader.app.fragments.DocumentFragment;
import lib.reader.app.fragments.FileManagerFragment;
import lib.reader.app.fragments.ToolsetFragment;
import lib.reader.app.utils.BookmarkManager;
import lib.reader.app.utils.FileStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Reminders, back, the toolset's tools, ads, billing and the config, through MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class MainFlowsTest {
  /**
   * The cast holds only when startApp ended on MainActivity, as every test here expects.
   */
  private static MainActivity main(ActivityController<? extends Activity> controller) {
    return (MainActivity) controller.get();
  }

  /** Opens the file as its list row does and comes back from the viewer. */
  private static void openAndReturn(MainActivity main, File file) {
    main.onFileClick(null, Arrays.asList(file), 0);
    IntentForResult viewer = shadowOf(main).getNextStartedActivityForResult();
    // The viewer is started for a result with request code 998; sending RESULT_OK back runs
    // MainActivity's return handling, which raises the ad counter and marks the document for the
    // reminder tests.
    assertEquals(998, viewer.requestCode);
    shadowOf(main).receiveResult(viewer.intent, Activity.RESULT_OK, null);
  }

  private static void tool(MainActivity main, int row) {
    main.findViewById(R.id.lnl_tab_toolset).performClick();
    // Tool rows live in ToolsetFragment, so the toolset tab is clicked first to show it.
    fragment(main, ToolsetFragment.class).getView().findViewById(row).performClick();
    idle(0);
  }

  private static List<ScheduledAlarm> alarms(Context context) {
    // Robolectric's shadow records alarms instead of firing them, so tests read them back and send
    // them by hand.
    return shadowOf(context.getSystemService(AlarmManager.class)).getScheduledAlarms();
  }

  @Test
  public void stopSchedulesTheRemindersWhichPost() throws Exception {
    File pdf = file("a.pdf");
    file("b.txt");
    file("c.docx");
    Context app = RuntimeEnvironment.getApplication();
    new BookmarkManager(app).addRecentFile(app, pdf); // read in an earlier run
    ActivityController<? extends Activity> controller = startApp(false);
    MainActivity main = main(controller);
    openAndReturn(main, pdf);
    // Stopping the activity is what schedules the reminders.
    controller.pause().stop();
    List<ScheduledAlarm> alarms = alarms(main);
    // Two alarms: one for a.pdf, opened and unfinished, one for the unread files, which b.txt and
    // c.docx make 2.
    assertEquals(2, alarms.size());
    // Sending each alarm's PendingIntent runs its receiver now rather than at the scheduled time.
    for (ScheduledAlarm alarm : alarms) alarm.operation.send();
    idle(0);
    List<String> posted = new ArrayList<>();
    for (Notification n : shadowOf(main.getSystemService(NotificationManager.class)).getAllNotifications()) {
      posted.add(n.extras.getCharSequence(Notification.EXTRA_TITLE) + ": " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
    }
    // Notifications come back in no fixed order, so the title and text pairs are sorted before
    // comparing.
    posted.sort(null);
    assertEquals(Arrays.asList("PDF Reader: You have 2 unread files, use the app to read them!",
        "a.pdf: There is a document you have not finished reading, click to continue reading!"), posted);
  }

  @Test
  public void noReminderWhenTheSettingIsOff() throws Exception {
    File pdf = file("a.pdf");
    ActivityController<? extends Activity> controller = startApp(false);
    openAndReturn(main(controller), pdf);
    // isNotifi false in my_app turns reminders off, so the following stop schedules nothing.
    controller.get().getSharedPreferences("my_app", 0).edit().putBoolean("isNotifi", false).commit();
    controller.pause().stop();
    assertEquals(0, alarms(controller.get()).size());
  }

  @Test
  public void turningRemindersOffCancelsTheUnreadOneScheduledAlone() throws Exception {
    file("a.pdf");
    MainActivity.reminderAlarm = null; // no document left unfinished in this process
    ActivityController<? extends Activity> controller = startApp(false);
    controller.pause().stop();
    // With a.pdf found but never opened, stop schedules only the unread-files reminder.
    assertEquals(1, alarms(controller.get()).size());
    MainActivity.cancelNotifications(); // as the settings switch does
    assertEquals(0, alarms(controller.get()).size());
    // The setting is still on, so another restart and stop schedules it again; once isNotifi is
    // false the same cycle leaves none.
    controller.restart().resume().pause().stop();
    assertEquals(1, alarms(controller.get()).size());
    controller.get().getSharedPreferences("my_app", 0).edit().putBoolean("isNotifi", false).commit();
    controller.restart().resume().pause().stop();
    assertEquals(0, alarms(controller.get()).size());
  }

  @Test
  public void backShowsTheRatingDialogAndTwiceExits() throws Exception {
    MainActivity main = main(startApp(false));
    // The first press only toasts; the sleep lets the double-press window lapse, so the second
    // press opens the rating dialog instead of exiting.
    main.onBackPressed();
    assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
    assertFalse(main.isFinishing());
    Thread.sleep(2100); // the double-press window runs on the wall clock
    main.onBackPressed();
    assertTrue(ShadowDialog.getLatestDialog().isShowing());
    assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.rb_feedback));
    assertFalse(main.isFinishing());
    // With the rating dialog up, one more press finishes the activity.
    main.onBackPressed();
    assertTrue(main.isFinishing());
  }

  /** The width of the picture that page holds, or 0 when it holds none. */
  private static int pictureWidth(PdfReader pdf, int page) {
    // Follows the page's resources to its XObject dictionary; a page without one holds no picture.
    PdfDictionary pictures = pdf.getPageN(page).getAsDict(PdfName.RESOURCES).getAsDict(PdfName.XOBJECT);
    if (pictures == null) return 0;
    for (PdfName key : pictures.getKeys()) {
      // Entries may be indirect references, so getPdfObject resolves each before its subtype is
      // checked; the first image found gives the width.
      PdfDictionary picture = (PdfDictionary) PdfReader.getPdfObject(pictures.get(key));
      if (PdfName.IMAGE.equals(picture.get(PdfName.SUBTYPE))) return picture.getAsNumber(PdfName.WIDTH).intValue();
    }
    return 0;
  }

  /** Adds images in the create-PDF tool as its picker hands them back; returns the name dialog. */
  private static Dialog pickImages(MainActivity main, File... images) {
    // The picker is started for a result, and its reply carries the chosen files as a uris list;
    // the create-PDF tool then shows its name dialog.
    main.findViewById(R.id.addImages).performClick();
    IntentForResult picker = shadowOf(main).getNextStartedActivityForResult();
    assertEquals(Activity_PDF_ImagePicker.class.getName(), picker.intent.getComponent().getClassName());
    ArrayList<Uri> uris = new ArrayList<>();
    for (File image : images) uris.add(Uri.fromFile(image));
    shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("uris", uris));
    return ShadowDialog.getLatestDialog();
  }

  @Test
  @GraphicsMode(GraphicsMode.Mode.NATIVE) // as the start command runs the app
  public void createPdfFromTwoImages() throws Exception {
    File[] images = {file("Pictures/one.png"), file("Pictures/two.png")};
    // Writes two RGB images, 60 by 80 and 40 by 80 (60 - 20 * i), so each page's picture is told
    // apart by width.
    for (int i = 0; i < 2; i++) ImageIO.write(new BufferedImage(60 - 20 * i, 80, BufferedImage.TYPE_INT_RGB), "png", images[i]);
    MainActivity main = main(startApp(false));
    tool(main, R.id.txt_create_pdf);
    Dialog name = pickImages(main, file("Pictures/notes.png")); // no picture in it
    ((EditText) name.findViewById(R.id.edt_dialog_name)).setText("Notes");
    name.findViewById(R.id.btn_dialog_OK).performClick();
    // The PDF is made after the click returns, so the test waits for the failure toast; with no
    // picture no PDF is made and the recent list stays empty.
    waitFor(() -> "The PDF could not be created".equals(ShadowToast.getTextOfLatestToast()));
    assertEquals("The PDF could not be created", ShadowToast.getTextOfLatestToast());
    assertTrue(FileStore.recentFiles.isEmpty());
    // Cancelling the name dialog drops that pick; the next pick hands back both images.
    pickImages(main, images[1]).findViewById(R.id.btn_dialog_cancel).performClick();
    name = pickImages(main, images);
    ((EditText) name.findViewById(R.id.edt_dialog_name)).setText("Two");
    name.findViewById(R.id.btn_dialog_OK).performClick();
    // The PDF lands in a PDFReader folder beside Pictures, named from the dialog text plus .pdf.
    File pdf = new File(images[0].getParentFile().getParentFile(), "PDFReader/Two.pdf");
    waitFor(() -> !FileStore.recentFiles.isEmpty());
    PdfReader written = new PdfReader(pdf.getPath());
    assertEquals(2, written.getNumberOfPages());
    // Pages follow pick order: the 60-wide image is page 1 and the 40-wide image page 2.
    assertEquals(60, pictureWidth(written, 1));
    assertEquals(40, pictureWidth(written, 2));
    assertEquals(pdf, FileStore.recentFiles.get(0));
    // A created PDF is also bookmarked and shown in the document tab's recent list.
    assertEquals(Arrays.asList(pdf), new BookmarkManager(main).getBookmarks(main));
    row(fragment(main, DocumentFragment.class).getView().findViewById(R.id.rcv_recent), "Two.pdf");
  }

  @Test
  public void mergeAndScanResultsLandInTheLists() throws Exception {
    MainActivity main = main(startApp(false));
    // Each row holds the tool row id, the activity it starts, its request code and the name of the
    // file its result returns.
    Object[][] tools = {{R.id.txt_merge_pdf, MergePDFActivity.class, 223, "merged.pdf"},
        {R.id.txt_scan_pdf, ScannerMainActivity.class, 113, "scan.pdf"}};
    RecyclerView recent = fragment(main, DocumentFragment.class).getView().findViewById(R.id.rcv_recent);
    for (Object[] t : tools) {
      tool(main, (Integer) t[0]);
      IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
      assertEquals(((Class<?>) t[1]).getName(), started.intent.getComponent().getClassName());
      assertEquals(t[2], started.requestCode);
      File made = file("PDFReader/" + t[3]);
      // The result's data URI names the made file; MainActivity puts it first in both the recent
      // and the unread lists.
      shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(made)));
      assertEquals(made, FileStore.recentFiles.get(0));
      assertEquals(made, FileStore.unreadFiles.get(0));
      row(recent, made.getName());
    }
  }

  @Test
  public void fileManagerOpensAPickedFile() throws Exception {
    File pdf = file("Docs/a.pdf");
    MainActivity main = main(startApp(false));
    tool(main, R.id.txt_file_manager);
    ListView list = fragment(main, FileManagerFragment.class).getView().findViewById(R.id.lv_files);
    // Folders are shown with a trailing slash; clicking Docs/ enters it, then clicking a.pdf
    // starts the PDF viewer on its file URI.
    list.performItemClick(null, names(list).indexOf("Docs/"), 0);
    list.performItemClick(null, names(list).indexOf("a.pdf"), 0);
    Intent viewer = shadowOf(main).getNextStartedActivity();
    assertEquals(PDFViewActivity.class.getName(), viewer.getComponent().getClassName());
    assertEquals(Uri.fromFile(pdf), viewer.getData());
    // Back inside the file manager goes up one folder instead of leaving the screen, so the root
    // list showing Docs/ returns.
    main.onBackPressed();
    assertEquals(Arrays.asList("Docs/"), names(list));
  }

  /**
   * Reads the adapter's items through toString; unlike MainScreenTest's names for files, it keeps
   * the list order.
   */
  private static List<String> names(ListView list) {
    List<String> names = new ArrayList<>();
    for (int i = 0; i < list.getAdapter().getCount(); i++) names.add(list.getAdapter().getItem(i).toString());
    return names;
  }

  @Test
  public void removeAdsDialogOnTheFourthCountAndBillingStaysUnpaid() throws Exception {
    File pdf = file("a.pdf");
    Context app = RuntimeEnvironment.getApplication();
    // Seeded at 2: one return raises numShowAds to 3, and the second raises it to 5 and shows the
    // remove-ads dialog.
    app.getSharedPreferences("my_app", 0).edit().putInt("numShowAds", 2).commit();
    MainActivity main = main(startApp(false));
    openAndReturn(main, pdf);
    assertEquals(3, main.getSharedPreferences("my_app", 0).getInt("numShowAds", 0));
    openAndReturn(main, pdf);
    Dialog dialog = ShadowDialog.getLatestDialog();
    assertTrue(dialog.isShowing());
    assertEquals(5, main.getSharedPreferences("my_app", 0).getInt("numShowAds", 0));
    dialog.findViewById(R.id.btn_remove_ads).performClick();
    idle(0);
    // is_show_ads is still true after the button runs, so ads stay on when no purchase completes.
    assertTrue(main.getSharedPreferences("my_app", 0).getBoolean("is_show_ads", false));
  }

  @Test
  public void updateDialogAndPromoFromTheConfig() throws Exception {
    File pdf = file("a.pdf");
    Context app = RuntimeEnvironment.getApplication();
    // number_show 1 and a file URL pointing at stubs/ads-config.json; the update message and promo
    // names asserted below come from that file.
    app.getSharedPreferences("my_app", 0).edit().putInt("number_show", 1)
        .putString("ads_config_url", new File("stubs/ads-config.json").toURI().toString()).commit();
    MainActivity main = main(startApp(false));
    // The config is read after launch, so the test waits for the update dialog before reading its
    // message.
    waitFor(() -> ShadowDialog.getLatestDialog() != null);
    TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.txt_update_message);
    assertEquals("A new version with faster page loading is available.", message.getText().toString());
    openAndReturn(main, pdf);
    idle(0);
    // Returning from the viewer opens a dialog listing the promo apps; Launcher.texts gathers its
    // texts in order.
    List<String> promo = com.telvilio.app.tool.pdfreader.office.pro.Launcher.texts(
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_promo_apps));
    assertEquals(Arrays.asList("Notes", "Page Scanner"), promo);
  }
}
