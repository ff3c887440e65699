// Stand-in for the PDF viewer library's page-change listener: 0-based page and page count.
package com.telvilio.app.tool.pdfreader.office.pro.pdf.j;

public interface e_2 {
    void a(int page, int pageCount);
}
