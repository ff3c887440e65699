/*
 * Builds a multiple-choice list of every PDF found under external storage and records the tapped
 * rows in tap order, which becomes the merge order. Once two or more are picked, Next pushes the
 * picked list into each MergeFragment in the fragment manager and then asks the listener to show
 * it. files and the adapter's names are filled in the same loop, so a row position indexes files
 * directly.
 */
package pdf.reader.app.fragment;

import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.telvilio.app.tool.pdfreader.office.pro.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the PDFs on external storage. The user checks the ones to merge, in the order wanted, and
 * Next hands them to the MergeFragment beside this one.
 */
public class FileListFragment extends Fragment {
    private final ArrayList<File> files = new ArrayList<>();
    /**
     * Tap order is merge order: tapping a, then c, then b gives [a, c, b]; a second tap on a row
     * removes it.
     */
    private final ArrayList<File> picked = new ArrayList<>();
    private Listener listener;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tools_pick_list, container, false);
        ((TextView) view.findViewById(R.id.txt_pick_title)).setText(R.string.merge_pick_title);
        // Cleared first so that recreating the view does not list the files twice.
        files.clear();
        files.addAll(findFiles(Environment.getExternalStorageDirectory(), ".pdf"));
        List<String> names = new ArrayList<>();
        for (File file : files) {
            names.add(file.getName());
        }
        ListView list = view.findViewById(R.id.lv_pick);
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        list.setAdapter(new ArrayAdapter<>(getActivity(),
                android.R.layout.simple_list_item_multiple_choice, names));
        list.setOnItemClickListener((parent, row, position, id) -> {
            File file = files.get(position);
            // remove returns false when the file was not picked, which turns the tap into an add;
            // otherwise the tap un-picks it.
            if (!picked.remove(file)) {
                picked.add(file);
            }
        });
        Button next = view.findViewById(R.id.btn_pick);
        next.setText(R.string.merge_next);
        next.setOnClickListener(v -> {
            // Merging needs two or more files; with fewer, only a toast shows and nothing is
            // handed on.
            if (picked.size() < 2) {
                Toast.makeText(getActivity(), R.string.toast_merge_pick_two, Toast.LENGTH_SHORT).show();
                return;
            }
            for (android.app.Fragment fragment : getFragmentManager().getFragments()) {
                if (fragment instanceof MergeFragment) {
                    ((MergeFragment) fragment).setFiles(picked);
                }
            }
            // The files are handed over before the listener switches screens, so the MergeFragment
            // already has them when it shows.
            if (listener != null) {
                listener.onFilesPicked();
            }
        });
        return view;
    }

    /** The files under root whose names end in one of exts, newest first; hidden folders are skipped. */
    public static List<File> findFiles(File root, String... exts) {
        List<File> found = new ArrayList<>();
        collect(root, exts, found);
        found.sort((a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        return found;
    }

    private static void collect(File dir, String[] exts, List<File> out) {
        // A folder that cannot be read, or a plain file, lists as null and adds nothing.
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            // Lower-cased so that a '.PDF' name still matches the '.pdf' passed in; the match
            // needs exts in lower case.
            String name = child.getName().toLowerCase();
            // Files and folders whose names start with a dot are skipped, along with everything
            // under such folders.
            if (name.startsWith(".")) {
                continue;
            }
            if (child.isDirectory()) {
                collect(child, exts, out);
            } else {
                for (String ext : exts) {
                    // Suffix match on the whole name, so 'report.pdf' matches '.pdf'; break stops
                    // a file from being added twice when several extensions match.
                    if (name.endsWith(ext)) {
                        out.add(child);
                        break;
                    }
                }
            }
        }
    }

    public interface Listener {
        /** The picked files are ready: show the MergeFragment. */
        void onFilesPicked();
    }
}
