// Stand-in for the PDF viewer library's scroll handle: a label on the viewer's edge showing "page / count".
package com.telvilio.app.tool.pdfreader.office.pro.pdf.scroll;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

public class DefaultScrollHandle extends TextView {
    public DefaultScrollHandle(Context context) {
        super(context);
        setBackgroundColor(0xCC333333);
        setTextColor(Color.WHITE);
        setPadding(16, 8, 16, 8);
    }

    public void setPage(int page, int pageCount) {
        setText((page + 1) + " / " + pageCount);
    }
}
