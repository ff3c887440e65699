/*
 * Lists the documents whose file names contain the typed text, ignoring case. Every edit to the
 * field calls filter, which asks accepts for each stored file. The field is assigned before
 * bindList runs, so the first filter pass already reads it and shows every file while the field is
 * empty.
 */
package lib.reader.app.fragments;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.telvilio.app.tool.pdfreader.office.pro.R;

import java.io.File;
import java.util.Locale;

import lib.reader.app.listeners.FileActionListener;

/** Search: the documents found whose names hold the text typed. */
public class SearchFragment extends FilteredFilesFragment {
  private EditText searchField;

  public void setFileActionListener(FileActionListener listener) {
    fileActionListener = listener;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_search, container, false);
    searchField = view.findViewById(R.id.edt_search);
    searchField.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {}

      @Override
      public void afterTextChanged(Editable s) {
        // filter runs only after the text has changed, so it always reads the finished query.
        filter();
      }
    });
    bindList(view, R.id.rcv_search_result);
    return view;
  }

  @Override
  boolean accepts(File file) {
    // Before the view exists the query is empty; contains("") is true, so every file passes.
    // Trimming means a query of only spaces also matches all.
    String query = searchField == null ? "" : searchField.getText().toString().trim();
    // Both sides are lowercased with Locale.ROOT, e.g. "rep" matches "Report.PDF".
    return file.getName().toLowerCase(Locale.ROOT).contains(query.toLowerCase(Locale.ROOT));
  }

  @Override
  public void onHiddenChanged(boolean hidden) {
    // Runs the base refresh first, so results are current when the field gets focus.
    super.onHiddenChanged(hidden);
    // the host shows the keyboard for the focused view
    if (!hidden && searchField != null) searchField.requestFocus();
  }
}
