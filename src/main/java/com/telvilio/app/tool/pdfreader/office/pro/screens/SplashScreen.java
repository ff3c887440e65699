/*
 * Shows a three-page onboarding pager on first launch, or a splash view on later launches, then
 * sends the user onward after a storage permission check. onCreate wires the ViewPager to
 * IntroPagerAdapter, IntroPageTransformer and a row of dots. Next past the last page, Skip, the
 * in-page start button and a non-first launch all lead to checkPermissionsAndLaunch. Once read
 * access is held, launchMain either opens MainActivity after a short delay or, when the intent
 * carries a file and a page number, starts ads and opens that file when the ads callback fires.
 * pageNum doubles as the switch that forwards lifecycle calls to AdsManager.
 */
package com.telvilio.app.tool.pdfreader.office.pro.screens;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.compat.Config;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.telvilio.app.tool.pdfreader.office.pro.R;

import docs.office.app.prefs.IntroPreferences;
import lib.reader.app.utils.AdsManager;
import lib.reader.app.utils.Analytics;
import lib.reader.app.utils.BookmarkManager;
import lib.reader.app.utils.ResourceUtil;

import common.base.setup.LegacyInitializer;

import java.io.File;
import java.util.ArrayList;

import me.relex.circleindicator.CircleIndicator;

public class SplashScreen extends AppCompatActivity
{
    /**
     * Created in onCreate; its first-time-launch flag chooses intro or splash, and it is set to
     * false just before MainActivity starts so later launches skip the intro.
     */
    IntroPreferences introPrefs;

     /**
      * Emptied and refilled by buildDots on every page selection.
      */
     LinearLayout dotsContainer;

     /**
      * One TextView per entry of introLayouts, recreated by each buildDots call.
      */
     TextView[] dots;

     TextView skipButton;
     TextView nextButton;

     ViewPager viewPager;

     /**
      * Its page count comes from the length of the first icon array (see getCount), not from
      * introLayouts.
      */
     IntroPagerAdapter introAdapter;

     /**
      * Three layout ids; the length decides the dot count, the last-page test in the listener and
      * the bound in onNextClicked. The pager's own count comes from the icon arrays, so both
      * lengths need to match for the last-page labels to line up with the last page.
      */
     int[] introLayouts;

     private RelativeLayout skipNextLayout;
     private RelativeLayout splashLayout, introLayout;

    {
        // An instance initializer, so this runs as part of constructing the activity, before the
        // framework calls onCreate.
        new LegacyInitializer();
    }

    /**
     * Bound to the same pager in onCreate so its dots follow page changes.
     */
    private CircleIndicator indicator;
    /**
     * When true the three Compat setters do nothing, so pages slide without the parallax and
     * fades; its only writer in this class is onRestoreInstanceState, and onSaveInstanceState
     * carries it across recreation.
     */
    private boolean animationDisabled;
    /**
     * -1 means the intent carried no page number. Any other value makes launchMain initialise ads
     * and makes onPause, onResume and onDestroy forward to AdsManager.
     */
    int pageNum = -1;
    /**
     * Matched against the code passed back in onRequestPermissionsResult; results with other codes
     * are ignored there.
     */
    private int permissionRequestCode = 123;
    /**
     * Built from the intent's "fileName" extra in launchMain and read later by openSelectedFile.
     */
    File selectedFile;
    BookmarkManager fileManager;

    /**
     * Layouts, ids and colors are resolved by name through ResourceUtil, while the adapter and the
     * transformer use generated R ids directly.
     */
    @Override
    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setContentView(ResourceUtil.getLayoutId(this, "splash_screen"));
        this.splashLayout = findViewById(ResourceUtil.getId(this, "rll_splash"));
        this.introLayout = findViewById(ResourceUtil.getId(this, "rll_intro"));
        indicator = findViewById(ResourceUtil.getId(this, "circle_indicator"));

        // Intro is the default; the first-launch check below may swap the two views.
        splashLayout.setVisibility(View.GONE);
        introLayout.setVisibility(View.VISIBLE);

        viewPager = findViewById(ResourceUtil.getId(this, "view_pager"));
        this.dotsContainer = findViewById(ResourceUtil.getId(this, "layoutBars"));
        skipButton = findViewById(ResourceUtil.getId(this, "skip"));
        nextButton = findViewById(ResourceUtil.getId(this, "next"));
        skipNextLayout = findViewById(ResourceUtil.getId(this, "rll_skip_next"));
        // Three intro pages; this array is read only for its length and by LayoutPagerAdapter.
        int[] intArray = new int[3];
        intArray[0] = ResourceUtil.getLayoutId(this, "intro_screen1");
        intArray[1] = ResourceUtil.getLayoutId(this, "intro_screen2");
        intArray[2] = ResourceUtil.getLayoutId(this, "intro_screen3");
        this.introLayouts = intArray;

