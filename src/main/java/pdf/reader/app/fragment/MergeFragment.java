/*
 * Holds its own copy of the files FileListFragment picked and shows them numbered in merge order.
 * setFiles can arrive before or after the view exists, and onCreateView replays the stored list
 * into a new adapter. The Merge button gives the listener a fresh copy of that list.
 */
package pdf.reader.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.telvilio.app.tool.pdfreader.office.pro.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Shows the files picked for merging, in page order, and asks for the merge. */
public class MergeFragment extends Fragment {
    private final ArrayList<File> files = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private Listener listener;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Copies picked, so later changes to the caller's list do not reach here; the adapter is
     * refilled only once a view exists.
     */
    void setFiles(List<File> picked) {
        files.clear();
        files.addAll(picked);
        if (adapter != null) {
            adapter.clear();
            for (int i = 0; i < files.size(); i++) {
                // Rows read '1. a.pdf', '2. b.pdf' and so on.
                adapter.add((i + 1) + ". " + files.get(i).getName());
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tools_pick_list, container, false);
        ((TextView) view.findViewById(R.id.txt_pick_title)).setText(R.string.merge_files_title);
        adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1);
        ((ListView) view.findViewById(R.id.lv_pick)).setAdapter(adapter);
        // Passes a copy because setFiles clears files before adding; passing files itself would
        // leave it empty.
        setFiles(new ArrayList<>(files));
        Button merge = view.findViewById(R.id.btn_pick);
        merge.setText(R.string.merge_action);
        merge.setOnClickListener(v -> {
            if (listener != null) {
                listener.onMergeRequested(new ArrayList<>(files));
            }
        });
        return view;
    }

    public interface Listener {
        void onMergeRequested(List<File> files);
    }
}
