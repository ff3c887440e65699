// Stand-in for the PDF viewer library's page-error listener: the 0-based page that could not be read.
package com.telvilio.app.tool.pdfreader.office.pro.pdf.listener;

public interface OnPageErrorListener {
    void onPageError(int page, Throwable error);
}
