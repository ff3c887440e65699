/*
 * Robolectric test of the image picker. It fills DCIM/Camera under external storage with two
 * pictures and a text file, then starts the picker. It checks that only the two pictures are
 * listed and that the pick button returns their file URIs in the order they were tapped.
 */
package com.telvilio.app.tool.pdfreader.office.pro.tools;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.Environment;
import android.widget.ListView;

import com.telvilio.app.tool.pdfreader.office.pro.R;
import com.telvilio.app.tool.pdfreader.office.pro.pdf_scanner.Activity_PDF_ImagePicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ImagePickerTest {

    @Test
    public void listsPicturesAndReturnsThePickedOnesInOrder() throws Exception {
        // Three arbitrary bytes are no real image, yet both pictures are listed, so listing does
        // not depend on decoding them.
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        dir.mkdirs();
        File first = new File(dir, "first.jpg");
        File second = new File(dir, "second.png");
        for (File file : Arrays.asList(first, second, new File(dir, "notes.txt"))) {
            Files.write(file.toPath(), new byte[]{1, 2, 3});
        }
        Activity activity = Robolectric.setupActivity(Activity_PDF_ImagePicker.class);
        ListView list = activity.findViewById(R.id.lv_pick);
        assertEquals(2, list.getCount());
        // The row order is not assumed: positions are looked up by name, so second.png is tapped
        // before first.jpg.
        List<String> rows = Arrays.asList((String) list.getItemAtPosition(0), (String) list.getItemAtPosition(1));
        list.performItemClick(null, rows.indexOf("second.png"), 0);
        list.performItemClick(null, rows.indexOf("first.jpg"), 0);

        activity.findViewById(R.id.btn_pick).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        ArrayList<Uri> uris = shadowOf(activity).getResultIntent().getParcelableArrayListExtra("uris");
        // The result follows tap order, second then first, not the order of the list.
        assertEquals(Arrays.asList(Uri.fromFile(second), Uri.fromFile(first)), uris);
    }
}
