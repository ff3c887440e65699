// Stand-in for the PDF viewer library's view: lays out one page per PDF page, each showing the text
// OpenPDF extracts from it; load, page change and page errors reach the configured listeners.
package com.telvilio.app.tool.pdfreader.office.pro.pdf;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;
import com.telvilio.app.tool.pdfreader.office.pro.pdf.listener.OnLoadCompleteListener;
import com.telvilio.app.tool.pdfreader.office.pro.pdf.listener.OnPageChangeListener;
import com.telvilio.app.tool.pdfreader.office.pro.pdf.listener.OnPageErrorListener;
import com.telvilio.app.tool.pdfreader.office.pro.pdf.scroll.DefaultScrollHandle;

import java.io.InputStream;

public class PDFView extends FrameLayout {
    /** Text size, in sp, of a page fitted to the view's width (zoom 1). */
    private static final float TEXT_SP = 9f;
    private final Handler ui = new Handler(Looper.getMainLooper());
    private LinearLayout pages;
    private float zoom = 1f;
    private int current;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFFDDDDDD);
    }

    public Configurator fromUri(Uri uri) {
        return new Configurator(uri);
    }

    /** Zooms the pages' text to the given factor; the change is not animated. */
    public void zoomTo(float zoom, boolean animate) {
        this.zoom = zoom;
        for (int i = 0; pages != null && i < pages.getChildCount(); i++) {
            ((TextView) pages.getChildAt(i)).setTextSize(TEXT_SP * zoom);
        }
    }

    /** Configures how one document is shown; load() loads it. */
    public class Configurator {
        private final Uri uri;
        private OnLoadCompleteListener onLoad;
        private OnPageChangeListener onPageChange;
        private OnPageErrorListener onPageError;
        private DefaultScrollHandle handle;
        private boolean swipe = true;
        private boolean horizontal;
        private int spacingDp;

        Configurator(Uri uri) {
            this.uri = uri;
        }

        public Configurator onLoad(OnLoadCompleteListener listener) {
            onLoad = listener;
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener listener) {
            onPageChange = listener;
            return this;
        }

        public Configurator onPageError(OnPageErrorListener listener) {
            onPageError = listener;
            return this;
        }

        public Configurator scrollHandle(DefaultScrollHandle scrollHandle) {
            handle = scrollHandle;
            return this;
        }

        /** Whether the user can scroll through the pages. */
        public Configurator enableSwipe(boolean enableSwipe) {
            swipe = enableSwipe;
            return this;
        }

        /** Pages side by side when true, one under another when false. */
        public Configurator swipeHorizontal(boolean swipeHorizontal) {
            horizontal = swipeHorizontal;
            return this;
        }

        /** Space between pages, in dp. */
        public Configurator spacing(int spacing) {
            spacingDp = spacing;
            return this;
        }

        /** Reads the pages' text off the main thread, then lays the pages out on it. */
        public void load() {
            ContentResolver resolver = getContext().getContentResolver();
            new Thread(() -> {
                String[] texts = null;
                Throwable[] errors = null;
                Throwable failure = null;
                try (InputStream in = resolver.openInputStream(uri)) {
                    PdfReader reader = new PdfReader(in);
                    PdfTextExtractor extractor = new PdfTextExtractor(reader);
                    texts = new String[reader.getNumberOfPages()];
                    errors = new Throwable[texts.length];
                    for (int i = 0; i < texts.length; i++) {
                        try {
                            texts[i] = extractor.getTextFromPage(i + 1);
                        } catch (Exception e) {
                            errors[i] = e;
                        }
                    }
                    reader.close();
                } catch (Exception e) {
                    failure = e;
                }
                String[] t = texts;
                Throwable[] errs = errors;
                Throwable f = failure;
                ui.post(() -> show(t, errs, f));
            }).start();
        }

        private void show(String[] texts, Throwable[] errors, Throwable failure) {
            removeAllViews();
            pages = null;
            if (failure != null) {
                // A document that can't be read is reported as an error of its first page.
                if (onPageError != null) onPageError.onPageError(0, failure);
                return;
            }
            float density = getResources().getDisplayMetrics().density;
            int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
            int gap = (int) (spacingDp * density);
            FrameLayout scroller = horizontal ? new HorizontalScrollView(getContext()) : new ScrollView(getContext());
            pages = new LinearLayout(getContext());
            pages.setOrientation(horizontal ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
            for (int i = 0; i < texts.length; i++) {
                TextView page = new TextView(getContext());
                page.setBackgroundColor(Color.WHITE);
                page.setTextColor(Color.BLACK);
                page.setTextSize(TEXT_SP * zoom);
                page.setPadding(gap * 2, gap * 2, gap * 2, gap * 2);
                page.setMinHeight((int) (width * 1.414f));
                // Only the extracted text is shown, unlike a PDF viewer, which draws each page
                // with its images, fonts and layout.
                page.setText(texts[i]);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        horizontal ? width : ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 0, horizontal ? gap : 0, horizontal ? 0 : gap);
                pages.addView(page, params);
                if (errors[i] != null && onPageError != null) onPageError.onPageError(i, errors[i]);
            }
            scroller.addView(pages);
            if (!swipe) scroller.setOnTouchListener((v, event) -> true);
            scroller.setOnScrollChangeListener((v, x, y, oldX, oldY) -> track(horizontal ? x : y));
            pages.addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) ->
                    track(horizontal ? scroller.getScrollX() : scroller.getScrollY()));
            addView(scroller);
            if (handle != null) {
                addView(handle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
            }
            current = -1;
            if (onLoad != null) onLoad.loadComplete(texts.length);
            track(0);
        }

        /**
         * The current page is the last one whose start lies above the middle of the viewport; the
         * first until the pages are laid out.
         */
        private void track(int offset) {
            int middle = offset + (horizontal ? getWidth() : getHeight()) / 2;
            int page = 0;
            for (int i = 1; pages.isLaidOut() && i < pages.getChildCount(); i++) {
                View v = pages.getChildAt(i);
                if ((horizontal ? v.getLeft() : v.getTop()) <= middle) page = i;
            }
            if (page == current) return;
            current = page;
            if (handle != null) handle.setPage(page, pages.getChildCount());
            if (onPageChange != null) onPageChange.onPageChanged(page, pages.getChildCount());
        }
    }
}
