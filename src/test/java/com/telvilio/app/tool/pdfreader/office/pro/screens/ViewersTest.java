/*
 * Robolectric tests of the PDF viewer, the office-file viewer and HandleFileActivity, which
 * receives files sent by other apps. Helpers write a three-page PDF with the com.lowagie classes,
 * a docx with Apache POI, and a plain-text file into a per-test temporary folder. The viewers fill
 * their pages only after a reading thread hands work to the main looper. For that reason
 * openOffice and awaitPages poll through await, which sleeps and idles the looper until a view
 * condition holds. HandleFileActivity is judged only by the intent it starts, read from its
 * shadow, or by the toast it shows when it starts nothing.
 */
package com.telvilio.app.tool.pdfreader.office.pro.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.lowagie.text.Document;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfWriter;
import com.telvilio.app.tool.pdfreader.office.pro.R;
import com.telvilio.app.tool.pdfreader.office.pro.notifi.NotificationPublisher;

import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import lib.reader.app.utils.AppInstallChecker;
import lib.reader.app.utils.BookmarkManager;

/** The PDF viewer, the office viewer and the handling of files sent by other apps, on made files. */
@RunWith(RobolectricTestRunner.class)
public class ViewersTest {
    /**
     * A fresh folder for each test. pdf, docx and txt write fixed names into its root, so calling
     * the same helper twice in one test overwrites one file.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * The Robolectric application. The helpers use it for bookmarks, stored view mode, permissions
     * and system services, so what one activity stores is visible to the next one opened in the
     * same test.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    // ---- PDFViewActivity

    @Test
    public void pdfOpensWithItsNameAsTitleAndEachPagesText() throws Exception {
        // awaitPages waits for the vertical viewer to fill, then returns the view two levels down
        // that holds one child per page.
        PDFViewActivity a = openPdf(pdf()).get();
        ViewGroup pages = awaitPages(a.findViewById(R.id.pdfv_pdf_view_activity_view_vertical));
        // The title is the plain file name, including its space and extension.
        assertEquals("three pages.pdf", text(a, R.id.tv_pdf_view_activity__title));
        assertEquals(3, pages.getChildCount());
        for (int i = 0; i < 3; i++) {
            // Page i must contain its own paragraph, so the pages keep their order. The i + 1 is
            // there because the paragraphs are numbered from 1.
            assertTrue(((TextView) pages.getChildAt(i)).getText().toString().contains("Text of page " + (i + 1)));
        }
    }

    @Test
    public void bookmarkButtonAddsAndRemovesTheBookmarkAndBackReportsTheChange() throws Exception {
        File pdf = pdf();
        BookmarkManager bookmarks = new BookmarkManager(app);
        PDFViewActivity a = openPdf(pdf).get();
        ImageView mark = a.findViewById(R.id.img_add_bookmark);
        // Drawable level 1 shows an unbookmarked file and level 2 a bookmarked one.
        assertEquals(1, mark.getDrawable().getLevel());
        mark.performClick();
        assertEquals(2, mark.getDrawable().getLevel());
        // A new read through BookmarkManager finds the file's absolute path, so the click stored
        // the bookmark and did not just change the icon.
        assertEquals(pdf.getAbsolutePath(), bookmarks.getBookmarks(app).get(0).getAbsolutePath());
        mark.performClick();
        assertEquals(1, mark.getDrawable().getLevel());
        assertTrue(bookmarks.getBookmarks(app).isEmpty());
        // Adding and then removing still counts as a change. Back reports RESULT_OK even though
        // the final state equals the starting one.
        a.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());

        // A bookmarked file opens marked; leaving without a change reports none.
        bookmarks.addBookmark(app, pdf);
        // A bookmark stored outside the viewer must show as level 2 as soon as the file opens.
        PDFViewActivity again = openPdf(pdf).get();
        assertEquals(2, ((ImageView) again.findViewById(R.id.img_add_bookmark)).getDrawable().getLevel());
        again.onBackPressed();
        // Nothing was clicked this time, so back reports RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(again).getResultCode());
    }

    @Test
    public void colourNightModeAndBrightnessChangeTheFilterLayer() throws Exception {
        PDFViewActivity a = openPdf(pdf()).get();
        View filter = a.findViewById(R.id.rlt_activity_pdf_view__filter);
        // Colour three puts a plain ColorDrawable of the col_shape_three colour on the filter
        // layer.
        a.findViewById(R.id.img_pdf_view_activity__color_three).performClick();
        assertEquals(a.getColor(R.color.col_shape_three), ((ColorDrawable) filter.getBackground()).getColor());
        Switch night = a.findViewById(R.id.sw_pdf_view_activity__on_of_night_mode);
        night.setChecked(true);
        // Night mode replaces the colour with a gradient. Turning it off clears the background to
        // null rather than restoring colour three.
        assertTrue(filter.getBackground() instanceof GradientDrawable);
        night.setChecked(false);
        assertNull(filter.getBackground());
        ((SeekBar) a.findViewById(R.id.sb_pdf_view_activity__brightness)).setProgress(128);
        // With progress 128 the filter becomes opaque, with red 128 and green and blue 100. The
        // test pins that exact colour.
        assertEquals(Color.argb(255, 128, 100, 100), ((ColorDrawable) filter.getBackground()).getColor());
    }

    @Test
    public void shareStartsAChooserForTheFile() throws Exception {
        File pdf = pdf();
        PDFViewActivity a = openPdf(pdf).get();
        View share = a.findViewById(R.id.img_pdf_view_activity__share);
        share.performClick();
        // The button is disabled right after the click. 1500 ms of main-looper time is enough for
        // the chooser to start and the button to be enabled again.
        assertFalse(share.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The file is shared as a FileProvider content URI under the app's provider authority, not
        // as a file URI.
        assertEquals(FileProvider.getUriForFile(a, "com.telvilio.app.tool.pdfreader.office.pro.provider", pdf),
                send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(share.isEnabled());
    }

    // ---- ViewFilesActivity

    @Test
    public void docxAndTextOpenWithTheirPageCountsAndText() throws Exception {
        // Fifty paragraphs fill two pages, and the current-page counter starts at 1.
        ViewFilesActivity word = openOffice(docx(50)).get();
        assertEquals("letter.docx", text(word, R.id.tv_title));
        assertEquals("2", text(word, R.id.tv_count));
        assertEquals("1", text(word, R.id.tv_curent));
        ViewGroup pages = pages(word);
        // The first page begins with paragraphs 1 and 2 joined by a newline, and the last page
        // ends with paragraph 50, so no paragraph is lost at the page break.
        assertTrue(((TextView) pages.getChildAt(0)).getText().toString().startsWith("Paragraph 1\nParagraph 2"));
        assertTrue(((TextView) pages.getChildAt(1)).getText().toString().endsWith("Paragraph 50"));

        ViewFilesActivity notes = openOffice(txt(100)).get();
        assertEquals("3", text(notes, R.id.tv_count));
        assertTrue(((TextView) pages(notes).getChildAt(2)).getText().toString().startsWith("Line 81\n"));
    }

    @Test
    public void goToPageRefusesEmptyZeroAndTooLargeAndShowsAValidPage() throws Exception {
        ViewFilesActivity a = openOffice(txt(100)).get();
        // The go-to-page dialog opens from the menu item with the id lnl_share.
        menuItem(a, R.id.lnl_share).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText number = dialog.findViewById(R.id.edt_dialog_number);
        View go = dialog.findViewById(R.id.btn_dialog_go);
        // Each pair holds an input and the toast it must produce. For this three-page file only 1
        // to 3 are accepted, so empty, 0 and 4 are refused.
        String[][] refused = {{"", "Please input page number!"}, {"0", "Page not exist!"}, {"4", "Page not exist!"}};
        for (String[] c : refused) {
            // Clearing toasts first makes each case read its own toast, not one left from the case
            // before.
            ShadowToast.reset();
            number.setText(c[0]);
            go.performClick();
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
            assertTrue(dialog.isShowing());
        }
        number.setText("2");
        go.performClick();
        // A valid page closes the dialog and moves the current-page counter to that page.
        assertFalse(dialog.isShowing());
        assertEquals("2", text(a, R.id.tv_curent));
    }

    @Test
    public void verticalAndHorizontalChoicesAreStoredAndApplied() throws Exception {
        File notes = txt(100);
        ViewFilesActivity a = openOffice(notes).get();
        // With nothing stored, the pages sit in a vertical ScrollView.
        assertTrue(scroller(a) instanceof ScrollView);
        menuItem(a, R.id.lnl_horizontal).performClick();
        // The choice is stored app-wide and read back through AppInstallChecker. A viewer opened
        // afterwards applies it; the already-open one is not checked.
        assertTrue(AppInstallChecker.isHorizontalMode(app));
        ViewFilesActivity horizontal = openOffice(notes).get();
        assertTrue(scroller(horizontal) instanceof HorizontalScrollView);
        menuItem(horizontal, R.id.lnl_vertival).performClick();
        assertFalse(AppInstallChecker.isHorizontalMode(app));
        // Switching back to vertical is stored as well, and the next viewer opens vertical again.
        assertTrue(scroller(openOffice(notes).get()) instanceof ScrollView);
    }

    @Test
    public void stoppingSchedulesAReminderThatNotificationPublisherPosts() throws Exception {
        File notes = txt(10);
        // Only pause and stop are driven, so the reminder comes from leaving the viewer, not from
        // opening it.
        openOffice(notes).pause().stop();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.getType());
        // The alarm's PendingIntent holds a broadcast addressed to NotificationPublisher.
        Intent broadcast = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(NotificationPublisher.class.getName(), broadcast.getComponent().getClassName());
        // Runs the receiver directly with the saved intent, so the notification it posts can be
        // read back.
        new NotificationPublisher().onReceive(app, broadcast);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification with id 1 carries the viewed file's name as its title.
        assertEquals(notes.getName(), shadowOf(shadowOf(manager).getNotification(1)).getContentTitle());
    }

    // ---- HandleFileActivity

    @Test
    public void viewIntentOpensAPdfInThePdfViewerAndAWordFileInTheFileViewer() throws Exception {
        File pdf = pdf();
        // view asserts that the manifest routes the intent to HandleFileActivity, and handle
        // returns the intent that activity started.
        Intent started = handle(view(pdf, "application/pdf"));
        assertEquals(PDFViewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(Uri.fromFile(pdf), started.getData());
        // The folder name contains "root". The forwarded URI must still be the copy's own file
        // URI, unaltered.
        File inGroot = new File(tmp.newFolder("Groot"), "notes.pdf"); // "root" inside a folder's name
        Files.copy(pdf.toPath(), inGroot.toPath());
        assertEquals(Uri.fromFile(inGroot), handle(view(inGroot, "application/pdf")).getData());
        File docx = docx(3);
        started = handle(view(docx, "application/vnd.openxmlformats-officedocument.wordprocessingml.document"));
        assertEquals(ViewFilesActivity.class.getName(), started.getComponent().getClassName());
        // Office files are forwarded by absolute path under the "filepath" extra, the same key
        // openOffice uses.
        assertEquals(docx.getAbsolutePath(), started.getStringExtra("filepath"));
    }

    @Test
    public void refusesAFileInTheAppsOwnDataFolderAndAnIntentWithoutData() throws Exception {
        // A PDF inside the app's own files folder is refused: nothing is started and the
        // could-not-open toast appears.
        File own = new File(app.getFilesDir(), "own.pdf");
        Files.copy(pdf().toPath(), own.toPath());
        assertNull(handle(view(own, "application/pdf")));
        assertEquals(app.getString(R.string.could_not_open_file), ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        // A VIEW intent with no data is refused the same way.
        assertNull(handle(new Intent(Intent.ACTION_VIEW).setClass(app, HandleFileActivity.class)));
        assertEquals(app.getString(R.string.could_not_open_file), ShadowToast.getTextOfLatestToast());
    }

    // ---- helpers

    /** A VIEW intent for the file, as another app sends it; the manifest hands it to HandleFileActivity. */
    private Intent view(File file, String type) {
        Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file), type);
        // Resolution uses the intent filters Robolectric reads from the manifest. The assertion
        // fails if another activity claims this type first.
        ResolveInfo target = app.getPackageManager().resolveActivity(intent, 0);
        assertEquals(HandleFileActivity.class.getName(), target.activityInfo.name);
        return intent.setClassName(app, target.activityInfo.name);
    }

    private Intent handle(Intent intent) {
        // Read permission is granted before every launch, so each handled intent runs with it.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // setup drives the activity through create, start and resume. The result is null when it
        // started nothing.
        HandleFileActivity a = Robolectric.buildActivity(HandleFileActivity.class, intent).setup().get();
        return shadowOf(a).getNextStartedActivity();
    }

    private ActivityController<PDFViewActivity> openPdf(File pdf) {
        // The PDF viewer takes a VIEW intent with a file URI, whereas the office viewer takes a
        // path extra.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromFile(pdf), app, PDFViewActivity.class);
        return Robolectric.buildActivity(PDFViewActivity.class, intent).setup();
    }

    private ActivityController<ViewFilesActivity> openOffice(File file) throws Exception {
        Intent intent = new Intent(app, ViewFilesActivity.class).putExtra("filepath", file.getAbsolutePath());
        ActivityController<ViewFilesActivity> controller = Robolectric.buildActivity(ViewFilesActivity.class, intent).setup();
        // tv_count is filled only once loading has finished, so it serves as the ready signal.
        await(() -> text(controller.get(), R.id.tv_count).length() > 0);
        return controller;
    }

    /** The popup menu's item, after a tap on More. */
    private View menuItem(ViewFilesActivity a, int id) {
        // Tapping More opens a popup window, and the menu items are looked up in the latest
        // popup's content view.
        a.findViewById(R.id.img_more).performClick();
        return shadowOf(app).getLatestPopupWindow().getContentView().findViewById(id);
    }

    /** The office view's scroller, which holds the pages. */
    private static View scroller(ViewFilesActivity a) {
        // Relies on the layout shape: the first child of outlayout's first child is a ScrollView
        // in vertical mode or a HorizontalScrollView in horizontal mode.
        return ((ViewGroup) ((ViewGroup) a.findViewById(R.id.outlayout)).getChildAt(0)).getChildAt(0);
    }

    private static ViewGroup pages(ViewFilesActivity a) {
        // The scroller's first child holds one view per page.
        return (ViewGroup) ((ViewGroup) scroller(a)).getChildAt(0);
    }

    private static ViewGroup awaitPages(ViewGroup viewer) throws Exception {
        await(() -> viewer.getChildCount() > 0);
        // Waits for the viewer's first child to appear before reaching two levels into it, because
        // the tree is empty until loading ends.
        return (ViewGroup) ((ViewGroup) viewer.getChildAt(0)).getChildAt(0);
    }

    /** Runs the main looper until the work handed to it from a reading thread is done. */
    private static void await(BooleanSupplier done) throws Exception {
        // Runs at most 3000 rounds of a 10 ms sleep, about 30 seconds. The sleep lets the reading
        // thread progress and the idle runs what it posted. After that the final assertion fails
        // instead of waiting forever.
        for (int i = 0; i < 3000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private File pdf() throws Exception {
        // The name contains a space, which the title test expects to see unchanged.
        File file = new File(tmp.getRoot(), "three pages.pdf");
        Document document = new Document();
        PdfWriter.getInstance(document, new FileOutputStream(file));
        document.open();
        for (int i = 1; i <= 3; i++) {
            // The tests expect three pages, each holding one paragraph.
            document.newPage();
            document.add(new Paragraph("Text of page " + i));
        }
        document.close();
        return file;
    }

    private File docx(int paragraphs) throws Exception {
        File file = new File(tmp.getRoot(), "letter.docx");
        try (XWPFDocument document = new XWPFDocument(); FileOutputStream out = new FileOutputStream(file)) {
            // Writes one run per paragraph, with the text "Paragraph i" for i from 1.
            for (int i = 1; i <= paragraphs; i++) document.createParagraph().createRun().setText("Paragraph " + i);
            document.write(out);
        }
        return file;
    }

    private File txt(int lines) throws Exception {
        ArrayList<String> text = new ArrayList<>();
        for (int i = 1; i <= lines; i++) text.add("Line " + i);
        // Writes each line followed by a line separator into notes.txt and returns that file.
        return Files.write(new File(tmp.getRoot(), "notes.txt").toPath(), text).toFile();
    }
}
