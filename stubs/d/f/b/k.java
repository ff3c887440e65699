// Stand-in for the obfuscated PDF writer's document (d.f.b.k): OpenPDF's Document.
package d.f.b;

import com.lowagie.text.Document;

public class k extends Document {
    public k(l0 pageSize, float marginLeft, float marginRight, float marginTop, float marginBottom) {
        super(pageSize, marginLeft, marginRight, marginTop, marginBottom);
    }

    /** The page size. */
    public l0 g() {
        return new l0(getPageSize());
    }

    /** Adds an element to the current page. */
    public boolean a(m element) {
        return add(element.element());
    }

    /** Starts a new page. */
    public boolean a() {
        return newPage();
    }
}
