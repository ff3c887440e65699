/*
 * Builds a multiple-choice list of the .jpg, .jpeg and .png files that FileListFragment.findFiles
 * returns under external storage, showing only their file names. Each tap is mirrored into a
 * separate picked list, which the Done button turns into the result.
 */
package com.telvilio.app.tool.pdfreader.office.pro.pdf_scanner;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.telvilio.app.tool.pdfreader.office.pro.R;

import java.io.File;
import java.util.ArrayList;

import pdf.reader.app.fragment.FileListFragment;

/**
 * Lists the pictures on external storage with checkable rows. Done returns the picked ones, in the
 * order picked, as file Uris in the ParcelableArrayList extra "uris".
 */
public class Activity_PDF_ImagePicker extends AppCompatActivity {
    /**
     * Row positions index this list, because the adapter's names were built from it in the same
     * order.
     */
    private final ArrayList<File> pictures = new ArrayList<>();
    private final ArrayList<File> picked = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tools_pick_list);
        ((TextView) findViewById(R.id.txt_pick_title)).setText(R.string.picker_title);
        pictures.addAll(FileListFragment.findFiles(Environment.getExternalStorageDirectory(),
                ".jpg", ".jpeg", ".png"));
        ArrayList<String> names = new ArrayList<>();
        for (File picture : pictures) {
            names.add(picture.getName());
        }
        ListView list = findViewById(R.id.lv_pick);
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        // The list view keeps its own checked state, and this toggle keeps picked in step with it:
        // the first tap adds a file and the second removes it, so the result follows the order of
        // the most recent adds.
        list.setOnItemClickListener((parent, row, position, id) -> {
            File picture = pictures.get(position);
            if (!picked.remove(picture)) {
                picked.add(picture);
            }
        });
        Button done = findViewById(R.id.btn_pick);
        done.setText(R.string.picker_done);
        done.setOnClickListener(v -> {
            ArrayList<Uri> uris = new ArrayList<>();
            for (File picture : picked) {
                uris.add(Uri.fromFile(picture));
            }
            // An empty pick still returns RESULT_OK, with an empty list.
            setResult(RESULT_OK, new Intent().putParcelableArrayListExtra("uris", uris));
            finish();
        });
    }
}
