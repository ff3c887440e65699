/*
 * Callbacks for the tool rows and menu rows of the main screen, implemented by the host activity.
 */
package lib.reader.app.listeners;

import lib.reader.app.utils.AdsManager;

/** The tool and menu entries of the main screen's lists. */
public interface ListActionListener {
    void onCreatePdfClicked();

    void onFileManagerClicked();

    void onScannerClicked();

    void onMergeClicked();

    void openSettings();

    void onExitClicked();

    /**
     * The item carries the package name and label read from the config.
     */
    void onMoreAppClicked(AdsManager.AdItem item);
}
