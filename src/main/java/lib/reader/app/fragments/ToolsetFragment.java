/*
 * Builds the tools tab and forwards each tool row's tap to the host's ListActionListener as the
 * matching call. The listener may be set before or after the view is built, because each handler
 * reads the field when tapped. While the field is null, taps do nothing.
 */
package lib.reader.app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.telvilio.app.tool.pdfreader.office.pro.R;

import lib.reader.app.listeners.ListActionListener;

/** The tools tab: create PDF, merge, scan, file manager and settings. */
public class ToolsetFragment extends Fragment {
  private ListActionListener listener;

  public void setListener(ListActionListener listener) {
    this.listener = listener;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_toolset, container, false);
    view.findViewById(R.id.txt_create_pdf).setOnClickListener(v -> {
      // Read at tap time, so a listener set after onCreateView still gets the call.
      if (listener != null) listener.onCreatePdfClicked();
    });
    view.findViewById(R.id.txt_merge_pdf).setOnClickListener(v -> {
      if (listener != null) listener.onMergeClicked();
    });
    view.findViewById(R.id.txt_scan_pdf).setOnClickListener(v -> {
      if (listener != null) listener.onScannerClicked();
    });
    view.findViewById(R.id.txt_file_manager).setOnClickListener(v -> {
      if (listener != null) listener.onFileManagerClicked();
    });
    view.findViewById(R.id.txt_tool_settings).setOnClickListener(v -> {
      if (listener != null) listener.openSettings();
    });
    return view;
  }
}
