/*
 * Base for the tabs that show a filtered slice of the shared FileStore.allFiles list in a
 * RecyclerView. A subclass calls bindList from onCreateView once its own filter inputs exist; from
 * then on filter rebuilds shownFiles from the store through accepts and tells the adapter. The
 * adapter holds shownFiles itself, so the list is cleared and refilled in place and never swapped
 * for a new one.
 */
package lib.reader.app.fragments;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.recent.adapter.RecentFilesAdapter;

import java.io.File;
import java.util.ArrayList;

import lib.reader.app.listeners.FileActionListener;
import lib.reader.app.utils.FileStore;

/** A tab listing the documents found (FileStore.allFiles) that its filter accepts. */
abstract class FilteredFilesFragment extends Fragment {
  /**
   * Set by subclasses before bindList, which passes it to the adapter once; a later change does
   * not reach an adapter that already exists.
   */
  FileActionListener fileActionListener;
  final ArrayList<File> shownFiles = new ArrayList<>();
  private RecyclerView listView;

  abstract boolean accepts(File file);

  void bindList(View view, int listId) {
    listView = view.findViewById(listId);
    listView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
    listView.setAdapter(new RecentFilesAdapter(shownFiles, getActivity(), fileActionListener));
    // Fills the list at once, so the tab never opens empty while the store has files.
    filter();
  }

  void filter() {
    shownFiles.clear();
    for (File f : FileStore.allFiles) if (accepts(f)) shownFiles.add(f);
    // listView is null before bindList, so calls from text watchers or the host before that only
    // refresh shownFiles.
    if (listView != null) listView.getAdapter().notifyDataSetChanged();
  }

  @Override
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    // the scan may have filled the store while the tab was hidden
    if (!hidden) filter();
  }

  /** The list follows the file's state on disk: a file gone leaves it, one there is listed. */
  public void addFile(File file) {
    // File equality compares paths, so contains and remove match any File object with the same
    // path.
    if (!file.exists()) {
      FileStore.allFiles.remove(file);
    } else if (!FileStore.allFiles.contains(file)) {
      FileStore.allFiles.add(0, file);
    }
    filter();
  }
}
