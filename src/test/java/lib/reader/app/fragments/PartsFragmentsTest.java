/*
 * Hosts each of the main screen's fragments in its own Robolectric FragmentActivity and checks
 * what their lists show and which listener calls user actions produce. Files are real empty files
 * made under Robolectric's external storage directory, and the search, office and document lists
 * read FileStore's static lists, which clearStores empties after every test. Listener interfaces
 * are replaced by dynamic proxies that record each call's method name and arguments in calls, so
 * tests read results by index into that shared list.
 */
package lib.reader.app.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.github.angads25.filepicker.controller.DialogSelectionListener;
import com.telvilio.app.tool.pdfreader.office.pro.R;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lib.reader.app.listeners.FileActionListener;
import lib.reader.app.listeners.ListActionListener;
import lib.reader.app.listeners.RemoveAdsListener;
import lib.reader.app.utils.AdsManager;
import lib.reader.app.utils.FileStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The main screen's tabs, each hosted in a plain FragmentActivity. */
@RunWith(RobolectricTestRunner.class)
public class PartsFragmentsTest {
  /**
   * One entry per listener call, as an array {methodName, arg0, arg1, ...}, in call order across
   * all recorders of a test.
   */
  private final List<Object[]> calls = new ArrayList<>();

  /** A listener of the given type that records each call as {name, args...}. */
  @SuppressWarnings("unchecked")
  private <T> T recorder(Class<T> type) {
    // The handler returns null for every method, so a recorder suits only interfaces whose methods
    // return void or an object; unboxing null for a primitive return type would throw. A call with
    // no arguments gets args as null, hence the check below.
    return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (p, m, args) -> {
      List<Object> call = new ArrayList<>();
      call.add(m.getName());
      if (args != null) call.addAll(Arrays.asList(args));
      calls.add(call.toArray());
      return null;
    });
  }

  /**
   * Adds the fragment to android.R.id.content of a freshly set-up activity, then idles the main
   * looper, because commit() runs asynchronously: without the idle the fragment would have no view
   * yet and getView() would return null.
   */
  private static <T extends Fragment> T host(T fragment) {
    FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
    shadowOf(Looper.getMainLooper()).idle();
    return fragment;
  }

  /**
   * Reads the title of each attached child of the RecyclerView, so it returns only rows that are
   * laid out, not the adapter's full item count; the lists here are short enough for every row to
   * be laid out.
   */
  private static List<String> titles(Fragment fragment, int listId) {
    RecyclerView list = fragment.getView().findViewById(listId);
    List<String> names = new ArrayList<>();
    for (int i = 0; i < list.getChildCount(); i++) {
      names.add(((TextView) list.getChildAt(i).findViewById(R.id.text_timeline_title)).getText().toString());
    }
    return names;
  }

  /**
   * mkdirs and createNewFile return false without failing when the folder or file already exists,
   * so the helper can be called again for the same path.
   */
  private static File file(File dir, String name) throws Exception {
    dir.mkdirs();
    File f = new File(dir, name);
    f.createNewFile();
    return f;
  }

  /**
   * FileStore's lists are static and survive between tests in the same run; without this one
   * test's files would show up in the next.
   */
  @After
  public void clearStores() {
    FileStore.allFiles.clear();
    FileStore.recentFiles.clear();
    FileStore.favoriteFiles.clear();
  }

  @Test
  public void searchFiltersByNameAsTyped() throws Exception {
    File dir = Environment.getExternalStorageDirectory();
    FileStore.allFiles.addAll(Arrays.asList(
        file(dir, "Report.pdf"), file(dir, "notes.txt"), file(dir, "old_report.docx")));
    SearchFragment search = new SearchFragment();
    search.setFileActionListener(recorder(FileActionListener.class));
    host(search);
    // All three files are listed before any query is typed.
    assertEquals(3, titles(search, R.id.rcv_search_result).size());

    ((EditText) search.getView().findViewById(R.id.edt_search)).setText("REP");
    // Typing is expected to filter at once and without regard to case: "REP" keeps Report.pdf and
    // old_report.docx but drops notes.txt.
    assertEquals(Arrays.asList("Report.pdf", "old_report.docx"), titles(search, R.id.rcv_search_result));

    RecyclerView list = search.getView().findViewById(R.id.rcv_search_result);
    // Clicking the second row reports onFileClick; slot 2 of the recorded array holds the list and
    // slot 3 the position, so list.get(position) is the clicked file, and the regex strips
    // everything up to the last slash.
    list.getChildAt(1).performClick();
    assertEquals("onFileClick", calls.get(0)[0]);
    assertEquals("old_report.docx", ((List<?>) calls.get(0)[2]).get((int) calls.get(0)[3]).toString()
        .replaceAll(".*/", ""));

    ((EditText) search.getView().findViewById(R.id.edt_search)).setText("xyz");
    assertTrue(titles(search, R.id.rcv_search_result).isEmpty());
  }

  @Test
  public void officeTabShowsTheChosenType() throws Exception {
    File dir = Environment.getExternalStorageDirectory();
    // Six files with one extension each; the all type lists every one, the Word filter keeps .docx
    // and .doc in list order, and the Excel filter keeps only .xlsx.
    for (String n : new String[] {"a.pdf", "b.docx", "c.xlsx", "d.pptx", "e.txt", "f.doc"}) {
      FileStore.allFiles.add(file(dir, n));
    }
    TabFragmentL office = host(new TabFragmentL());
    View v = office.getView();
    assertEquals(6, titles(office, R.id.rcv_office_files).size());
    v.findViewById(R.id.rb_type_word).performClick();
    assertEquals(Arrays.asList("b.docx", "f.doc"), titles(office, R.id.rcv_office_files));
    v.findViewById(R.id.rb_type_excel).performClick();
    assertEquals(Arrays.asList("c.xlsx"), titles(office, R.id.rcv_office_files));

    // a new file is listed on top when of the chosen type; a deleted one leaves the list
    File made = file(dir, "new.xls");
    office.insertFile(made);
    assertEquals(Arrays.asList("new.xls", "c.xlsx"), titles(office, R.id.rcv_office_files));
    made.delete();
    office.addFile(made);
    assertEquals(Arrays.asList("c.xlsx"), titles(office, R.id.rcv_office_files));
    // Switching back to all still shows six entries, since new.xls was deleted and does not come
    // back.
    v.findViewById(R.id.rb_type_all).performClick();
    assertEquals(6, titles(office, R.id.rcv_office_files).size());
  }

  @Test
  public void fileManagerOpensFoldersHandsOnFilesAndGoesBack() throws Exception {
    File root = Environment.getExternalStorageDirectory();
    // Docs holds a.pdf and b.txt sits at the root; the adapter's items are display strings in
    // which a trailing slash marks a folder.
    File picked = file(new File(root, "Docs"), "a.pdf");
    file(root, "b.txt");
    FileManagerFragment manager = new FileManagerFragment();
    manager.setListener(recorder(DialogSelectionListener.class));
    host(manager);
    ListView list = manager.getView().findViewById(R.id.lv_files);
    // folders come first
    assertEquals("Docs/", list.getAdapter().getItem(0));
    assertEquals("b.txt", list.getAdapter().getItem(1));

    // Clicking the folder row opens it and sets the path text; clicking the file row inside hands
    // its absolute path to onSelectedFilePaths as the first element of a String array.
    list.performItemClick(null, 0, 0);
    assertEquals(1, list.getAdapter().getCount());
    assertEquals(new File(root, "Docs").getAbsolutePath(),
        ((TextView) manager.getView().findViewById(R.id.txt_current_path)).getText().toString());
    list.performItemClick(null, 0, 0);
    assertEquals("onSelectedFilePaths", calls.get(0)[0]);
    assertEquals(picked.getAbsolutePath(), ((String[]) calls.get(0)[1])[0]);

    // goBack is expected to move up and return true while inside a subfolder, and to return false
    // at the starting root.
    assertTrue(manager.goBack());
    assertEquals("Docs/", list.getAdapter().getItem(0));
    assertFalse(manager.goBack());
  }

  @Test
  public void documentsInsertOnTopAndDropDeletedFiles() throws Exception {
    File dir = Environment.getExternalStorageDirectory();
    File old = file(dir, "old.pdf");
    File kept = file(dir, "kept.pdf");
    // The fragment's recent and favourite lists come from FileStore.recentFiles and favoriteFiles,
    // shown in list order.
    FileStore.recentFiles.addAll(Arrays.asList(old, kept));
    FileStore.favoriteFiles.add(old);
    DocumentFragment documents = host(new DocumentFragment());

    File made = file(dir, "made.pdf");
    FileStore.recentFiles.add(0, made); // as MainActivity does before insertFile
    // The new head of recentFiles is expected on top, ahead of the files already listed.
    documents.insertFile(made);
    assertEquals(Arrays.asList("made.pdf", "old.pdf", "kept.pdf"), titles(documents, R.id.rcv_recent));

    old.delete();
    // A file that no longer exists on disk is dropped from both the recent and the favourite list.
    documents.addFile(old);
    assertEquals(Arrays.asList("made.pdf", "kept.pdf"), titles(documents, R.id.rcv_recent));
    assertTrue(titles(documents, R.id.rcv_favorite).isEmpty());
    // a file still on disk stays
    documents.addFile(kept);
    assertEquals(Arrays.asList("made.pdf", "kept.pdf"), titles(documents, R.id.rcv_recent));
  }

  @Test
  public void moreAppsRowsFollowVisibilityAndReachListeners() {
    MoreAppsFragment more = new MoreAppsFragment();
    more.setListActionListener(recorder(ListActionListener.class));
    more.setRemoveAdsListener(recorder(RemoveAdsListener.class));
    // Set before the view exists; the test expects the choice to be applied once the view is
    // created, hiding both the remove-ads row and the apps container.
    more.setAdsVisible(false); // before the view exists
    host(more);
    View v = more.getView();
    assertEquals(View.GONE, v.findViewById(R.id.txt_remove_ads).getVisibility());
    assertEquals(View.GONE, v.findViewById(R.id.ll_more_apps).getVisibility());

    AdsManager.AdItem app = new AdsManager.AdItem("com.example.notes", "Notes");
    // One app with visibility true adds a TextView row named after it under ll_more_apps and shows
    // the container; the later call with false hides it again.
    more.setMoreApps(new ArrayList<>(Arrays.asList(app)), true);
    more.setAdsVisible(true);
    android.view.ViewGroup apps = v.findViewById(R.id.ll_more_apps);
    assertEquals(View.VISIBLE, apps.getVisibility());
    assertEquals("Notes", ((TextView) apps.getChildAt(0)).getText().toString());
    assertEquals(View.VISIBLE, v.findViewById(R.id.txt_remove_ads).getVisibility());

    // Three clicks give three listener calls in this order, and onMoreAppClicked receives the very
    // AdItem passed in.
    apps.getChildAt(0).performClick();
    v.findViewById(R.id.txt_remove_ads).performClick();
    v.findViewById(R.id.txt_exit).performClick();
    assertEquals("onMoreAppClicked", calls.get(0)[0]);
    assertEquals(app, calls.get(0)[1]);
    assertEquals("onRemoveAdsClicked", calls.get(1)[0]);
    assertEquals("onExitClicked", calls.get(2)[0]);

    more.setMoreApps(new ArrayList<>(Arrays.asList(app)), false);
    assertEquals(View.GONE, apps.getVisibility());
  }
}
