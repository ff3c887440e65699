/*
 * Covers the launch path and the main screen: SplashScreen's intro, the storage request and the
 * hand-off to MainActivity, the fileName and pageNum extras that open a file directly, the four
 * tabs, the storage scan that fills FileStore.allFiles by type, and the viewer each kind of file
 * reaches. The static helpers names, row and started are shared with the other screen tests: row
 * finds a list row by its title text and fails the test when none matches, and started reads the
 * class of the next launched activity.
 */
package com.telvilio.app.tool.pdfreader.office.pro.screens;

import static com.telvilio.app.tool.pdfreader.office.pro.Launcher.file;
import static com.telvilio.app.tool.pdfreader.office.pro.Launcher.fragment;
import static com.telvilio.app.tool.pdfreader.office.pro.Launcher.grantStorage;
import static com.telvilio.app.tool.pdfreader.office.pro.Launcher.idle;
import static com.telvilio.app.tool.pdfreader.office.pro.Launcher.start;
import static com.telvilio.app.tool.pdfreader.office.pro.Launcher.startApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telvilio.app.tool.pdfreader.office.pro.R;

import docs.office.app.prefs.IntroPreferences;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import lib.reader.app.fragments.DocumentFragment;
import lib.reader.app.fragments.SearchFragment;
import lib.reader.app.fragments.TabFragmentL;
import lib.reader.app.fragments.ToolsetFragment;
import lib.reader.app.utils.BookmarkManager;
import lib.reader.app.utils.FileStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The launch, the tabs, the storage scan and opening files, through SplashScreen and MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
  static List<String> names(List<File> files) {
    List<String> names = new ArrayList<>();
    for (File f : files) names.add(f.getName());
    // Sorted so comparisons don't depend on the scan's order.
    Collections.sort(names);
    return names;
  }

  static View row(RecyclerView list, String name) {
    for (int i = 0; i < list.getChildCount(); i++) {
      View row = list.getChildAt(i);
      // Only children the RecyclerView has laid out are searched, so a row scrolled off screen is
      // not found.
      if (name.equals(((TextView) row.findViewById(R.id.text_timeline_title)).getText().toString())) return row;
    }
    throw new AssertionError(name + " not listed");
  }

  static String started(Activity activity) {
    // Each call consumes one started intent, so a second call reads the launch after it.
    return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
  }

  @Test
  public void introLeadsToTheMainScreen() throws Exception {
    Activity main = startApp(false).get();
    assertTrue(main instanceof MainActivity);
    // After startApp the first-launch flag is cleared, so a later launch skips the intro.
    assertFalse(new IntroPreferences(main).isFirstTimeLaunch());
  }

  @Test
  public void skipAsksForStorageThenGoesOn() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    SplashScreen splash = (SplashScreen) start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).get();
    splash.findViewById(R.id.skip).performClick();
    // Skip asks for storage first, with READ_EXTERNAL_STORAGE leading the requested list.
    String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
    assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, asked[0]);
    grantStorage();
    // Granting in the shadow and replying to request 123 with both results granted lets the splash
    // go on; after idle(200) it has started MainActivity.
    splash.onRequestPermissionsResult(123, asked, new int[] {0, 0});
    idle(200);
    assertEquals(MainActivity.class.getName(), started(splash));
  }

  @Test
  public void returningUserGoesStraightOn() throws Exception {
    Application app = grantStorage();
    new IntroPreferences(app).setFirstTimeLaunch(false);
    Activity splash = start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).get();
    // A returning user never sees the intro layout, which stays GONE.
    assertEquals(View.GONE, splash.findViewById(R.id.rll_intro).getVisibility());
    idle(200);
    assertEquals(MainActivity.class.getName(), started(splash));
  }

  @Test
  public void reminderAndShortcutIntentsOpenTheirFile() throws Exception {
    Application app = grantStorage();
    new IntroPreferences(app).setFirstTimeLaunch(false);
    File pdf = file("Docs/a.pdf");
    File docx = file("Docs/b.docx");
    // A PDF with pageNum 1 opens PDFViewActivity on its file URI, finishes the splash and records
    // the file as read; a Word file goes to ViewFilesActivity with its path in filepath.
    Activity splash = start(new Intent(app, SplashScreen.class).putExtra("fileName", pdf.getPath()).putExtra("pageNum", 1)).get();
    Intent viewer = shadowOf(splash).getNextStartedActivity();
    assertEquals(PDFViewActivity.class.getName(), viewer.getComponent().getClassName());
    assertEquals(Uri.fromFile(pdf), viewer.getData());
    assertTrue(splash.isFinishing());
    assertEquals(Arrays.asList(pdf), new BookmarkManager(app).getReadFiles(app));
    splash = start(new Intent(app, SplashScreen.class).putExtra("fileName", docx.getPath()).putExtra("pageNum", 0)).get();
    viewer = shadowOf(splash).getNextStartedActivity();
    assertEquals(ViewFilesActivity.class.getName(), viewer.getComponent().getClassName());
    assertEquals(docx.getPath(), viewer.getStringExtra("filepath"));
  }

  @Test
  public void afterAShortcutATappedFileOpensItself() throws Exception {
    File memo = file("memo.pdf");
    File extra = file("extra.pdf");
    Activity main = startApp(false).get();
    // The splash opens memo.pdf while MainActivity stays up; a later tap in the office tab still
    // opens extra.pdf, not the shortcut's file.
    Activity splash = start(new Intent(main, SplashScreen.class).putExtra("fileName", memo.getPath()).putExtra("pageNum", 1)).get();
    assertEquals(Uri.fromFile(memo), shadowOf(splash).getNextStartedActivity().getData());
    main.findViewById(R.id.lnl_tab_office).performClick();
    idle(0);
    row(fragment(main, TabFragmentL.class).getView().findViewById(R.id.rcv_office_files), "extra.pdf").performClick();
    assertEquals(Uri.fromFile(extra), shadowOf(main).getNextStartedActivity().getData());
  }

  @Test
  public void aPictureOpensInAViewerThatMayReadIt() throws Exception {
    File photo = file("Pictures/photo.png");
    Activity main = startApp(false).get();
    ((MainActivity) main).onFileClick(null, Arrays.asList(photo), 0);
    Activity splash = start(new Intent(main, SplashScreen.class).putExtra("fileName", photo.getPath()).putExtra("pageNum", 1)).get();
    for (Intent viewer : Arrays.asList(shadowOf(main).getNextStartedActivity(), shadowOf(splash).getNextStartedActivity())) {
      assertEquals("image/*", viewer.getType());
      assertTrue((viewer.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
      try (InputStream in = main.getContentResolver().openInputStream(viewer.getData())) {
        // Reading through the content resolver shows the URI resolves to the file written for the
        // run, whose content names its path.
        assertEquals("made for a run: Pictures/photo.png", new String(in.readAllBytes()));
      }
    }
  }

  @Test
  public void documentsGridStandsInTwoColumns() throws Exception {
    Application app = grantStorage();
    for (String name : new String[] {"a.pdf", "b.docx", "c.txt"}) new BookmarkManager(app).addRecentFile(app, file(name));
    Activity main = startApp(false).get();
    View documents = fragment(main, DocumentFragment.class).getView();
    // The grid puts two files per row: three files make two rows, the first holding two cells.
    documents.findViewById(R.id.btn_switch_view).performClick();
    idle(0);
    ViewGroup recent = documents.findViewById(R.id.rcv_recent);
    assertEquals(2, recent.getChildCount());
    ViewGroup first = (ViewGroup) recent.getChildAt(0);
    assertEquals(2, first.getChildCount());
    assertEquals(first.getChildAt(0).getWidth(), first.getChildAt(1).getWidth());
    assertEquals(first.getChildAt(0).getWidth(), ((ViewGroup) recent.getChildAt(1)).getChildAt(0).getWidth());
    // Each cell is half the list width, within one pixel.
    assertEquals(recent.getWidth() / 2.0, first.getChildAt(0).getWidth(), 1);
  }

  @Test
  public void tabsShowTheirFragment() throws Exception {
    Activity main = startApp(false).get();
    int[][] tabs = {{R.id.lnl_tab_toolset, R.id.img_tab_toolset}, {R.id.lnl_tab_office, R.id.img_tab_office},
        {R.id.lnl_tab_search, R.id.img_tab_search}, {R.id.lnl_tab_document, R.id.img_tab_document}};
    Class<?>[] shown = {ToolsetFragment.class, TabFragmentL.class, SearchFragment.class, DocumentFragment.class};
    for (int i = 0; i < tabs.length; i++) {
      // After each tab click exactly one fragment is visible, its tab icon is selected and the
      // next tab's is not.
      main.findViewById(tabs[i][0]).performClick();
      idle(0);
      int visible = 0;
      for (android.app.Fragment f : main.getFragmentManager().getFragments()) if (!f.isHidden()) visible++;
      assertEquals(1, visible);
      assertFalse(((android.app.Fragment) fragment(main, shown[i])).isHidden());
      assertTrue(main.findViewById(tabs[i][1]).isSelected());
      // (i + 1) % 4 wraps the last tab to the first, so after the document tab the toolset icon is
      // checked as unselected.
      assertFalse(main.findViewById(tabs[(i + 1) % 4][1]).isSelected());
    }
  }

  @Test
  public void scanListsTheDocumentsByType() throws Exception {
    // Only pdf, docx, xlsx, pptx and txt extensions count, in subfolders too; the jpg, the bin
    // file and the bare names pdf and Work/docx are left out.
    for (String name : new String[] {"a.pdf", "Work/b.docx", "Work/c.xlsx", "d.pptx", "e.txt", "f.jpg", "g.bin", "pdf", "Work/docx"}) file(name);
    Activity main = startApp(false).get();
    assertEquals(Arrays.asList("a.pdf", "b.docx", "c.xlsx", "d.pptx", "e.txt"), names(FileStore.allFiles));
    main.findViewById(R.id.lnl_tab_office).performClick();
    idle(0);
    View office = fragment(main, TabFragmentL.class).getView();
    RecyclerView list = office.findViewById(R.id.rcv_office_files);
    assertEquals(5, list.getChildCount());
    // The Word filter narrows the five rows to b.docx alone.
    office.findViewById(R.id.rb_type_word).performClick();
    assertEquals(1, list.getChildCount());
    row(list, "b.docx");
  }

  @Test
  public void openingFilesReachesTheirViewers() throws Exception {
    File pdf = file("a.pdf");
    File docx = file("b.docx");
    File txt = file("c.txt");
    Activity main = startApp(false).get();
    main.findViewById(R.id.lnl_tab_office).performClick();
    idle(0);
    RecyclerView list = fragment(main, TabFragmentL.class).getView().findViewById(R.id.rcv_office_files);
    row(list, "a.pdf").performClick();
    Intent viewer = shadowOf(main).getNextStartedActivity();
    assertEquals(PDFViewActivity.class.getName(), viewer.getComponent().getClassName());
    assertEquals(Uri.fromFile(pdf), viewer.getData());
    // Opening the PDF puts it in FileStore.recentFiles; Word and text files reach
    // ViewFilesActivity with their path as an extra instead of a URI.
    assertEquals(Arrays.asList(pdf), FileStore.recentFiles);
    for (File f : new File[] {docx, txt}) {
      row(list, f.getName()).performClick();
      viewer = shadowOf(main).getNextStartedActivity();
      assertEquals(ViewFilesActivity.class.getName(), viewer.getComponent().getClassName());
      assertEquals(f.getPath(), viewer.getStringExtra("filepath"));
    }
  }
}
