/*
 * Backs a ListView of FileItem rows: it binds each row's name, formatted size and date into
 * recycled views, and filters rows by a case-insensitive substring of the name. Tapping a row's
 * card opens PDFViewActivity for files over 100 bytes. The more button first stores the row in
 * selectedPosition and then shows a popup whose share, rename and delete actions each read the
 * item at that position. Rename goes through RenameDialog and FileRenameHelper and then updates
 * the in-memory item; delete is handed to the FileActionListener. Filtering searches allFiles and
 * replaces files, so every position refers to the list currently shown.
 */
package com.telvilio.app.tool.pdfreader.office.pro.pdf_scanner;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;

import com.afollestad.materialdialogs.MaterialDialog;
import com.telvilio.app.tool.pdfreader.office.pro.R;
import com.telvilio.app.tool.pdfreader.office.pro.screens.PDFViewActivity;
import lib.reader.app.listeners.FileActionListener;
import lib.reader.app.utils.FileStore;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class FileListAdapter extends BaseAdapter implements Filterable
{
    private Context context;
    /**
     * Created on the first getFilter call and reused after that.
     */
    private FileNameFilter filter;
    private OnMoreClickListener moreClickListener;
    private LayoutInflater inflater;
    /**
     * The list that getCount, getItem, getView and the popup actions index; filter results replace
     * it.
     */
    private ArrayList<FileItem> files;
    private OnChangeListener dataChangeListener;
    /**
     * The unfiltered source that FileNameFilter searches; only the constructor and setFiles assign
     * it.
     */
    private ArrayList<FileItem> allFiles;
    /**
     * Row whose more button was tapped last, starting at 0; the popup actions read this instead of
     * capturing a position.
     */
    private int selectedPosition;
    private FileActionListener fileActionListener;
    
    public interface ItemListener
    {
    }
    
    public interface OnMoreClickListener
    {
        void onMoreClick(final int position);
    }
    
    public interface OnChangeListener
    {
        void onChanged();
    }
    
    /**
     * `files` and `allFiles` start as the same reference. setFiles replaces both and
     * publishResults only `files`, so filtering searches the list given last.
     */
    public FileListAdapter(final Context context, final ArrayList<FileItem> files, final FileActionListener fileActionListener) {
        this.context = context;
        this.files = files;
        this.fileActionListener = fileActionListener;
        this.allFiles = files;
        this.inflater = LayoutInflater.from(context);
    }
    
    public int getSelectedPosition() {
        return this.selectedPosition;
    }
    
    public void setSelectedPosition(final int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }
    
    public void setItemListener(final ItemListener itemListener) {
    }
    
    /**
     * The menu is anchored to the given view. Each action reads the item at selectedPosition,
     * which the more-button listener sets before calling here.
     */
    private void showPopupMenu(final View view) {
        final PopupMenu popupMenu = new PopupMenu(this.context, view);
        popupMenu.getMenuInflater().inflate(R.menu.action_menu, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(final MenuItem menuItem) {
                final int itemId = menuItem.getItemId();
                if (itemId != R.id.menu_delete) {
                    if (itemId != R.id.menu_rename) {
                        // Share needs a non-empty list; without one the tap does nothing.
                        if (itemId == R.id.menu_share && FileListAdapter.this.files != null && FileListAdapter.this.files.size() > 0) {
                            try {
                                final Intent intent = new Intent(Intent.ACTION_SEND);
                                intent.setType("application/pdf");
                                final File file = new File(FileListAdapter.this.files.get(FileListAdapter.this.getSelectedPosition()).getPath());
                                Uri fromFile;
                                try {
                                    // getUriForFile throws when the file lies outside the
                                    // provider's configured paths; the catch then falls back to a
                                    // plain file Uri.
                                    fromFile = FileProvider.getUriForFile(FileListAdapter.this.context, "com.telvilio.app.tool.pdfreader.office.pro.provider", file);
                                }
                                catch (Exception ex) {
                                    fromFile = Uri.fromFile(file);
                                }
                                intent.putExtra(Intent.EXTRA_STREAM, fromFile);
                                // Any failure, such as no activity accepting the send, is printed
                                // and ignored.
                                FileListAdapter.this.context.startActivity(Intent.createChooser(intent, "Share Document!"));
                            }
                            catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    else {
                        final RenameDialog renameDialog = new RenameDialog(FileListAdapter.this.context, FileListAdapter.this.files.get(FileListAdapter.this.getSelectedPosition()).getName());
                        // The context is cast to Activity, so the adapter must be built with an
                        // Activity context. The listener is still attached when the dialog is not
                        // shown.
                        if (!((Activity)FileListAdapter.this.context).isFinishing()) {
                            renameDialog.show();
                        }

                        // Runs when OK is pressed. It renames on disk, copies the new name into
                        // the in-memory item, tells the optional change listener and redraws.
                        // selectedPosition is read again at this point.
                        renameDialog.setOnRenameListener(name -> {
                                final File file = FileListAdapter.this.files.get(FileListAdapter.this.getSelectedPosition()).getFile();
                                FileRenameHelper.renameFile(FileListAdapter.this.context, file, name);
                                FileListAdapter.this.files.get(FileListAdapter.this.getSelectedPosition()).setName(name);
                                if (FileListAdapter.this.dataChangeListener != null) {
                                    FileListAdapter.this.dataChangeListener.onChanged();
                                }
                                FileListAdapter.this.notifyDataSetChanged();
                        });
                    }
                }
                else {
                    // Nothing is removed here; the anchor view and file go to fileActionListener,
                    // which owns the deletion and any list update.
                    final File file = new File(FileListAdapter.this.files.get(FileListAdapter.this.getSelectedPosition()).getPath());
                    if (FileListAdapter.this.fileActionListener != null) {
                        FileListAdapter.this.fileActionListener.onFileDeleteRequested(view, file);
                    }
                }
                return false;
            }
        });
        // The menu aligns to the end edge of the more button.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            popupMenu.setGravity(Gravity.END);
        }
        popupMenu.show();
    }
    
    /**
     * Both lists take the same reference, so any active filter is dropped; ScanHomeFragment calls
     * notifyDataSetChanged right after.
     */
    public void setFiles(final ArrayList<FileItem> files) {
        this.files = files;
        this.allFiles = files;
    }
    
    /**
     * A null list and an empty list both count as 0 rows.
     */
    public int getCount() {
        if (this.files != null && this.files.size() > 0) {
            return this.files.size();
        }
        return 0;
    }
    
    public Filter getFilter() {
        if (this.filter == null) {
            this.filter = new FileNameFilter();
        }
        return this.filter;
    }
    
    public Object getItem(final int position) {
        return this.files.get(position);
    }
    
    /**
     * The id is only the position, so ids change when a filter reorders or shortens the list.
     */
    public long getItemId(final int position) {
        return position;
    }
    
    /**
     * A new error dialog is built on every bind, whether or not the view is recycled; the card
     * listener captures it.
     */
    public View getView(final int position, View convertView, final ViewGroup parent) {
        final MaterialDialog.Builder errorDialogBuilder = new MaterialDialog.Builder(this.context);
        errorDialogBuilder.title(R.string.error_open_file);
        errorDialogBuilder.content(R.string.des_open_error_file);
        final MaterialDialog errorDialog = errorDialogBuilder.build();
        ViewHolder holder;
        // Child views are looked up only when a view is inflated; recycled views get their
        // ViewHolder back from the tag.
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.item_rcv_file, parent, false);
            (holder = new ViewHolder()).nameView = convertView.findViewById(R.id.text_timeline_title);
            holder.detailView = convertView.findViewById(R.id.tv_file_detail);
            holder.dateView = convertView.findViewById(R.id.text_timeline_date);
            holder.moreButton = convertView.findViewById(R.id.img_more_choose);
            holder.cardView = convertView.findViewById(R.id.cv_file);
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder)convertView.getTag();
        }
        final FileItem fileItem = this.files.get(position);
        holder.nameView.setText(fileItem.getName());
        holder.detailView.setText(FileStore.formatSize(fileItem.getSize()));
        // lastModified is first rendered as text in the "MM/dd/yyyy HH:mm:ss" pattern and then
        // passed to FileStore.formatDate together with the two further patterns.
        holder.dateView.setText(FileStore.formatDate(new SimpleDateFormat("MM/dd/yyyy HH:mm:ss").format(fileItem.getLastModified()), "MM/dd/yyyy", "dd-MMM-yyyy"));
        holder.cardView.setOnClickListener(view -> {
            try {
                // Files of 100 bytes or less are treated as unopenable: the error dialog shows
                // instead of PDFViewActivity. `position` is the one captured when the row was
                // bound.
                if (FileListAdapter.this.files.get(position).getSize() > 100L) {
                    final Uri fromFile = Uri.fromFile(FileListAdapter.this.files.get(position).getFile());
                    final Intent intent = new Intent(FileListAdapter.this.context, PDFViewActivity.class);
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(fromFile);
                    FileListAdapter.this.context.startActivity(intent);
                }
                else {
                    errorDialog.show();
                }
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        });
        final ViewHolder viewHolder = holder;
        // The listener is set again on every bind because a recycled view may now show another
        // row. Storing the position before showing the menu makes the popup act on this row.
        holder.moreButton.setOnClickListener(view -> {
            FileListAdapter.this.setSelectedPosition(position);
            if (FileListAdapter.this.moreClickListener != null) {
                FileListAdapter.this.moreClickListener.onMoreClick(position);
            }
            this.showPopupMenu(viewHolder.moreButton);
        });
        return convertView;
    }
    
    /**
     * Caches the row's child views on the row through setTag.
     */
    class ViewHolder
    {
        ImageView moreButton;
        TextView nameView;
        CardView cardView;
        TextView detailView;
        TextView dateView;
    }
    
    /**
     * Following the Filter contract, performFiltering runs on a worker thread and publishResults
     * on the UI thread.
     */
    private class FileNameFilter extends Filter
    {
        protected FilterResults performFiltering(final CharSequence charSequence) {
            final FilterResults filterResults = new FilterResults();
            // A null or empty query returns allFiles itself. Both sides are upper-cased, so the
            // query "inv" matches "Invoice.pdf".
            if (charSequence != null && charSequence.length() > 0) {
                ArrayList<FileItem> matches = new ArrayList<>();
                for (int i = 0; i < FileListAdapter.this.allFiles.size(); i++) {
                    if (FileListAdapter.this.allFiles.get(i).getName().toUpperCase().contains(charSequence.toString().toUpperCase())) {
                        matches.add(FileListAdapter.this.allFiles.get(i));
                    }
                }
                filterResults.count = matches.size();
                filterResults.values = matches;
            }
            else {
                filterResults.count = FileListAdapter.this.allFiles.size();
                filterResults.values = FileListAdapter.this.allFiles;
            }
            return filterResults;
        }
        
        protected void publishResults(final CharSequence charSequence, final FilterResults filterResults) {
            // Only the shown list is swapped, and allFiles keeps the full set for the next query.
            FileListAdapter.this.files = (ArrayList<FileItem>) filterResults.values;
            FileListAdapter.this.notifyDataSetChanged();
        }
    }
}
