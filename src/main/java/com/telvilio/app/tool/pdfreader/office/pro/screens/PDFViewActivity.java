/*
 * Shows a PDF that arrives through an ACTION_VIEW intent, with a slide-up menu that offers color
 * overlays, a night-mode filter, a brightness slider, sharing and bookmarking. onCreate runs
 * initData first, which derives file, fileUri and fileName from the intent. It then runs
 * initViews, which binds views, sends their clicks to onClick, restores the bookmark icon state
 * and loads the document into pdfView. onClick and onBackPressed share the moreMenuOpen flag, so
 * Back closes the menu before it leaves the screen. On leaving, the result code tells whether the
 * bookmark was toggled, and onDestroy stops BackgroundService.
 */
package com.telvilio.app.tool.pdfreader.office.pro.screens;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.multidex.MultiDex;

import com.facebook.android.gms.ads.m;
import com.telvilio.app.tool.pdfreader.office.pro.R;
import com.telvilio.app.tool.pdfreader.office.pro.pdf.PDFView;
import com.telvilio.app.tool.pdfreader.office.pro.pdf.listener.OnLoadCompleteListener;
import com.telvilio.app.tool.pdfreader.office.pro.pdf.listener.OnPageChangeListener;
import com.telvilio.app.tool.pdfreader.office.pro.pdf.listener.OnPageErrorListener;
import com.telvilio.app.tool.pdfreader.office.pro.pdf.scroll.DefaultScrollHandle;

import lib.reader.app.service.BackgroundService;
import lib.reader.app.service.listener.ServiceListener;
import lib.reader.app.utils.AdsManager;
import lib.reader.app.utils.AnimationUtil;
import lib.reader.app.utils.BookmarkManager;
import lib.reader.app.utils.ResourceUtil;
import lib.reader.app.utils.ScreenHelper;

import java.io.File;
import java.util.ArrayList;

