// Stand-in for the office-document viewer library: reads a document's text with Apache POI (doc,
// docx, xls, xlsx, ppt, pptx) or as plain text, and shows it as pages in a scrolling view.
package com.wxiwei.office;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import org.apache.poi.extractor.ExtractorFactory;
import org.apache.poi.extractor.POITextExtractor;
import org.apache.poi.util.DefaultTempFileCreationStrategy;
import org.apache.poi.util.TempFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public abstract class IOffice {
    private static final int LINES_PER_PAGE = 40;
    private static final int CHARS_PER_PAGE = 2000;
    private static final float TEXT_SP = 14f;
    /** 0: pages side by side, scrolled horizontally; 1: pages one under another. */
    private byte layout = 1;
    private PageView view;
    private final Control control = new Control();

    public abstract Activity getActivity();

    public abstract String getAppName();

    public abstract File getTemporaryDirectory();

    /** Called on the UI thread once the document's view exists (getView()). */
    public abstract void openFileFinish();

    /** Called on the UI thread after openFileFinish, once the pages are laid out. */
    public void completeLayout() {
    }

    /** Called when the current page changes. */
    public boolean isChangePage() {
        return true;
    }

    public void setPageLayout(byte layout) {
        this.layout = layout;
    }

    public PageView getView() {
        return view;
    }

    public Control getControl() {
        return control;
    }

    /** Reads the file off the UI thread; an unreadable file opens with no pages. */
    public void openFile(String path) {
        Activity activity = getActivity();
        TempFile.setTempFileCreationStrategy(new DefaultTempFileCreationStrategy(getTemporaryDirectory()));
        new Thread(() -> {
            List<String> pages = new ArrayList<>();
            try {
                paginate(read(path), pages);
            } catch (Exception e) {
                e.printStackTrace();
            }
            activity.runOnUiThread(() -> {
                // Each page is plain extracted text, whereas the office viewer library draws the
                // document with its formatting, tables and images.
                view = new PageView(activity, pages, layout == 0);
                openFileFinish();
                completeLayout();
            });
        }).start();
    }

    private static String read(String path) throws Exception {
        String name = path.toLowerCase();
        String ext = name.substring(name.lastIndexOf('.') + 1);
        if (!List.of("doc", "docx", "xls", "xlsx", "ppt", "pptx").contains(ext)) {
            return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
        }
        try (InputStream in = new FileInputStream(path); POITextExtractor extractor = ExtractorFactory.createExtractor(in)) {
            return extractor.getText();
        }
    }

    private static void paginate(String text, List<String> pages) {
        StringBuilder page = new StringBuilder();
        int lines = 0;
        for (String line : text.split("\r?\n")) {
            if (lines == LINES_PER_PAGE || (lines > 0 && page.length() + line.length() > CHARS_PER_PAGE)) {
                pages.add(page.toString());
                page.setLength(0);
                lines = 0;
            }
            page.append(lines++ > 0 ? "\n" : "").append(line);
        }
        if (page.toString().trim().length() > 0 || pages.isEmpty()) pages.add(page.toString());
    }

    /** 1-based view of the current page. */
    public class Control {
        public int getCurrentViewIndex() {
            return view == null ? 0 : view.current + 1;
        }
    }

    /** The document's pages, in a scroll view that follows the current page. */
    public class PageView extends FrameLayout {
        private final LinearLayout pages;
        private final FrameLayout scroller;
        private final boolean horizontal;
        private int current;
        private boolean scrollPending;

        PageView(Context context, List<String> texts, boolean horizontal) {
            super(context);
            this.horizontal = horizontal;
            setBackgroundColor(0xFFDDDDDD);
            int width = context.getResources().getDisplayMetrics().widthPixels;
            int gap = (int) (8 * context.getResources().getDisplayMetrics().density);
            scroller = horizontal ? new HorizontalScrollView(context) : new ScrollView(context);
            pages = new LinearLayout(context);
            pages.setOrientation(horizontal ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
            for (String text : texts) {
                TextView page = new TextView(context);
                page.setBackgroundColor(Color.WHITE);
                page.setTextColor(Color.BLACK);
                page.setTextSize(TEXT_SP);
                page.setPadding(gap * 2, gap * 2, gap * 2, gap * 2);
                page.setMinHeight((int) (width * 1.414f));
                page.setText(text);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        horizontal ? width - 2 * gap : ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(gap, gap, gap, gap);
                pages.addView(page, params);
            }
            scroller.addView(pages);
            scroller.setOnScrollChangeListener((v, x, y, oldX, oldY) -> {
                int middle = horizontal ? x + getWidth() / 2 : y + getHeight() / 2;
                int page = 0;
                for (int i = 1; i < pages.getChildCount(); i++) {
                    if ((horizontal ? pages.getChildAt(i).getLeft() : pages.getChildAt(i).getTop()) <= middle) page = i;
                }
                changePage(page);
            });
            pages.addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> {
                if (scrollPending) post(this::scrollToCurrent);
                scrollPending = false;
            });
            addView(scroller);
        }

        public int getPageCount() {
            return pages.getChildCount();
        }

        /** Shows the page at the 0-based index; before the pages are laid out, once they are. */
        public void setCurrentIndex(int index) {
            changePage(index);
            if (pages.isLaidOut()) {
                scrollToCurrent();
            } else {
                scrollPending = true;
            }
        }

        private void scrollToCurrent() {
            View page = pages.getChildAt(current);
            scroller.scrollTo(horizontal ? page.getLeft() : 0, horizontal ? 0 : page.getTop());
        }

        /** Sets the pages' text size to the zoom factor; the change is not animated. */
        public void setZoom(float zoom, boolean animate) {
            for (int i = 0; i < pages.getChildCount(); i++) {
                ((TextView) pages.getChildAt(i)).setTextSize(TEXT_SP * zoom);
            }
        }

        private void changePage(int page) {
            if (page == current) return;
            current = page;
            isChangePage();
        }
    }
}
