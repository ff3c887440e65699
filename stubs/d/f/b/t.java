// Stand-in for the obfuscated PDF writer's image (d.f.b.t): OpenPDF's Image.
package d.f.b;

import com.lowagie.text.Element;
import com.lowagie.text.Image;

import java.io.IOException;

public class t implements m {
    private final Image image;

    private t(Image image) {
        this.image = image;
    }

    /** Loads the picture file at path. */
    public static t a(String path) throws IOException {
        return new t(Image.getInstance(path));
    }

    /** Scales to fit into width x height, keeping the aspect ratio. */
    public void a(float width, float height) {
        image.scaleToFit(width, height);
    }

    /** Places the lower left corner at (x, y) on the page. */
    public void d(float x, float y) {
        image.setAbsolutePosition(x, y);
    }

    /** Border sides (15: all four). */
    public void b(int border) {
        image.setBorder(border);
    }

    public void e(float borderWidth) {
        image.setBorderWidth(borderWidth);
    }

    /** Scaled width. */
    public float Z() {
        return image.getScaledWidth();
    }

    /** Scaled height. */
    public float Y() {
        return image.getScaledHeight();
    }

    @Override
    public Element element() {
        return image;
    }
}
