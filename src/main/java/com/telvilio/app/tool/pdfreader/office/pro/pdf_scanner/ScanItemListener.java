/*
 * Ties a FileListAdapter item listener to the ScanHomeFragment it was built with.
 */
package com.telvilio.app.tool.pdfreader.office.pro.pdf_scanner;

/** The scanner screen's listener on its list of created PDFs. */
public class ScanItemListener implements FileListAdapter.ItemListener {
    private final ScanHomeFragment fragment;

    public ScanItemListener(ScanHomeFragment fragment) {
        this.fragment = fragment;
    }
}
