// Stand-in for the obfuscated PDF writer's rectangle (d.f.b.l0): OpenPDF's Rectangle.
package d.f.b;

import com.lowagie.text.Rectangle;

public class l0 extends Rectangle {
    public l0(Rectangle rectangle) {
        super(rectangle);
    }

    /** Width. */
    public float B() {
        return getWidth();
    }

    /** Height. */
    public float w() {
        return getHeight();
    }
}
