// Stand-in for the obfuscated PDF writer's page sizes (d.f.b.i0): OpenPDF's PageSize.
package d.f.b;

import com.lowagie.text.PageSize;

public final class i0 {
    /** A4. */
    public static final l0 a = new l0(PageSize.A4);

    private i0() {
    }
}
