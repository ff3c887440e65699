/*
 * Feeds a RecyclerView grid of recent files in which each null entry of the caller's list marks a
 * native banner ad cell. getItemViewType gives 1 for a null entry and 0 for a file, and
 * onCreateViewHolder inflates item_native_banner_fb or item_rcv_file_grid to match.
 * onBindViewHolder hands the holder to bindAdHolder or bindFileHolder. File cells show a type
 * icon, name, size and date, and send clicks, long presses and menu choices to the
 * FileActionListener. Ad cells are filled from the ad given to setNativeAd, which must be set
 * before any ad cell binds, and each ad bind logs an analytics event.
 */
package app.recent.adapter;

import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import lib.reader.app.listeners.FileActionListener;
import lib.reader.app.utils.Analytics;
import lib.reader.app.utils.FileStore;
import lib.reader.app.utils.ResourceUtil;

import com.facebook.ads2.AdChoicesView;
import com.facebook.ads2.AdIconView;
import com.facebook.ads2.NativeBannerAd;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.telvilio.app.tool.pdfreader.office.pro.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class RecentFilesGridAdapter extends RecyclerView.Adapter {
    /**
     * The constructor replaces this empty list with the caller's own list, not a copy; null
     * entries are ad cells.
     */
    private List<File> files = new ArrayList<>();
    private Context context;
    private FileActionListener listener;
    /**
     * One ad object fills every ad cell; it stays null until setNativeAd is called.
     */
    private NativeBannerAd nativeAd;

    /**
     * The listener may be null, because every callback checks it first; the context drives
     * name-based resource lookups, popup menus and analytics.
     */
    public RecentFilesGridAdapter(ArrayList<File> files, Context context, FileActionListener listener) {
        this.files = files;
        this.context = context;
        this.listener = listener;
    }

    // Bind the data from the Facebook native ad to the native ad view that is defined in the
    // corresponding XML file.
    private void bindNativeAd(NativeBannerAd nativeBannerAd, FbNativeBannerViewHolder nativeAdView) {
        // Detaches the ad from its previous views, because each bind registers it again below.
        nativeBannerAd.unregisterView();
        AdChoicesView adChoicesView = new AdChoicesView(context, nativeBannerAd, true);
        // Clearing first keeps a rebind of the same cell from stacking a second AdChoicesView.
        nativeAdView.choicesContainer.removeAllViews();
        nativeAdView.choicesContainer.addView(adChoicesView, 0);
        Button nativeAdCallToAction = nativeAdView.callToActionView;
        nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
        // INVISIBLE keeps the button's space, so the cell's layout doesn't shift when the ad lacks
        // a call to action.
        nativeAdCallToAction.setVisibility(
                nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        TextView nativeAdTitle = nativeAdView.titleView;
        nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
        TextView nativeAdSocialContext = nativeAdView.socialView;
        nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
        TextView sponsoredLabel = nativeAdView.sponsoredView;
        sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());
        // Only the title and the call-to-action button react to clicks; the icon view is passed to
        // the ad separately.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdView.titleView);
        clickableViews.add(nativeAdView.callToActionView);
        RelativeLayout nativeAdContainer = nativeAdView.adRoot;
        nativeBannerAd.registerViewForInteraction(nativeAdContainer, nativeAdView.iconView, clickableViews);
        nativeAdContainer.setVisibility(View.VISIBLE);
        // Both the root layout and its card are shown only after all fields are filled and the ad
        // is registered.
        nativeAdView.cardView.setVisibility(View.VISIBLE);
        // Logged on every bind that gets this far, so an ad cell that scrolls back into view and
        // rebinds logs the event again.
        Analytics.getInstance(context).logEvent("event_native_banner_show");
    }

    /**
     * Any exception from binding is printed and swallowed, leaving the ad cell as it was inflated.
     * That covers the null pointer raised when setNativeAd was never called, and in that case no
     * event is logged.
     */
    void bindAdHolder(RecyclerView.ViewHolder holder) {
        FbNativeBannerViewHolder adViewHolder = (FbNativeBannerViewHolder) holder;
        try {
            bindNativeAd(nativeAd, adViewHolder);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void bindFileHolder(RecyclerView.ViewHolder holder, final int position) {
        // A position past the end of the list binds nothing and leaves the cell's old content.
        if (position >= files.size()) {
            return;
        }

        final FbFileViewHolder fileViewHolder = (FbFileViewHolder) holder;
        File currentFile = files.get(position);
        // Only the icon depends on the type code here: 6 loads the file itself, 7 pdf, 11 word, 5
        // excel, 9 txt, 8 ppt, and any other code gets mn_txt. The card color is left as it comes
        // from the layout.
        switch (FileStore.getFileType(currentFile)) {
            case 6:
                // image: the file itself is loaded as the icon
                RequestCreator requestCreator = Picasso.with(context).load(currentFile.getAbsolutePath());
                requestCreator.centerCrop();
                requestCreator.error(ResourceUtil.getDrawableId(context, "mn_txt"));
                requestCreator.into(fileViewHolder.fileIcon);
                break;
            case 7:
                fileViewHolder.fileIcon.setImageResource(ResourceUtil.getDrawableId(context, "ic_pdf"));
                break;
            case 11:
                fileViewHolder.fileIcon.setImageResource(ResourceUtil.getDrawableId(context, "ic_word"));
                break;
            case 5:
                fileViewHolder.fileIcon.setImageResource(ResourceUtil.getDrawableId(context, "ic_excel"));
                break;
            case 9:
                fileViewHolder.fileIcon.setImageResource(ResourceUtil.getDrawableId(context, "ic_txt"));
                break;
            case 8:
                fileViewHolder.fileIcon.setImageResource(ResourceUtil.getDrawableId(context, "ic_ppt"));
                break;
            default:
                fileViewHolder.fileIcon.setImageResource(ResourceUtil.getDrawableId(context, "mn_txt"));
                break;
        }

        fileViewHolder.titleView.setText(currentFile.getName());
        // File.length returns 0 for a missing file, so FileStore formats a size of zero bytes.
        fileViewHolder.detailView.setText(FileStore.formatSize(currentFile.length()));

        // The modified time is printed with date and time, then FileStore.formatDate gets the
        // source pattern MM/dd/yyyy and the target pattern dd-MM-yyyy to make the shown date.
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
        String lastModDate = sdf.format(currentFile.lastModified());
        lastModDate = FileStore.formatDate(lastModDate, "MM/dd/yyyy", "dd-MM-yyyy");

        fileViewHolder.dateView.setText(lastModDate);
        // The listeners capture the position from bind time and pass the whole list, so the
        // listener finds the file from both.
        fileViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {

                    listener.onFileClick(v, files, position);
                }
            }
        });
        fileViewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(final View v) {
                // The menu is anchored to the whole cell, not to the view that was pressed.
                PopupMenu popup = new PopupMenu(context, fileViewHolder.itemView);
                popup.getMenuInflater().inflate(R.menu.menu_popup_recent, popup.getMenu());

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Each item forwards the pressed cell view, the list and the position to
                        // its listener method. Unknown ids do nothing but still count as handled.
                        switch (item.getItemId()) {
                            case R.id.mn_open:
                                if (listener != null)
                                    listener.onFileClick(v, files, position);
                                break;
                            case R.id.mn_share:
                                if (listener != null)
                                    listener.onFileShare(v, files, position);
                                break;
                            case R.id.mn_shortcut:
                                if (listener != null)
                                    listener.onCreateShortcut(v, files, position);
                                break;
                            case R.id.mn_add_bookmark:
                                if (listener != null)
                                    listener.onFileFavoriteAdded(v, files, position);
                                break;
                            case R.id.mn_remove_recent:
                                if (listener != null)
                                    listener.onFileRemoveFromFavorites(v, files, position);
                                break;
                        }
                        return true;
                    }
                });
                // PopupMenu.setGravity only exists from API 23; older devices keep the default
                // alignment.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    popup.setGravity(Gravity.END);
                }
                popup.show();
                // Returning true consumes the long press, so on release the cell's click listener
                // does not run.
                return true;
            }
        });
        // Opens the same menu as a long press, but its callbacks receive the more button as their
        // view.
        fileViewHolder.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                PopupMenu popup = new PopupMenu(context, fileViewHolder.itemView);
                popup.getMenuInflater().inflate(R.menu.menu_popup_recent, popup.getMenu());

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.mn_open:
                                if (listener != null)
                                    listener.onFileClick(v, files, position);
                                break;
                            case R.id.mn_share:
                                if (listener != null)
                                    listener.onFileShare(v, files, position);
                                break;
                            case R.id.mn_shortcut:
                                if (listener != null)
                                    listener.onCreateShortcut(v, files, position);
                                break;
                            case R.id.mn_add_bookmark:
                                if (listener != null)
                                    listener.onFileFavoriteAdded(v, files, position);
                                break;
                            case R.id.mn_remove_recent:
                                if (listener != null)
                                    listener.onFileRemoveFromFavorites(v, files, position);
                                break;
                        }
                        return true;
                    }
                });
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    popup.setGravity(Gravity.END);
                }
                popup.show();
            }
        });
    }

    public void setNativeAd(NativeBannerAd nativeAd) {
        this.nativeAd = nativeAd;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so getItemViewType is never reached without data.
        return (files != null) ? files.size() : 0;
    }

    // A null entry marks the slot of the native banner ad.
    @Override
    public int getItemViewType(int position) {
        // The same 1 and 0 pick the layout in onCreateViewHolder and the bind path in
        // onBindViewHolder.
        if (files.get(position) == null) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type also chose the holder class, so the casts in bindAdHolder and bindFileHolder
        // match.
        if (getItemViewType(position) == 1) {
            bindAdHolder(holder);
        } else {
            bindFileHolder(holder, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any type other than 0 gets the ad layout. The grid file layout is found by name through
        // ResourceUtil, while the ad layout uses its generated R id.
        if (viewType == 0) {
            View pageView = LayoutInflater.from(parent.getContext()).inflate(ResourceUtil.getLayoutId(context, "item_rcv_file_grid"), parent, false);
            return new FbFileViewHolder(pageView, viewType);
        } else {
            View pageView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_native_banner_fb, parent, false);
            return new FbNativeBannerViewHolder(pageView);
        }
    }

    /**
     * Looks up its child views once by resource name through the adapter's context, so each bind
     * only sets values.
     */
    public class FbFileViewHolder extends RecyclerView.ViewHolder {
        private ImageView moreButton, fileIcon;
        private TextView titleView, dateView;
        private TextView detailView;

        public FbFileViewHolder(View itemView, int viewType) {
            super(itemView);
            moreButton = itemView.findViewById(ResourceUtil.getId(RecentFilesGridAdapter.this.context, "img_more_choose"));
            dateView = itemView.findViewById(ResourceUtil.getId(RecentFilesGridAdapter.this.context, "text_timeline_date"));
            fileIcon = itemView.findViewById(ResourceUtil.getId(RecentFilesGridAdapter.this.context, "img_file"));
            titleView = itemView.findViewById(ResourceUtil.getId(RecentFilesGridAdapter.this.context, "text_timeline_title"));
            detailView = itemView.findViewById(ResourceUtil.getId(RecentFilesGridAdapter.this.context, "tv_file_detail"));
            CardView cardView = itemView.findViewById(ResourceUtil.getId(RecentFilesGridAdapter.this.context, "cv_file"));
        }
    }


    /**
     * Holds the ad cell's views. adRoot must be a RelativeLayout and cardView a CardView in
     * item_native_banner_fb, since the generic findViewById results are cast to the field types.
     */
    public class FbNativeBannerViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout adRoot;
        TextView titleView;
        AdIconView iconView;
        TextView socialView;
        TextView sponsoredView;
        Button callToActionView;
        RelativeLayout choicesContainer;
        CardView cardView;

        public FbNativeBannerViewHolder(View itemView) {
            super(itemView);
            adRoot = itemView.findViewById(R.id.rll_native_ads);
            choicesContainer = itemView.findViewById(R.id.ad_choices_container);
            titleView = itemView.findViewById(R.id.native_ad_title);
            socialView = itemView.findViewById(R.id.native_ad_social_context);
            sponsoredView = itemView.findViewById(R.id.native_ad_sponsored_label);
            iconView = itemView.findViewById(R.id.native_icon_view);
            callToActionView = itemView.findViewById(R.id.native_ad_call_to_action);
            cardView = itemView.findViewById(R.id.cv_file);
        }
    }

}
