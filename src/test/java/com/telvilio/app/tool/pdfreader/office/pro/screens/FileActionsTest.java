/*
 * Exercises the file actions MainActivity offers for list rows: delete with its confirm dialog,
 * bookmark add and remove, remove from recent, share, and a pinned shortcut. Setup creates a PDF
 * and a Word file, records the PDF as recently read, then starts the app, so the scan finds both
 * files and the document tab lists the PDF as recent. The menu helper opens the popup of the PDF's
 * recent row and fires the chosen item through the shadow's listener. Assertions read
 * BookmarkManager's stored lists and FileStore's static lists.
 */
package com.telvilio.app.tool.pdfreader.office.pro.screens;

import static com.telvilio.app.tool.pdfreader.office.pro.Launcher.file;
import static com.telvilio.app.tool.pdfreader.office.pro.Launcher.fragment;
import static com.telvilio.app.tool.pdfreader.office.pro.Launcher.startApp;
import static com.telvilio.app.tool.pdfreader.office.pro.screens.MainScreenTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.net.Uri;
import android.widget.PopupMenu;

import androidx.recyclerview.widget.RecyclerView;

import com.telvilio.app.tool.pdfreader.office.pro.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import lib.reader.app.fragments.DocumentFragment;
import lib.reader.app.utils.BookmarkManager;
import lib.reader.app.utils.FileStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

/** The file actions of the main screen's lists, on a PDF in the recent list and a Word file. */
@RunWith(RobolectricTestRunner.class)
public class FileActionsTest {
  private MainActivity main;
  private BookmarkManager bookmarks;
  private File pdf;
  private File docx;

  @Before
  public void setUp() throws Exception {
    pdf = file("a.pdf");
    docx = file("Work/b.docx");
    bookmarks = new BookmarkManager(RuntimeEnvironment.getApplication());
    // Recorded before startApp so the document tab's first load shows the recent row that menu
    // looks up.
    bookmarks.addRecentFile(RuntimeEnvironment.getApplication(), pdf);
    main = (MainActivity) startApp(false).get();
  }

  /** Picks a menu item of the file's row in the document tab's recent list. */
  private void menu(File file, int item) {
    RecyclerView recent = fragment(main, DocumentFragment.class).getView().findViewById(R.id.rcv_recent);
    // row throws an AssertionError when no row shows the name, so a missing recent entry fails
    // here.
    row(recent, file.getName()).findViewById(R.id.img_more_choose).performClick();
    PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
    // The listener is called directly, without showing the popup; the item id has to be in that
    // menu for findItem to return it.
    shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
  }

  private void answerDeleteDialog(int button) {
    // Buttons are looked up in the latest dialog, so each call answers the dialog opened just
    // before it.
    ShadowDialog.getLatestDialog().findViewById(button).performClick();
  }

  @Test
  public void deleteAsksInEitherDialogThenTheFileLeavesTheLists() {
    bookmarks.addBookmark(main, pdf);
    // Cancel first: the file still exists afterwards, so the request alone deletes nothing.
    main.onFileDeleteRequested(null, pdf);
    answerDeleteDialog(R.id.btn_dialog_cancel);
    assertTrue(pdf.exists());
    main.onFileDeleteRequested(null, pdf);
    // After OK the file is gone from disk, bookmarks, read files and the recent list, while the
    // Word file stays in allFiles.
    answerDeleteDialog(R.id.btn_dialog_OK);
    assertFalse(pdf.exists());
    assertEquals("Delete file success!", ShadowToast.getTextOfLatestToast());
    assertEquals(Collections.emptyList(), bookmarks.getBookmarks(main));
    assertEquals(Collections.emptyList(), bookmarks.getReadFiles(main));
    assertEquals(Collections.emptyList(), FileStore.recentFiles);
    assertEquals(Arrays.asList(docx), FileStore.allFiles);
    List<File> shown = new ArrayList<>(Arrays.asList(docx));
    // This path takes the shown list and an index; confirming removes the entry from that caller's
    // list as well as from FileStore.allFiles.
    main.onFileDeleteConfirmed(null, shown, 0);
    answerDeleteDialog(R.id.btn_dialog_OK);
    assertFalse(docx.exists());
    assertEquals(Collections.emptyList(), shown);
    assertEquals(Collections.emptyList(), FileStore.allFiles);
  }

  @Test
  public void bookmarkIsAddedFromTheMenuAndRemoved() {
    menu(pdf, R.id.mn_add_bookmark);
    assertEquals(Arrays.asList(pdf), bookmarks.getBookmarks(main));
    RecyclerView favorites = fragment(main, DocumentFragment.class).getView().findViewById(R.id.rcv_favorite);
    // Finding the row shows the new bookmark already reached the favorites list.
    row(favorites, "a.pdf");
    // Removes index 0 from a copy of the favorites; afterwards both the stored bookmarks and the
    // favorites list's rows are empty.
    main.onFileFavoriteRemoved(null, new ArrayList<>(FileStore.favoriteFiles), 0);
    assertEquals(Collections.emptyList(), bookmarks.getBookmarks(main));
    assertEquals(0, favorites.getChildCount());
  }

  @Test
  public void removeFromRecentKeepsTheFile() {
    // Removing from recent clears the read-file record and FileStore.recentFiles but leaves the
    // file on disk.
    menu(pdf, R.id.mn_remove_recent);
    assertEquals(Collections.emptyList(), bookmarks.getReadFiles(main));
    assertEquals(Collections.emptyList(), FileStore.recentFiles);
    assertTrue(pdf.exists());
  }

  @Test
  public void shareHandsTheFileToAChooser() {
    menu(pdf, R.id.mn_share);
    // Share starts a chooser wrapping an ACTION_SEND whose stream URI comes from the app's file
    // provider authority, not a file URI.
    Intent chooser = shadowOf(main).getNextStartedActivity();
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_SEND, send.getAction());
    Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
    assertEquals("com.telvilio.app.tool.pdfreader.office.pro.provider", uri.getAuthority());
  }

  @Test
  public void shortcutIsPinnedAndOpensTheFile() {
    // The shortcut targets SplashScreen with the file path and page 0, the extras SplashScreen
    // handles in MainScreenTest.
    menu(pdf, R.id.mn_shortcut);
    List<ShortcutInfo> pinned = main.getSystemService(ShortcutManager.class).getPinnedShortcuts();
    assertEquals(1, pinned.size());
    assertEquals("a.pdf", pinned.get(0).getShortLabel().toString());
    Intent intent = pinned.get(0).getIntent();
    assertEquals(SplashScreen.class.getName(), intent.getComponent().getClassName());
    assertEquals(pdf.getPath(), intent.getStringExtra("fileName"));
    assertEquals(0, intent.getIntExtra("pageNum", -1));
    assertEquals("Create shortcut success!", ShadowToast.getTextOfLatestToast());
  }
}
