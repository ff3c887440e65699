/*
 * Robolectric tests of the scanner screen. capture plays the camera app: it presses add page,
 * takes the capture request the activity started for a result, and writes a JPEG of the given size
 * with an EXIF orientation to the requested output. It then sends back RESULT_OK, or
 * RESULT_CANCELED without writing anything when the width is 0. Saving writes PDFs into PDFReader
 * under external storage, which savedPdfs lists. The finish step goes through an AdsManager
 * listener, so the first test installs a proxy listener that calls finishScanning.
 */
package com.telvilio.app.tool.pdfreader.office.pro.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lowagie.text.pdf.PdfReader;
import com.telvilio.app.tool.pdfreader.office.pro.R;
import com.telvilio.app.tool.pdfreader.office.pro.scanner_pdf.ScannerMainActivity;

import lib.reader.app.utils.AdsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Proxy;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class ScannerTest {

    /** Presses "Add page" and plays the camera app: writes a width x height picture, or cancels. */
    static void capture(ScannerMainActivity activity, int width, int height, int orientation) throws Exception {
        activity.findViewById(R.id.btn_scanner_add).performClick();
        // Removes the request from the shadow. Its intent is passed back to receiveResult so the
        // result matches that request.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.getAction());
        Uri output = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Drops the leading "/root" from the output URI's path to get the file the activity will
        // read.
        File picture = new File(output.getPath().substring("/root".length()));
        if (width > 0) {
            // An all-black RGB image; only its size and its orientation tag matter to the test.
            ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", picture);
            ExifInterface exif = new ExifInterface(picture.getPath());
            // The orientation is added after ImageIO writes the picture, by saving it through
            // ExifInterface.
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
            exif.saveAttributes();
        }
        // A width of 0 means the capture was cancelled and no file was written.
        shadowOf(activity).receiveResult(request, width > 0 ? Activity.RESULT_OK : Activity.RESULT_CANCELED, null);
    }

    static File[] savedPdfs() {
        File[] files = new File(Environment.getExternalStorageDirectory(), "PDFReader").listFiles();
        // listFiles gives null when the folder does not exist, so an empty array is returned and
        // tests can count either way.
        return files != null ? files : new File[0];
    }

    @Test
    public void twoCapturedPagesMakeATwoPagePdfReturnedAsResult() throws Exception {
        ScannerMainActivity activity = Robolectric.setupActivity(ScannerMainActivity.class);
        // MainActivity's part: the ad step for "scanner_finish" ends in finishScanning().
        AdsManager.loadAds(activity, false, (AdsManager.AdsListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{AdsManager.AdsListener.class}, (proxy, method, args) -> {
                    // args[0] is the activity and args[1] the action name, as the cast and
                    // comparison show. Any other call is answered with null.
                    if (method.getName().equals("onAdAction") && "scanner_finish".equals(args[1])) {
                        ((ScannerMainActivity) args[0]).finishScanning();
                    }
                    return null;
                }));
        // Both pictures are 400 by 300, landscape. The second is tagged as rotated 90 degrees.
        capture(activity, 400, 300, ExifInterface.ORIENTATION_NORMAL);
        capture(activity, 400, 300, ExifInterface.ORIENTATION_ROTATE_90);

        LinearLayout pages = activity.findViewById(R.id.lnl_scanner_pages);
        assertEquals(2, pages.getChildCount());
        Drawable upright = ((ImageView) pages.getChildAt(0)).getDrawable();
        Drawable turned = ((ImageView) pages.getChildAt(1)).getDrawable();
        assertTrue(upright.getIntrinsicWidth() > upright.getIntrinsicHeight());
        // The rotated page shows taller than wide, so the thumbnail applies the EXIF rotation and
        // 400 by 300 displays as 300 by 400.
        assertTrue(turned.getIntrinsicWidth() < turned.getIntrinsicHeight());

        activity.findViewById(R.id.btn_scanner_save).performClick();

        File[] pdfs = savedPdfs();
        // Exactly one PDF is saved, with one page per capture.
        assertEquals(1, pdfs.length);
        assertEquals(2, new PdfReader(pdfs[0].getPath()).getNumberOfPages());
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The result's data is the file URI of that saved PDF.
        assertEquals(Uri.fromFile(pdfs[0]), shadowOf(activity).getResultIntent().getData());
    }

    @Test
    public void cancelledCaptureAddsNoPageAndSavingNothingWritesNothing() throws Exception {
        ScannerMainActivity activity = Robolectric.setupActivity(ScannerMainActivity.class);
        capture(activity, 0, 0, 0);
        // The cancelled capture added no page.
        assertEquals(0, ((LinearLayout) activity.findViewById(R.id.lnl_scanner_pages)).getChildCount());

        activity.findViewById(R.id.btn_scanner_save).performClick();

        // Saving with no pages only shows a toast: no PDF is written and the activity stays open.
        assertEquals(activity.getString(R.string.scanner_no_pages), ShadowToast.getTextOfLatestToast());
        assertEquals(0, savedPdfs().length);
        assertFalse(activity.isFinishing());
    }
}
