// Stand-in for the obfuscated PDF writer's writer (d.f.b.b1.c4): OpenPDF's PdfWriter.
package d.f.b.b1;

import com.lowagie.text.Document;
import com.lowagie.text.pdf.PdfWriter;

import java.io.OutputStream;

public final class c4 {
    private c4() {
    }

    /** Makes the document write its pages to out. */
    public static PdfWriter a(Document document, OutputStream out) {
        return PdfWriter.getInstance(document, out);
    }
}
