// Stand-in for the obfuscated PDF writer's element type (d.f.b.m): an OpenPDF Element.
package d.f.b;

import com.lowagie.text.Element;

public interface m {
    Element element();
}