        // Eighteen typed-array ids: fifteen icon arrays, then titles, hints and page backgrounds.
        // Page i takes element i from every one of them.
        introAdapter = new IntroPagerAdapter(R.array.icons, R.array.icons2, R.array.icons3, R.array.icons4, R.array.icons5, R.array.icons6, R.array.icons7, R.array.icons1_1, R.array.icons1_2, R.array.icons1_3, R.array.icons1_4, R.array.icons1_5, R.array.icons1_6, R.array.icons1_7, R.array.icons1_8, R.array.titles, R.array.hints, R.array.landing_bg_drawable);
        viewPager.setAdapter(introAdapter);
        // The true argument asks ViewPager to draw pages in reverse order, which is needed when
        // pages overlap because the transformer shifts them.
        viewPager.setPageTransformer(true, new IntroPageTransformer());
        indicator.setViewPager(viewPager);
        introPrefs = new IntroPreferences(this);
        viewPager.addOnPageChangeListener(pageChangeListener);
        // On a repeat launch the intro is hidden at once and the permission check runs straight
        // from onCreate.
        if (!introPrefs.isFirstTimeLaunch()){
            introLayout.setVisibility(View.GONE);
            splashLayout.setVisibility(View.VISIBLE);
            this.checkPermissionsAndLaunch();
        }else {
            introLayout.setVisibility(View.VISIBLE);
            splashLayout.setVisibility(View.GONE);

        }
        // The first page's dot is lit in both branches, even when the intro is hidden.
        buildDots(0);
        this.nextButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onNextClicked();
            }
        });
        this.skipButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SplashScreen.this.onSkipClicked();
            }
        });

    }

    /**
     * Rebuilds every dot on each call: all are created transparent, then the one at index current
     * turns white. With three layouts and current 1, dots 0 and 2 stay transparent and dot 1 is
     * white. current has to be below introLayouts.length or the array index fails.
     */
    private void buildDots(int current) {
        dots = new TextView[introLayouts.length];
        dotsContainer.removeAllViews();

        for (int i = 0; i < dots.length; i++) {
            dots[i] = new TextView(this);
            dots[i].setTextSize(100);
            dots[i].setText(Html.fromHtml("\u00af"));
            dotsContainer.addView(dots[i]);
            dots[i].setTextColor(getResources().getColor(ResourceUtil.getColorId(SplashScreen.this,"transparent")));
        }

        if (dots.length > 0) {
            dots[current].setTextColor(getResources().getColor(ResourceUtil.getColorId(SplashScreen.this,"white")));
        }
    }

    /**
     * Offsets the pager's current page; on page 1 with a delta of 1 this gives 2.
     */
    private int getRelativeItem(int deltaPosition) {
        return viewPager.getCurrentItem() + deltaPosition;
    }


    /**
     * With three layouts, Next on page 1 moves to 2, while Next on page 2 gives 3, which fails the
     * bound and starts the permission check instead. showIntroImages acts on the views of the page
     * the adapter built most recently.
     */
    public void onNextClicked() {
        int nextSlide = getRelativeItem(1);
        if (nextSlide < introLayouts.length) {
            viewPager.setCurrentItem(nextSlide);
            introAdapter.showIntroImages();
        } else {
            checkPermissionsAndLaunch();
        }
    }

    /**
     * Skips the remaining pages and goes straight to the permission check.
     */
    public void onSkipClicked() {
        checkPermissionsAndLaunch();
    }

    /**
     * Page 0 shows the landing slides and hides the intro images, page 1 swaps them, and later
     * pages let the pager keep up to three pages on each side alive. The last page hides Skip,
     * relabels Next with the "start" string and makes the skip/next row invisible; any earlier
     * page restores all three.
     */
    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        public void onPageSelected(int position) {
            buildDots(position);
            if (position == 0) {
                introAdapter.showLandingSlides();
                introAdapter.hideIntroImages();
            } else if (position == 1) {
                introAdapter.showIntroImages();
            } else {
                viewPager.setOffscreenPageLimit(3);
            }

            if (position == introLayouts.length - 1) {

                skipNextLayout.setVisibility(View.INVISIBLE);
                nextButton.setText(getString(ResourceUtil.getStringId(SplashScreen.this, "start")));
                skipButton.setVisibility(View.GONE);
            } else {
                skipNextLayout.setVisibility(View.VISIBLE);
                nextButton.setText(getString(ResourceUtil.getStringId(SplashScreen.this, "next")));
                skipButton.setVisibility(View.VISIBLE);
            }
        }

        // Called repeatedly during every drag, so any scroll makes the intro images visible and
        // hides the slides through revealIntroImages.
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            introAdapter.revealIntroImages();
        }

        public void onPageScrollStateChanged(int state) {
        }
    };


    /**
     * Alpha and translation exist from API 11 on; below that, or when animationDisabled is set,
     * the call is dropped and the view keeps its current value.
     */
    private void setAlphaCompat(View view, float alpha) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && !this.animationDisabled) {
            view.setAlpha(alpha);
        }
    }

    /**
     * Same guard as setAlphaCompat, applied to horizontal shifts.
     */
    private void setTranslationXCompat(View view, float translation) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && !this.animationDisabled) {
            view.setTranslationX(translation);
        }
    }

    /**
     * Same guard as setAlphaCompat, applied to vertical shifts.
     */
    private void setTranslationYCompat(View view, float translation) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && !this.animationDisabled) {
            view.setTranslationY(translation);
        }
    }


    /**
     * Parallax for the intro pages: each page is held in place while its children slide and fade
     * according to the page's scroll position.
     */
    public class IntroPageTransformer implements ViewPager.PageTransformer {

        @Override
        public void transformPage(View view, float position) {
            // Any of these lookups returns null when the page's layout lacks that id; the hint,
            // get-start and background groups are each checked before use.
            final int pageWidth = view.getWidth();
            final View viewLandingImageOnePart = view.findViewById(R.id.landing_img_slide);
            final View viewLandingImageTwoPart = view.findViewById(R.id.landing_img_slide2);
            final View viewLandingImageThreePart = view.findViewById(R.id.landing_img_slide3);
            final View viewLandingImageFourPart = view.findViewById(R.id.landing_img_slide4);
            final View viewLandingImageFivePart = view.findViewById(R.id.landing_img_slide5);
            final View viewLandingImageSixPart = view.findViewById(R.id.landing_img_slide6);
            final View viewLandingImageSevenPart = view.findViewById(R.id.landing_img_slide7);
            final View viewLandingImageOne = view.findViewById(R.id.landing_img_intro);
            final View viewLandingImageTwo = view.findViewById(R.id.landing_img_intro2);
            final View viewLandingImageThree = view.findViewById(R.id.landing_img_intro3);
            final View viewLandingImageFour = view.findViewById(R.id.landing_img_intro4);
            final View viewLandingImageFive = view.findViewById(R.id.landing_img_intro5);
            final View viewLandingImageSix = view.findViewById(R.id.landing_img_intro6);
            final View viewLandingImageSeven = view.findViewById(R.id.landing_img_intro7);
            final View viewLandingImageEight = view.findViewById(R.id.landing_img_intro8);
            final View viewGetStart = view.findViewById(R.id.rll_get_start);
            final View viewImgBgPermission = view.findViewById(R.id.img_bg_permission);
            final View viewImgBgViewpager = view.findViewById(R.id.img_bg_viewpager);
            final View viewHintPermission = view.findViewById(R.id.landing_txt_hint);
            final View viewTitlePermission = view.findViewById(R.id.landing_txt_title);

            // Below -1 the page is fully off screen to the left and is left untouched; above 1
            // nothing matches either.
            if (!(position < -1.0f)) {
                // From 0 down to -1 the page is leaving to the left. Shifting the page by width *
                // -position cancels the pager's own movement, and the children then move by width
                // * position relative to it. With width 1080 and position -0.5 the page moves
                // +540, the title and hint -540, and alpha becomes 0.5.
                if (position <= 0.0f) {
                    setTranslationXCompat(view, ((float) pageWidth) * (-position));
                    if (viewHintPermission != null) {
                        setTranslationXCompat(viewHintPermission,((float) pageWidth) * position);
                        setTranslationXCompat(viewTitlePermission,((float) pageWidth) * position);

                        setAlphaCompat(viewHintPermission,position + 1);
                        setAlphaCompat(viewTitlePermission,position + 1);
                    }
                    if (viewGetStart != null) {
                        setTranslationXCompat(viewGetStart,((float) pageWidth) * position);

                        setAlphaCompat(viewGetStart,position + 1);
                    }

                    if (viewImgBgPermission != null) {
                        setTranslationXCompat(viewImgBgPermission,((float) pageWidth) * position);

                        setAlphaCompat(viewImgBgPermission,position + 1);
                    }
                    if (viewImgBgViewpager != null) {

                        setAlphaCompat(viewImgBgViewpager,position + 1);
                    }
                    // Only the first slide image is checked; when it exists, the remaining slide
                    // and intro image views are assumed to exist too.
                    if (viewLandingImageOnePart == null) {
                        return;
                    }
                    // Each image moves by a different fraction of the page shift to create depth.
                    // At width 1080 and position -0.5 the shift is -540: divided by 3 it is -180,
                    // by 1.5 it is -360, and the sixth slide part, divided by 0.5, moves -1080.
                    setTranslationYCompat(viewLandingImageOnePart,(-position * ((float) pageWidth)) / 3.0f);
                    setTranslationXCompat(viewLandingImageTwoPart,(position * ((float) pageWidth)) / 3.0f);
                    setTranslationXCompat(viewLandingImageThreePart, (float) (((double) (position * ((float) pageWidth))) / 1.5d));
                    setTranslationXCompat(viewLandingImageFourPart,(position * ((float) pageWidth)) / 2.0f);
                    setTranslationXCompat(viewLandingImageFivePart, (float) (((double) (position * ((float) pageWidth))) / 1.5d));
                    setTranslationXCompat(viewLandingImageSixPart, (float) (((double) (position * ((float) pageWidth))) / 0.5d));
                    setTranslationXCompat(viewLandingImageSevenPart,(position * ((float) pageWidth)) / 2.0f);
                    setTranslationXCompat(viewLandingImageOne,(-position * ((float) pageWidth)) / 4.0f);
                    setTranslationYCompat(viewLandingImageOne, (-position * ((float) pageWidth)) / 2.0f);
                    setTranslationYCompat(viewLandingImageTwo, (-position * ((float) pageWidth)) / 2.0f);
                    setTranslationXCompat(viewLandingImageThree,(position * ((float) pageWidth)) / 4.0f);
                    setTranslationYCompat(viewLandingImageThree,(-position * ((float) pageWidth)) / 4.0f);
                    setTranslationXCompat(viewLandingImageFour,(-position * ((float) pageWidth)) / 4.0f);
                    setTranslationYCompat(viewLandingImageFour,(-position * ((float) pageWidth)) / 4.0f);
                    setTranslationYCompat(viewLandingImageFive,(-position * ((float) pageWidth)) / 4.0f);
                    setTranslationXCompat(viewLandingImageSix,(-position * ((float) pageWidth)) / 3.0f);
                    setTranslationYCompat(viewLandingImageSix,(-position * ((float) pageWidth)) / 2.0f);
                    setTranslationXCompat(viewLandingImageSeven,(position * ((float) pageWidth)) / 4.0f);
                    setTranslationYCompat(viewLandingImageSeven,(-position * ((float) pageWidth)) / 2.0f);
                    setAlphaCompat(viewLandingImageOnePart, position + 1);
                    setAlphaCompat(viewLandingImageTwoPart, position + 1);
                    setAlphaCompat(viewLandingImageThreePart, position + 1);
                    setAlphaCompat(viewLandingImageFourPart, position + 1);
                    setAlphaCompat(viewLandingImageFivePart,position + 1);
                    setAlphaCompat(viewLandingImageSixPart,position + 1);
                    setAlphaCompat(viewLandingImageSevenPart,position + 1);
                    setAlphaCompat(viewLandingImageOne,position + 1);
                    setAlphaCompat(viewLandingImageTwo, position + 1);
                    setAlphaCompat(viewLandingImageThree, position + 1);
                    setAlphaCompat(viewLandingImageFour,position + 1);
                    setAlphaCompat(viewLandingImageFive, position + 1);
                    setAlphaCompat(viewLandingImageSix,position + 1);
                    setAlphaCompat(viewLandingImageSeven, position + 1);
                    setAlphaCompat(viewLandingImageEight, position + 1);
                } else if (position <= 1.0f) {
                    setTranslationXCompat(view, ((float) pageWidth) * (-position));
                    if (viewHintPermission != null) {
                        setTranslationXCompat(viewHintPermission,((float) pageWidth) * position);
                        setTranslationXCompat(viewTitlePermission,((float) pageWidth) * position);

                        setAlphaCompat(viewHintPermission,1 - position);
                        setAlphaCompat(viewTitlePermission,1 - position);
                    }
                    if (viewGetStart != null) {
                        setTranslationXCompat(viewGetStart,((float) pageWidth) * position);

                        setAlphaCompat(viewGetStart,1 - position);
                    }

                    if (viewImgBgPermission != null) {
                        setTranslationXCompat(viewImgBgPermission,((float) pageWidth) * position);

                        setAlphaCompat(viewImgBgPermission,1 - position);
                    }
                    if (viewImgBgViewpager != null) {

                        setAlphaCompat(viewImgBgViewpager,1 - position);
                    }
                    if (viewLandingImageOnePart == null) {
                        return;
                    }
                    // Slide parts are forced fully transparent while a page enters; only the intro
                    // images fade in.
                    setAlphaCompat(viewLandingImageOnePart, 0.0f);
                    setAlphaCompat(viewLandingImageTwoPart, 0.0f);
                    setAlphaCompat(viewLandingImageThreePart, 0.0f);
                    setAlphaCompat(viewLandingImageFourPart,0.0f);
                    setAlphaCompat(viewLandingImageFivePart,0.0f);
                    setAlphaCompat(viewLandingImageSixPart,0.0f);
                    setAlphaCompat(viewLandingImageSevenPart,0.0f);
                    setAlphaCompat(viewLandingImageOne,1 - position);
                    setAlphaCompat(viewLandingImageTwo, 1 - position);
                    setAlphaCompat(viewLandingImageThree,1 - position);
                    setAlphaCompat(viewLandingImageFour,1 - position);
                    setAlphaCompat(viewLandingImageFive,1 - position);
                    setAlphaCompat(viewLandingImageSix,1 - position);
                    setAlphaCompat(viewLandingImageSeven,1 - position);
                   setAlphaCompat(viewLandingImageEight,1 - position);
                }
            }
        }

    }

    /**
     * Inflates the raw layout in introLayouts for each position, giving introLayouts.length pages,
     * without any drawables or text.
     */
    public class LayoutPagerAdapter extends PagerAdapter {
        private LayoutInflater inflater;

        public Object instantiateItem(ViewGroup container, int position) {
            // The inflater is fetched again on every call.
            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(introLayouts[position], container, false);
            container.addView(view);

            return view;
        }

        public int getCount() {
            return introLayouts.length;
        }

        /**
         * Each page's key is the view itself.
         */
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }

        /**
         * Drops the page view passed back by the pager.
         */
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

    }


    /**
     * Builds each page from viewpager_item, filling it with drawables and text taken at the page
     * index from the typed arrays. The ImageView fields are overwritten by every instantiateItem,
     * so they point at the page built most recently, which can be a neighbour the pager created
     * ahead of the visible one.
     */
    public class IntroPagerAdapter extends PagerAdapter {
        ImageView slideImage1;
        ImageView slideImage2;
        ImageView slideImage3;
        ImageView slideImage4;
        ImageView slideImage5;
        ImageView slideImage6;
        ImageView slideImage7;
        ImageView introImage1;
        ImageView introImage2;
        ImageView introImage3;
        ImageView introImage4;
        ImageView introImage5;
        ImageView introImage6;
        ImageView introImage7;
        ImageView introImage8;
        /**
         * Resource ids of arrays, not loaded data; each array is indexed by page position.
         */
        private int backgroundArray;
        private int hintArray;
        private int iconArray1;
        private int iconArray2;
        private int iconArray3;
        private int iconArray4;
        private int iconArray5;
        private int iconArray6;
        private int iconArray7;
        private int iconArray8;
        private int iconArray9;
        private int iconArray10;
        private int iconArray11;
        private int iconArray12;
        private int iconArray13;
        private int iconArray14;
        private int iconArray15;
        private int titleArray;

        /**
         * Stores only ids; the arrays are read each time a page is built and on every getCount.
         */
        public IntroPagerAdapter(int iconArray1, int iconArray2, int iconArray3, int iconArray4, int iconArray5,
                int iconArray6, int iconArray7, int iconArray8, int iconArray9, int iconArray10, int iconArray11,
                int iconArray12, int iconArray13, int iconArray14, int iconArray15, int titleArray, int hintArray,
                int backgroundArray) {
            this.iconArray1 = iconArray1;
            this.iconArray2 = iconArray2;
            this.iconArray3 = iconArray3;
            this.iconArray4 = iconArray4;
            this.iconArray5 = iconArray5;
            this.iconArray6 = iconArray6;
            this.iconArray7 = iconArray7;
            this.iconArray8 = iconArray8;
            this.iconArray9 = iconArray9;
            this.iconArray10 = iconArray10;
            this.iconArray11 = iconArray11;
            this.iconArray12 = iconArray12;
            this.iconArray13 = iconArray13;
            this.iconArray14 = iconArray14;
            this.iconArray15 = iconArray15;
            this.titleArray = titleArray;
            this.hintArray = hintArray;
            this.backgroundArray = backgroundArray;
        }

        /**
         * Makes the seven slide images visible and leaves the intro images as they are. All of
         * these toggles need at least one instantiateItem to have run first, or the fields are
         * still null.
         */
        public void showLandingSlides() {
            this.slideImage1.setVisibility(View.VISIBLE);
            this.slideImage2.setVisibility(View.VISIBLE);
            this.slideImage3.setVisibility(View.VISIBLE);
            this.slideImage4.setVisibility(View.VISIBLE);
            this.slideImage5.setVisibility(View.VISIBLE);
            this.slideImage6.setVisibility(View.VISIBLE);
            this.slideImage7.setVisibility(View.VISIBLE);
        }

        /**
         * INVISIBLE rather than GONE, so the images keep their layout space and the page does not
         * reflow.
         */
        public void hideIntroImages() {
            this.introImage1.setVisibility(View.INVISIBLE);
            this.introImage2.setVisibility(View.INVISIBLE);
            this.introImage3.setVisibility(View.INVISIBLE);
            this.introImage4.setVisibility(View.INVISIBLE);
            this.introImage5.setVisibility(View.INVISIBLE);
            this.introImage6.setVisibility(View.INVISIBLE);
            this.introImage7.setVisibility(View.INVISIBLE);
            this.introImage8.setVisibility(View.INVISIBLE);
        }

        /**
         * Swaps the two groups: slides hidden, intro images shown.
         */
        public void showIntroImages() {
            this.slideImage1.setVisibility(View.INVISIBLE);
            this.slideImage2.setVisibility(View.INVISIBLE);
            this.slideImage3.setVisibility(View.INVISIBLE);
            this.slideImage4.setVisibility(View.INVISIBLE);
            this.slideImage5.setVisibility(View.INVISIBLE);
            this.slideImage6.setVisibility(View.INVISIBLE);
            this.slideImage7.setVisibility(View.INVISIBLE);
            this.introImage1.setVisibility(View.VISIBLE);
            this.introImage2.setVisibility(View.VISIBLE);
            this.introImage3.setVisibility(View.VISIBLE);
            this.introImage4.setVisibility(View.VISIBLE);
            this.introImage5.setVisibility(View.VISIBLE);
            this.introImage6.setVisibility(View.VISIBLE);
            this.introImage7.setVisibility(View.VISIBLE);
            this.introImage8.setVisibility(View.VISIBLE);
        }

        /**
         * Sets the intro images visible and then calls showIntroImages, which sets them again and
         * hides the slides, so the result equals showIntroImages alone.
         */
        public void revealIntroImages() {
            this.introImage1.setVisibility(View.VISIBLE);
            this.introImage2.setVisibility(View.VISIBLE);
            this.introImage3.setVisibility(View.VISIBLE);
            this.introImage4.setVisibility(View.VISIBLE);
            this.introImage5.setVisibility(View.VISIBLE);
            this.introImage6.setVisibility(View.VISIBLE);
            this.introImage7.setVisibility(View.VISIBLE);
            this.introImage8.setVisibility(View.VISIBLE);
            this.showIntroImages();
        }

        /**
         * Loads element position from the sixteen drawable arrays and the two string arrays, so
         * every array needs more entries than getCount returns. It binds them into a freshly
         * inflated viewpager_item, switches between the title/hint layout and the get-start
         * layout, and adds the view to the container.
         */
        public Object instantiateItem(ViewGroup container, int position) {
            View itemView;
            final Drawable drawable1 = getResources().obtainTypedArray(this.iconArray1).getDrawable(position);
            final Drawable drawable2 = getResources().obtainTypedArray(this.iconArray2).getDrawable(position);
            final Drawable drawable3 = getResources().obtainTypedArray(this.iconArray3).getDrawable(position);
            final Drawable drawable4 = getResources().obtainTypedArray(this.iconArray4).getDrawable(position);
            final Drawable drawable5 = getResources().obtainTypedArray(this.iconArray5).getDrawable(position);
            final Drawable drawable6 = getResources().obtainTypedArray(this.iconArray6).getDrawable(position);
            final Drawable drawable7 = getResources().obtainTypedArray(this.iconArray7).getDrawable(position);
            final Drawable drawable8 = getResources().obtainTypedArray(this.iconArray8).getDrawable(position);
            final Drawable drawable9 = getResources().obtainTypedArray(this.iconArray9).getDrawable(position);
            final Drawable drawable10 = getResources().obtainTypedArray(this.iconArray10).getDrawable(position);
            final Drawable drawable11 = getResources().obtainTypedArray(this.iconArray11).getDrawable(position);
            final Drawable drawable12 = getResources().obtainTypedArray(this.iconArray12).getDrawable(position);
            final Drawable drawable13 = getResources().obtainTypedArray(this.iconArray13).getDrawable(position);
            final Drawable drawable14 = getResources().obtainTypedArray(this.iconArray14).getDrawable(position);
            final Drawable drawable15 = getResources().obtainTypedArray(this.iconArray15).getDrawable(position);
            final Drawable drawable16 = getResources().obtainTypedArray(this.backgroundArray).getDrawable(position);
            // Titles and hints are indexed the same way as the icons.
            final String title = getResources().getStringArray(this.titleArray)[position];
            final String text = getResources().getStringArray(this.hintArray)[position];

            itemView = getLayoutInflater().inflate(R.layout.viewpager_item, container, false);

            RelativeLayout rllGetStart = itemView.findViewById(R.id.rll_get_start);

            slideImage1 = itemView.findViewById(R.id.landing_img_slide);
            slideImage2 = itemView.findViewById(R.id.landing_img_slide2);
            slideImage3 = itemView.findViewById(R.id.landing_img_slide3);
            slideImage4 = itemView.findViewById(R.id.landing_img_slide4);
            slideImage5 = itemView.findViewById(R.id.landing_img_slide5);
            slideImage6 = itemView.findViewById(R.id.landing_img_slide6);
            slideImage7 = itemView.findViewById(R.id.landing_img_slide7);
            introImage1 = itemView.findViewById(R.id.landing_img_intro);
            introImage2 = itemView.findViewById(R.id.landing_img_intro2);
            introImage3 = itemView.findViewById(R.id.landing_img_intro3);
            introImage4 = itemView.findViewById(R.id.landing_img_intro4);
            introImage5 = itemView.findViewById(R.id.landing_img_intro5);
            introImage6 = itemView.findViewById(R.id.landing_img_intro6);
            introImage7 = itemView.findViewById(R.id.landing_img_intro7);
            introImage8 = itemView.findViewById(R.id.landing_img_intro8);
            // This lookup and imgBgViewpager below use the same id, so both refer to one view: one
            // receives the background drawable, the other the visibility change.
            ImageView imgViewpager = itemView.findViewById(R.id.img_bg_viewpager);
            LinearLayout imgPermission = itemView.findViewById(R.id.img_bg_permission);
            ImageView imgBgViewpager = itemView.findViewById(R.id.img_bg_viewpager);
            TextView txtTitle = itemView.findViewById(R.id.landing_txt_title);
            TextView txtHint = itemView.findViewById(R.id.landing_txt_hint);
            RelativeLayout rllViewpager = itemView.findViewById(R.id.rll_view_pager);
            Button btnGetStart = itemView.findViewById(R.id.btn_get_start);

            // The third page (index 2) shows the permission background and the start button in
            // place of the title, hint and image area.
            if (position ==  2) {
                imgPermission.setVisibility(View.VISIBLE);
                rllViewpager.setVisibility(View.GONE);
                imgBgViewpager.setVisibility(View.GONE);
                rllGetStart.setVisibility(View.VISIBLE);
                txtTitle.setVisibility(View.GONE);
                txtHint.setVisibility(View.GONE);
            } else {
                imgPermission.setVisibility(View.GONE);
                rllViewpager.setVisibility(View.VISIBLE);
                imgBgViewpager.setVisibility(View.VISIBLE);
                rllGetStart.setVisibility(View.GONE);
                txtTitle.setVisibility(View.VISIBLE);
                txtHint.setVisibility(View.VISIBLE);
            }

            slideImage1.setImageDrawable(drawable1);
            slideImage2.setImageDrawable(drawable2);
            slideImage3.setImageDrawable(drawable3);
            slideImage4.setImageDrawable(drawable4);
            slideImage5.setImageDrawable(drawable5);
            slideImage6.setImageDrawable(drawable6);
            slideImage7.setImageDrawable(drawable7);
            introImage1.setImageDrawable(drawable8);
            introImage2.setImageDrawable(drawable9);
            introImage3.setImageDrawable(drawable10);
            introImage4.setImageDrawable(drawable11);
            introImage5.setImageDrawable(drawable12);
            introImage6.setImageDrawable(drawable13);
            introImage7.setImageDrawable(drawable14);
            introImage8.setImageDrawable(drawable15);

            txtTitle.setText(title);
            txtHint.setText(text);
            imgViewpager.setImageDrawable(drawable16);

            // The in-page start button takes the same path as Skip.
            btnGetStart.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    checkPermissionsAndLaunch();
                }
            });

            // Each new page starts with its intro images hidden; the listener and the scroll
            // callback reveal them later.
            this.hideIntroImages();
            container.addView(itemView);

            return itemView;
        }

        /**
         * Only the length of the first icon array is used as the page count; its contents are
         * ignored here.
         */
        public int getCount() {
            return getResources().getIntArray(this.iconArray1).length;
        }

        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }

        /**
         * The cast requires the root of viewpager_item to be a RelativeLayout, or removal throws
         * ClassCastException.
         */
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((RelativeLayout) object);
        }
    }

    /**
     * Below API 23 permissions are granted at install, so the app launches straight away. The request asks for both read and write, and the answer arrives
     * in onRequestPermissionsResult.
     */
    private void checkPermissionsAndLaunch() {
        // Only read access is tested, so an app holding read but not write launches straight away.
        // The API level is checked as the second condition.
        if (ContextCompat.checkSelfPermission(SplashScreen.this, "android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"}, this.permissionRequestCode);
        } else {
            launchMain();
        }
    }

    /**
     * Counts only permissions for which no rationale should be shown, which means granted or
     * denied with no further prompt; a permission that can still be asked again counts as neither.
     * Launch happens only when nothing was denied and every permission counted as granted.
     * Example: read granted and write denied but still askable gives 1 granted and 0 denied out of
     * 2, so only the toast shows and the user stays here.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == this.permissionRequestCode) {
            int deniedCount = 0;
            int grantedCount = 0;
            for (int i = 0; i < permissions.length; i++) {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(SplashScreen.this, permissions[i])) {
                    if (ContextCompat.checkSelfPermission(SplashScreen.this, permissions[i]) == PackageManager.PERMISSION_GRANTED) {
                        grantedCount++;
                    } else {
                        deniedCount++;
                    }
                }
            }
            if (deniedCount == 0) {
                if (grantedCount == permissions.length) {
                    launchMain();
                    return;
                }
            } else {
                // A permanent denial opens this app's system settings page; the return arrives in
                // onActivityResult with code 22. The toast below also shows in this case.
                startActivityForResult(new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.fromParts("package", getPackageName(), null)), 22);
            }
            Toast.makeText(this, getResources().getString(R.string.plz_grant_per), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        // Mirrors the condition under which launchMain initialised ads.
        if (pageNum != -1) {
            AdsManager.destroyAds();
        }
        super.onDestroy();
    }

    protected void onPause() {
        super.onPause();
        // Forwarded only when ads were set up for a file launch.
        if (pageNum != -1)
            AdsManager.pauseAds();
    }

    protected void onResume() {
        super.onResume();
        // Forwarded only when ads were set up for a file launch.
        if (pageNum != -1)
            AdsManager.resumeAds();
    }
    /**
     * Switches to the splash view, then chooses the route from the intent. If there is no
     * "fileName" extra, getStringExtra returns null and the File constructor throws
     * NullPointerException, which sends control to the catch block and so to MainActivity.
     */
    private void launchMain() {
        introLayout.setVisibility(View.GONE);
        splashLayout.setVisibility(View.VISIBLE);

        if (getIntent() != null) {
            try {
                selectedFile = new File(getIntent().getStringExtra("fileName"));
                fileManager = new BookmarkManager(SplashScreen.this);
                pageNum = getIntent().getIntExtra("pageNum", -1);
                // Page number 0 and 1 log different analytics events; any other value besides -1
                // logs nothing here but still starts ads.
                if (pageNum == 0) {
                    Analytics.getInstance(SplashScreen.this).logEvent("click_file_shortcut");
                } else if (pageNum == 1) {
                    Analytics.getInstance(SplashScreen.this).logEvent("click_notifi");
                }

                if (pageNum != -1) {
                    // "is_show_ads" reads true when never stored; showAds writes the same value
                    // back.
                    SharedPreferences getPrefs = SplashScreen.this.getSharedPreferences("my_app", Context.MODE_PRIVATE);
                    boolean isFirstStart = getPrefs.getBoolean("is_show_ads", true);
                    Config.DEBUG = true;
                    AdsManager.init(SplashScreen.this);
                    showAds(isFirstStart);
                    Config.cc();
                }
            } catch (Exception e) {
                // No usable file in the intent: continue to the main screen
                new Handler().postDelayed(new Runnable() {
                    // Clearing the first-launch flag here makes the next start skip the intro. The
                    // 100 ms delay posts the switch to the main thread's queue, after the current
                    // callbacks finish.
                    public void run() {
                        introPrefs.setFirstTimeLaunch(false);
                        Intent intent = new Intent(SplashScreen.this, MainActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }, 100);
            }
        } else {
            // Same route to MainActivity as the catch block, used when the activity has no intent.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    introPrefs.setFirstTimeLaunch(false);
                    Intent intent = new Intent(SplashScreen.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                }
            }, 100);
        }
    }

    /**
     * Persists the flag with commit, which writes synchronously, then asks AdsManager to load ads.
     * Of the listener callbacks only onAdAction acts, so the file opens only when AdsManager calls
     * it.
     */
    private void showAds(boolean isFirstStart) {
        SharedPreferences.Editor myprefs = getSharedPreferences("my_app", Context.MODE_PRIVATE).edit();
        myprefs.putBoolean("is_show_ads", isFirstStart).commit();
        AdsManager.loadAds(SplashScreen.this, isFirstStart, new AdsManager.AdsListener() {
            @Override
            public void onAdsClosed() {

            }

            @Override
            public void onAdsReady() {

            }

            @Override
            public void onMoreAppsLoaded(ArrayList<AdsManager.AdItem> arrayList) {
            }

            @Override
            public void onUpdateInfo(AdsManager.UpdateInfo info) {

            }

            @Override
            public void onAdAction(Activity activity, String nameAds, boolean isShowAds) {
               openSelectedFile();
            }
        });
        // A false flag disables ads and a true flag enables them; this runs after loadAds has been
        // called.
        if (!isFirstStart)
            AdsManager.setAdsDisabled(SplashScreen.this, true);
        else
            AdsManager.setAdsDisabled(SplashScreen.this, false);
    }

    /**
     * Picks a viewer from the file name's ending, compared case-sensitively, so "report.PDF" falls
     * through to the last branch and opens in ViewFilesActivity. PDF, spreadsheet and image files
     * are recorded as recent; presentations, documents and others are not. finish() runs in every
     * case, including when the path is not a regular file.
     */
    private void openSelectedFile() {
        if (selectedFile.isFile()) {

            if (selectedFile.getName().endsWith(".pdf")) {
                Analytics.getInstance(SplashScreen.this).logEvent("click_file_pdf");
                fileManager.addRecentFile(this, selectedFile);
                openDocument(selectedFile.getAbsolutePath());
            } else if (selectedFile.getName().endsWith(".xls") || selectedFile.getName().endsWith(".xlsx")) {
                Analytics.getInstance(SplashScreen.this).logEvent("click_file_excel");
                fileManager.addRecentFile(this, selectedFile);
                Intent i = new Intent(SplashScreen.this, ViewFilesActivity.class);
                i.putExtra("filepath", selectedFile.getAbsolutePath());
                startActivityForResult(i, 998);
                overridePendingTransition(ResourceUtil.getAnimId(this, "slide_up"), ResourceUtil.getAnimId(this, "no_animation"));
            } else if (selectedFile.getName().endsWith(".jpg") || selectedFile.getName().endsWith(".png") || selectedFile.getName().endsWith(".gif")) {
                fileManager.addRecentFile(this, selectedFile);
                Intent install = new Intent();
                install.setAction(Intent.ACTION_VIEW);
                // Images go to an external viewer, so a content URI from FileProvider is used; the
                // authority string must match the provider declared in the manifest, or
                // getUriForFile throws IllegalArgumentException.
                install.setDataAndType(FileProvider.getUriForFile(this, "com.telvilio.app.tool.pdfreader.office.pro.provider", selectedFile), "image/*");
                install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(install);
            } else if (selectedFile.getName().endsWith(".ppt") || selectedFile.getName().endsWith(".pptx")) {
                Analytics.getInstance(SplashScreen.this).logEvent("click_file_ppt");
                Intent i = new Intent(SplashScreen.this, ViewFilesActivity.class);
                i.putExtra("filepath", selectedFile.getAbsolutePath());
                // Presentations and documents also receive the page number that came with the
                // launch intent.
                i.putExtra("pageNumber", pageNum);
                startActivityForResult(i, 998);
                overridePendingTransition(ResourceUtil.getAnimId(this, "slide_up"), ResourceUtil.getAnimId(this, "no_animation"));
            } else if (selectedFile.getName().endsWith(".doc") || selectedFile.getName().endsWith(".docx") || selectedFile.getName().endsWith(".docb")) {
                Analytics.getInstance(SplashScreen.this).logEvent("click_file_word");
                Intent i = new Intent(SplashScreen.this, ViewFilesActivity.class);
                i.putExtra("filepath", selectedFile.getAbsolutePath());
                i.putExtra("pageNumber", pageNum);
                startActivityForResult(i, 998);
                overridePendingTransition(ResourceUtil.getAnimId(this, "slide_up"), ResourceUtil.getAnimId(this, "no_animation"));
            } else {
                Analytics.getInstance(SplashScreen.this).logEvent("click_file_other");
                Intent i = new Intent(SplashScreen.this, ViewFilesActivity.class);
                i.putExtra("filepath", selectedFile.getAbsolutePath());
                startActivityForResult(i, 998);
                overridePendingTransition(ResourceUtil.getAnimId(this, "slide_up"), ResourceUtil.getAnimId(this, "no_animation"));
            }

        }
        finish();
    }

    public void openDocument(String path) {
        Uri uri;
        File file = new File(path);
        if (file.isFile()) {
            uri = Uri.fromFile(file);
        } else {
            Toast.makeText(SplashScreen.this, "Doesn't support this file!", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(SplashScreen.this, PDFViewActivity.class);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(uri);
        startActivityForResult(intent, 998);
        overridePendingTransition(ResourceUtil.getAnimId(this, "slide_up"), ResourceUtil.getAnimId(this, "no_animation"));
    }

    /**
     * Handles only the return from the settings page (code 22), and only on API 23 and above. The
     * check is on READ_EXTERNAL_STORAGE: without it the activity finishes after a toast, with it
     * launchMain runs. Returns from the viewers (998) are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        int hasWriteExternalStoragePermission = ContextCompat.checkSelfPermission(SplashScreen.this, Manifest.permission.READ_EXTERNAL_STORAGE);
        if (requestCode == 22) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (hasWriteExternalStoragePermission != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(SplashScreen.this, getResources().getString(R.string.plz_grant_per), Toast.LENGTH_SHORT).show();
                    finish();
                }
                else {
                    launchMain();
                }
            }

        }
    }

    /**
     * Restores animationDisabled under "SliderAnimationSavingState", defaulting to false; the
     * framework calls this after onStart, so the transformer reads the restored value on its next
     * frame.
     */
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            this.animationDisabled = savedInstanceState.getBoolean("SliderAnimationSavingState", false);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Saves animationDisabled under the same key that onRestoreInstanceState reads.
     */
    public void onSaveInstanceState(Bundle outState) {
        if (outState != null) {
            outState.putBoolean("SliderAnimationSavingState", this.animationDisabled);
        }
        super.onSaveInstanceState(outState);
    }
}
