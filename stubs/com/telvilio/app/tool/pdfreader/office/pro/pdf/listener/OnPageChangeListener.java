// Stand-in for the PDF viewer library's page-change listener: 0-based page and page count.
package com.telvilio.app.tool.pdfreader.office.pro.pdf.listener;

public interface OnPageChangeListener {
    void onPageChanged(int page, int pageCount);
}