public class PDFViewActivity extends AppCompatActivity
        implements View.OnClickListener, OnPageChangeListener, OnLoadCompleteListener, OnPageErrorListener, ServiceListener {
    private static final String TAG = PDFViewActivity.class.getName();
    private File file;
    private String fileName;
    private Uri fileUri;
    /**
     * Set to this in onCreate; stopBackgroundService reports through it, so it must be assigned
     * before onDestroy runs.
     */
    private ServiceListener callback;
    ImageView shareButton;
    /**
     * Open or closed state of moreLayout; showMoreMenu and hideMoreMenu each negate it rather than
     * assign it.
     */
    private boolean moreMenuOpen = false;
    private PDFView pdfView;
    private LinearLayout moreLayout;
    private LinearLayout bannerAdsLayout;
    private ImageView bookmarkButton;
    private RelativeLayout filterLayout;
    private EditText searchEditText;
    private LinearLayout searchListLayout;
    /**
     * Only the value "vertical" makes applyViewMode do anything.
     */
    private String viewMode = "vertical";
    private ImageView favoriteButton;
    /**
     * Stays 0 until the bookmark button is tapped once, then 1; onBackPressed turns it into
     * RESULT_OK even if a second tap restored the original state.
     */
    private int bookmarkChanged = 0;

    /**
     * MultiDex.install runs after super so that the base context is already attached.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        MultiDex.install(this);
    }

    /**
     * setContentView must come before initViews, which looks up views, and initData must come
     * before initViews, which reads file and fileName.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        m.loadAds(this);
        ScreenHelper.setup(this);
        setContentView(ResourceUtil.getLayoutId(this, "screen_view_pdf"));
        try {
            callback = this;
        } catch (ClassCastException e2) {
            e2.printStackTrace();
        }
        initData();
        initViews();
    }

    /**
     * Builds a vertically scrolling viewer with this activity as the page-change, load and
     * page-error listener, starts the load, then asks for an animated zoom to 2.0.
     */
    private void openDocument(Uri fileUri) {
        PDFView.Configurator builder = pdfView.fromUri(fileUri);
        builder.onPageChange(this);
        builder.enableSwipe(true);
        builder.onLoad(this);
        builder.scrollHandle(new DefaultScrollHandle(this));
        builder.spacing(5);
        builder.onPageError(this);
        builder.swipeHorizontal(false);
        builder.load();
        pdfView.zoomTo(2.0f, true);
    }

    @Override
    public void loadComplete(int pageCount) {
    }

    /**
     * Any mode other than "vertical" leaves pdfView's visibility unchanged.
     */
    private void applyViewMode(String viewMode) {
        if ("vertical".equals(viewMode)) {
            pdfView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onServiceStateChanged(boolean w) {
    }

    @Override
    public void onPageChanged(int page, int pageCount) {
    }

    @Override
    public void onPageError(int page, Throwable error) {
    }

    /**
     * Dispatches on the view id; the search, favorite and moreLayout views are registered as well
     * but match no case here, so a tap on them does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_pdf_view_activity__back:
                onBackPressed();
                break;
            case R.id.img_pdf_view_activity__more:
                // The more button toggles the menu; the return after opening has the same effect
                // as the break, since nothing follows the switch.
                if (moreMenuOpen) {
                    hideMoreMenu();
                } else {
                    showMoreMenu();
                    return;
                }
                break;
            case R.id.img_pdf_view_activity__share:
                // The button stays disabled during the 1500 ms delay, so repeated taps do not
                // stack choosers. It is re-enabled once startActivity returns or the block throws.
                shareButton.setEnabled(false);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Intent shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("application/pdf");
                            Uri uri;
                            try {
                                // FileProvider resolves the file against the given authority; if
                                // that throws, the share falls back to a plain file Uri.
                                uri = FileProvider.getUriForFile(PDFViewActivity.this, "com.telvilio.app.tool.pdfreader.office.pro.provider", file);
                            } catch (Exception e) {
                                uri = Uri.fromFile(file);
                            }
                            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                            PDFViewActivity.this.startActivity(Intent.createChooser(shareIntent, "Share Document!"));
                            shareButton.setEnabled(true);
                        } catch (Exception e) {
                            e.printStackTrace();
                            shareButton.setEnabled(true);
                        }
                    }
                }, 1500);
                break;
            // Each color button replaces filterLayout's whole background with a solid color, which
            // also drops the night-mode drawable if it was set.
            case R.id.img_pdf_view_activity__color_one:
                filterLayout.setBackgroundColor(getResources().getColor(R.color.col_shape_one));
                break;
            case R.id.img_pdf_view_activity__color_two:
                filterLayout.setBackgroundColor(getResources().getColor(R.color.col_shape_two));
                break;
            case R.id.img_pdf_view_activity__color_three:
                filterLayout.setBackgroundColor(getResources().getColor(R.color.col_shape_three));
                break;
            case R.id.img_pdf_view_activity__color_four:
                filterLayout.setBackgroundColor(getResources().getColor(R.color.col_shape_four));
                break;
            case R.id.img_pdf_view_activity__color_five:
                filterLayout.setBackgroundColor(getResources().getColor(R.color.col_shape_five));
                break;
            case R.id.img_pdf_view_activity__color_six:
                filterLayout.setBackgroundColor(getResources().getColor(R.color.col_shape_six));
                break;
            case R.id.img_pdf_view_activity__color_seven:
                filterLayout.setBackgroundColor(getResources().getColor(R.color.col_shape_seven));
                break;
            // The search panel's exit button routes through hideMoreMenu and so flips moreMenuOpen
            // as well.
            case R.id.img_layout_search_in_pdf_view__exit:
                hideMoreMenu();
                break;
            case R.id.img_layout_search_in_pdf_view__clear:
                searchEditText.setText("");
                break;
        }
    }

    /**
     * Only ACTION_VIEW intents fill the fields; for any other action file, fileUri and fileName
     * stay null. fileName is the last segment of the URI path, for example
     * /storage/docs/report.pdf gives report.pdf.
     */
    private void initData() {
        Intent intent = getIntent();
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            fileUri = intent.getData();
            file = new File(fileUri.getPath());
            fileName = file.getName();
        }
    }

    /**
     * Every view is found by its resource name through ResourceUtil instead of a generated id.
     */
    private void initViews() {
        ImageView moreButton = findViewById(ResourceUtil.getId(this, "img_pdf_view_activity__more"));
        ImageView searchButton = findViewById(ResourceUtil.getId(this, "img_pdf_view_activity__search"));
        ImageView colorOne = findViewById(ResourceUtil.getId(this, "img_pdf_view_activity__color_one"));
        ImageView colorTwo = findViewById(ResourceUtil.getId(this, "img_pdf_view_activity__color_two"));
        ImageView colorThree = findViewById(ResourceUtil.getId(this, "img_pdf_view_activity__color_three"));
        ImageView colorFour = findViewById(ResourceUtil.getId(this, "img_pdf_view_activity__color_four"));
        ImageView colorFive = findViewById(ResourceUtil.getId(this, "img_pdf_view_activity__color_five"));
        ImageView colorSix = findViewById(ResourceUtil.getId(this, "img_pdf_view_activity__color_six"));
        ImageView colorSeven = findViewById(ResourceUtil.getId(this, "img_pdf_view_activity__color_seven"));
        ImageView backButton = findViewById(ResourceUtil.getId(this, "img_pdf_view_activity__back"));
        ImageView exitSearchButton = findViewById(ResourceUtil.getId(this, "img_layout_search_in_pdf_view__exit"));
        ImageView clear = findViewById(ResourceUtil.getId(this, "img_layout_search_in_pdf_view__clear"));
        favoriteButton = findViewById(ResourceUtil.getId(this, "img_pdf_view_activity__favorite"));
        shareButton = findViewById(ResourceUtil.getId(this, "img_pdf_view_activity__share"));
        bookmarkButton = findViewById(ResourceUtil.getId(this, "img_add_bookmark"));
        ((TextView) findViewById(ResourceUtil.getId(this, "tv_pdf_view_activity__title"))).setText(fileName);
        Switch nightModeSwitch = findViewById(ResourceUtil.getId(this, "sw_pdf_view_activity__on_of_night_mode"));
        SeekBar brightNessSeekBar = findViewById(ResourceUtil.getId(this, "sb_pdf_view_activity__brightness"));
        moreLayout = findViewById(ResourceUtil.getId(this, "lnl_pdf_view_activity__layout_more"));
        pdfView = findViewById(ResourceUtil.getId(this, "pdfv_pdf_view_activity_view_vertical"));
        filterLayout = findViewById(ResourceUtil.getId(this, "rlt_activity_pdf_view__filter"));
        searchEditText = findViewById(ResourceUtil.getId(this, "edt_layout_search_in_pdf_view__search_text"));
        searchListLayout = findViewById(ResourceUtil.getId(this, "lnl_layout_list_search_from_text__list"));
        // The menu starts hidden, which matches the initial moreMenuOpen value of false.
        moreLayout.setVisibility(View.GONE);
        moreLayout.setOnClickListener(this);
        favoriteButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        exitSearchButton.setOnClickListener(this);
        clear.setOnClickListener(this);
        colorOne.setOnClickListener(this);
        colorTwo.setOnClickListener(this);
        colorThree.setOnClickListener(this);
        colorFour.setOnClickListener(this);
        colorFive.setOnClickListener(this);
        colorSix.setOnClickListener(this);
        colorSeven.setOnClickListener(this);
        bannerAdsLayout = findViewById(ResourceUtil.getId(this, "lnl_banner_ads"));
        AdsManager.showBanner(this, bannerAdsLayout);
        // Declared final so that the bookmark click listener below can capture it.
        final BookmarkManager bookmarkManager = new BookmarkManager(this);
        ArrayList<File> myBookmark = bookmarkManager.getBookmarks(this);
        // Compares absolute paths against every stored bookmark; duplicate entries only raise the
        // count, and only whether it is above zero matters. Level 2 marks the file as bookmarked
        // and level 1 as not; when the list is null no level is set.
        int matched = 0;
        if (myBookmark != null) {
            for (int i = 0; i < myBookmark.size(); i++) {
                if (file.getAbsolutePath().equals(myBookmark.get(i).getAbsolutePath())) {
                    matched++;
                }
            }
            bookmarkButton.setImageLevel(matched > 0 ? 2 : 1);
        }
        bookmarkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The drawable level is the only record of the bookmarked state here, so the icon
                // and the stored list must stay in step.
                if (bookmarkButton.getDrawable().getLevel() == 2) {
                    bookmarkButton.setImageLevel(1);
                    bookmarkManager.removeBookmark(PDFViewActivity.this, file);
                } else {
                    bookmarkButton.setImageLevel(2);
                    bookmarkManager.addBookmark(PDFViewActivity.this, file);
                }
                bookmarkChanged = 1;
            }
        });
        // Checking the switch puts the night-mode drawable on filterLayout, and unchecking it
        // clears the background; a later color tap overrides either one.
        nightModeSwitch.setOnCheckedChangeListener((compoundButton, b) -> filterLayout.setBackground(b ? getResources().getDrawable(ResourceUtil.getDrawableId(this, "filter_night_mode")) : null));
        // A maximum of 255 matches one ARGB channel; the progress becomes the red channel, with
        // green and blue fixed at 100 and alpha at 255. For example, progress 200 gives argb(255,
        // 200, 100, 100).
        brightNessSeekBar.setMax(255);
        brightNessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                filterLayout.setBackgroundColor(Color.argb(255, progress, 100, 100));
            }
        });
        // A load failure is only printed, which leaves the viewer empty while the rest of the
        // screen keeps working.
        try {
            openDocument(fileUri);
        } catch (Exception e) {
            e.printStackTrace();
        }
        applyViewMode(viewMode);
        searchEditText.setOnKeyListener((v, keyCode, event) -> {
            // Only an Enter press is consumed; every other key goes to the EditText.
            if (event.getAction() != KeyEvent.ACTION_DOWN || keyCode != KeyEvent.KEYCODE_ENTER) {
                return false;
            }
            hideSearchPanel();
            return true;
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        // Ads are resumed before super.onResume and paused before super.onPause.
        AdsManager.resumeAds();
        super.onResume();
    }

    @Override
    protected void onPause() {
        AdsManager.pauseAds();
        super.onPause();
    }

    /**
     * The first Back press only closes an open menu; the result code is set before super finishes
     * the activity.
     */
    @Override
    public void onBackPressed() {
        if (moreMenuOpen) {
            hideMoreMenu();
            return;
        }
        setResult(bookmarkChanged == 0 ? RESULT_CANCELED : RESULT_OK);
        super.onBackPressed();
    }

    private void hideMoreMenu() {
        // Slides moreLayout down from offset 0 to its own height over 200, the same duration
        // showMoreMenu uses.
        AnimationUtil.getInstance().slideDown(moreLayout, 0.0f, moreLayout.getHeight(), 200);
        moreMenuOpen = !moreMenuOpen;
    }

    private void showMoreMenu() {
        AnimationUtil.getInstance().slideUp(moreLayout, moreLayout.getHeight(), 0.0f, 200);
        moreMenuOpen = !moreMenuOpen;
    }

    /**
     * Hides the soft keyboard first, if the input service is available, and then animates the
     * search result list out.
     */
    private void hideSearchPanel() {
        InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
        }
        AnimationUtil.getInstance().slideList(searchListLayout, searchListLayout.getHeight(), 0.0f, 200);
    }

    /**
     * Stops the service, then reports false through callback; with callback being this activity,
     * that report reaches the empty onServiceStateChanged.
     */
    public void stopBackgroundService() {
        stopService(new Intent(this, BackgroundService.class));
        callback.onServiceStateChanged(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopBackgroundService();
    }
}
