/*
 * The office tab: a radio group picks a type code, and accepts keeps only stored files whose
 * FileStore.getFileType equals it. Each change of choice refilters at once. The code stays 0 until
 * a button is checked, so the tab starts with every file.
 */
package lib.reader.app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.telvilio.app.tool.pdfreader.office.pro.R;

import java.io.File;

import lib.reader.app.listeners.FileActionListener;
import lib.reader.app.utils.FileStore;

/** The office tab: every document found, of the type chosen (all, PDF, Word, Excel, PowerPoint, text). */
public class TabFragmentL extends FilteredFilesFragment {
  /** FileStore.getFileType codes; 0 takes every type. */
  private int fileType;

  public void setListener(FileActionListener listener) {
    fileActionListener = listener;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_tab_office, container, false);
    RadioGroup types = view.findViewById(R.id.rg_file_type);
    types.setOnCheckedChangeListener((group, checkedId) -> {
      // The checked button's id picks a code; any other id, including -1 when the group is
      // cleared, gives 0 and so every file.
      fileType = checkedId == R.id.rb_type_pdf ? 7
          : checkedId == R.id.rb_type_word ? 11
          : checkedId == R.id.rb_type_excel ? 5
          : checkedId == R.id.rb_type_ppt ? 8
          : checkedId == R.id.rb_type_txt ? 9 : 0;
      filter();
    });
    bindList(view, R.id.rcv_office_files);
    return view;
  }

  @Override
  boolean accepts(File file) {
    // With 0, getFileType is never called.
    return fileType == 0 || FileStore.getFileType(file) == fileType;
  }

  /** A new document goes on top. */
  public void insertFile(File file) {
    // A path already in the store keeps its place; filter still runs so the list shows it.
    if (!FileStore.allFiles.contains(file)) FileStore.allFiles.add(0, file);
    filter();
  }
}
