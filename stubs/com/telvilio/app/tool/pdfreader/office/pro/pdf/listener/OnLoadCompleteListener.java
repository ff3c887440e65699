// Stand-in for the PDF viewer library's load listener: told the page count once the document is loaded.
package com.telvilio.app.tool.pdfreader.office.pro.pdf.listener;

public interface OnLoadCompleteListener {
    void loadComplete(int pageCount);
}
