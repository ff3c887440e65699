/*
 * Shows two RecyclerViews over the shared FileStore.recentFiles and favoriteFiles lists, which it
 * fills from BookmarkManager and edits in place. Switching between list and grid replaces both
 * layout managers and both adapters, while every other update only notifies the existing adapters.
 * The host screen passes three listeners through setters, and the DocumentListener hears when the
 * scanned lists are shown.
 */
package lib.reader.app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.recent.adapter.RecentFilesAdapter;
import app.recent.adapter.RecentFilesGridAdapter;

import com.telvilio.app.tool.pdfreader.office.pro.R;

import java.io.File;
import java.util.ArrayList;

import lib.reader.app.listeners.FileActionListener;
import lib.reader.app.listeners.ListActionListener;
import lib.reader.app.utils.BookmarkManager;
import lib.reader.app.utils.FileStore;

/** The first tab: the recent and the bookmarked files, as a list or a grid. */
public class DocumentFragment extends Fragment {
  private FileActionListener fileActionListener;
  private ListActionListener listActionListener;
  private DocumentListener documentListener;
  private RecyclerView recentView;
  private RecyclerView favoriteView;
  private Button switchButton;
  /**
   * False at start, so the first view is a list, and the button label names the other mode.
   */
  private boolean grid;

  /** Told when a loaded file list is shown. */
  public interface DocumentListener {
    void onDocumentsLoaded();
  }

  public void setFileActionListener(FileActionListener listener) {
    fileActionListener = listener;
  }

  public void setListActionListener(ListActionListener listener) {
    listActionListener = listener;
  }

  public void setDocumentListener(DocumentListener listener) {
    documentListener = listener;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_document, container, false);
    recentView = view.findViewById(R.id.rcv_recent);
    favoriteView = view.findViewById(R.id.rcv_favorite);
    switchButton = view.findViewById(R.id.btn_switch_view);
    switchButton.setOnClickListener(v -> {
      grid = !grid;
      // Fresh adapters are needed because the list and the grid use different adapter classes.
      showLists();
    });
    view.findViewById(R.id.btn_settings).setOnClickListener(v -> {
      if (listActionListener != null) listActionListener.openSettings();
    });
    showLists();
    return view;
  }

  private void showLists() {
    // Before onCreateView the views are null and these calls do nothing. The update methods may
    // therefore run before the view exists, and showLists reads the stores once it is made.
    if (recentView == null) return;
    switchButton.setText(grid ? R.string.parts_list : R.string.parts_grid);
    recentView.setLayoutManager(layoutManager());
    favoriteView.setLayoutManager(layoutManager());
    recentView.setAdapter(adapterFor(FileStore.recentFiles));
    favoriteView.setAdapter(adapterFor(FileStore.favoriteFiles));
  }

  /** A grid shows the cards two to a row. */
  private LinearLayoutManager layoutManager() {
    // GridLayoutManager extends LinearLayoutManager, so one return type serves both.
    return grid ? new GridLayoutManager(getActivity(), 2)
        : new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
  }

  private RecyclerView.Adapter adapterFor(ArrayList<File> files) {
    return grid ? new RecentFilesGridAdapter(files, getActivity(), fileActionListener)
        : new RecentFilesAdapter(files, getActivity(), fileActionListener);
  }

  /** Redraws both lists. */
  private void redraw() {
    if (recentView == null) return;
    recentView.getAdapter().notifyDataSetChanged();
    favoriteView.getAdapter().notifyDataSetChanged();
  }

  /** The storage scan has filled the stores. */
  public void updateFileList() {
    redraw();
    if (documentListener != null) documentListener.onDocumentsLoaded();
  }

  /** Re-reads the recent and the bookmarked files. */
  public void reloadFiles() {
    BookmarkManager bookmarks = new BookmarkManager(getActivity());
    // Files that no longer exist on disk are left out of both stores.
    readExisting(FileStore.recentFiles, bookmarks.getReadFiles(getActivity()));
    readExisting(FileStore.favoriteFiles, bookmarks.getBookmarks(getActivity()));
    redraw();
  }

  /** Redraws, with the recent files as now stored (a file opened or taken off the list). */
  public void refreshView() {
    // Only the recent list is re-read, and the bookmarks stay as they are.
    readExisting(FileStore.recentFiles, new BookmarkManager(getActivity()).getReadFiles(getActivity()));
    redraw();
  }

  private static void readExisting(ArrayList<File> into, ArrayList<File> stored) {
    // The store list is cleared and refilled in place rather than replaced, so anything holding it
    // sees the new content.
    into.clear();
    // isFile drops missing paths and folders alike.
    for (File f : stored) if (f.isFile()) into.add(f);
  }

  /** A new file goes on top of the recent list. */
  public void insertFile(File file) {
    // Equal files are not added twice, and a file already listed keeps its place instead of moving
    // to the top.
    if (!FileStore.recentFiles.contains(file)) FileStore.recentFiles.add(0, file);
    redraw();
  }

  /** After a delete: the lists follow the file's state on disk, so a file gone leaves them. */
  public void addFile(File file) {
    // A file still on disk stays in both lists and only triggers a redraw.
    if (!file.exists()) {
      FileStore.recentFiles.remove(file);
      FileStore.favoriteFiles.remove(file);
    }
    redraw();
  }
}
