/*
 * Lets the user walk the external-storage tree one folder at a time and hands a tapped file's
 * absolute path to the listener. open refills entries and the adapter's rows in the same order, so
 * a tapped row's position indexes straight into entries. Tapping a folder calls open again, and
 * goBack climbs to the parent. open writes to the adapter and the path label, so it may only run
 * after onCreateView has built them; that is why goBack and onHiddenChanged check the adapter
 * first.
 */
package lib.reader.app.fragments;

import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.github.angads25.filepicker.controller.DialogSelectionListener;
import com.telvilio.app.tool.pdfreader.office.pro.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/** Browses the folders under external storage's root; a picked file goes to the listener. */
public class FileManagerFragment extends Fragment {
  private DialogSelectionListener listener;
  private final File root = Environment.getExternalStorageDirectory();
  /**
   * Set only by open, with either a child of the listed folder or the parent that goBack picks
   * below root, so it stays at or under root.
   */
  private File current = root;
  /**
   * Kept index-for-index with the adapter's rows; the click handler depends on that to map a row
   * position back to its File.
   */
  private final List<File> entries = new ArrayList<>();
  private ArrayAdapter<String> adapter;
  private TextView pathView;

  public void setListener(DialogSelectionListener listener) {
    this.listener = listener;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_file_manager, container, false);
    pathView = view.findViewById(R.id.txt_current_path);
    ListView listView = view.findViewById(R.id.lv_files);
    adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, new ArrayList<>());
    listView.setAdapter(adapter);
    listView.setOnItemClickListener((parent, v, position, id) -> {
      File picked = entries.get(position);
      if (picked.isDirectory()) {
        open(picked);
      } else if (listener != null) {
        // The listener takes an array of paths; a single tap always yields a one-element array.
        listener.onSelectedFilePaths(new String[] {picked.getAbsolutePath()});
      }
    });
    open(current);
    return view;
  }

  @Override
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    // Re-lists the same folder on return, so files created or deleted while the tab was hidden
    // show up.
    if (!hidden && adapter != null) open(current);
  }

  /** Folders first, then files, each by name. */
  private void open(File dir) {
    current = dir;
    // listFiles gives null when the folder can't be read, and the null check turns that into an
    // empty list.
    File[] children = dir.listFiles();
    entries.clear();
    if (children != null) entries.addAll(Arrays.asList(children));
    // false sorts before true, so folders come first; names are compared lowercased, e.g. b.txt,
    // A/, a.pdf becomes A/, a.pdf, b.txt.
    entries.sort(Comparator.comparing((File f) -> !f.isDirectory())
        .thenComparing(f -> f.getName().toLowerCase(Locale.ROOT)));
    adapter.clear();
    // A trailing slash marks folders in the rows, while entries keeps the real File.
    for (File f : entries) adapter.add(f.isDirectory() ? f.getName() + "/" : f.getName());
    pathView.setText(dir.getAbsolutePath());
  }

  /** Goes up a folder; false at the root, where there is nowhere to go. */
  public boolean goBack() {
    // Returning false at root, or before the view exists, lets the host handle the back press
    // itself.
    if (adapter == null || current.equals(root)) return false;
    open(current.getParentFile());
    return true;
  }
}
