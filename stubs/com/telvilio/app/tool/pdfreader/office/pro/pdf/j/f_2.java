// Stand-in for the PDF viewer library's page-error listener: the 0-based page that could not be read.
package com.telvilio.app.tool.pdfreader.office.pro.pdf.j;

public interface f_2 {
    void b(int page, Throwable error);
}
