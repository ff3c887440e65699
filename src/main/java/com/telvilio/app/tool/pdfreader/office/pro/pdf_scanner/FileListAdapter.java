package com.telvilio.app.tool.pdfreader.office.pro.pdf_scanner;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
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

/**
 * Adapter for the file list with a name filter. `files` is the list on screen and `allFiles` is
 * the list the filter searches. The constructor points both at the same list object.
 */
public class FileListAdapter extends BaseAdapter implements Filterable
{
    private Context context;
    private FileNameFilter filter;
    private OnMoreClickListener moreClickListener;
    private LayoutInflater inflater;
    private ArrayList<FileItem> files;
    private OnChangeListener dataChangeListener;
    private ArrayList<FileItem> allFiles;
    /**
     * Index into `files`, the list as currently shown, which may be filtered. It is set when a
     * row's more button is tapped, and every popup menu action reads it.
     */
    private int selectedPosition;
    private FileActionListener fileActionListener;
    
    public interface ItemListener
    {
    }
    
    public interface OnMoreClickListener
    {
        void onMoreClick(final int p0);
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
     * Every action acts on the item at getSelectedPosition(), so the position must be set before
     * the menu shows. getView's more-button listener sets it first.
     */
    private void showPopupMenu(final View view) {
        final PopupMenu popupMenu = new PopupMenu(this.context, view);
        popupMenu.getMenuInflater().inflate(R.menu.action_menu, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(final MenuItem menuItem) {
                final int itemId = menuItem.getItemId();
                if (itemId != R.id.menu_delete) {
                    if (itemId != R.id.menu_rename) {
                        // Share runs only when the list is non-empty. Any failure while building
                        // or starting the chooser is printed and swallowed.
                        if (itemId == R.id.menu_share && FileListAdapter.this.files != null && FileListAdapter.this.files.size() > 0) {
                            try {
                                final Intent intent = new Intent("android.intent.action.SEND");
                                intent.setType("application/pdf");
                                final File file = new File(FileListAdapter.this.files.get(FileListAdapter.this.getSelectedPosition()).getPath());
                                Uri fromFile;
                                try {
                                    fromFile = FileProvider.getUriForFile(FileListAdapter.this.context, "com.telvilio.app.tool.pdfreader.office.pro.provider", file);
                                }
                                catch (Exception ex) {
                                    fromFile = Uri.fromFile(file);
                                }
                                intent.putExtra("android.intent.extra.STREAM", fromFile);
                                FileListAdapter.this.context.startActivity(Intent.createChooser(intent, (CharSequence)"Share Document!"));
                            }
                            catch (Exception e) {
                                ((Throwable)e).printStackTrace();
                            }
                        }
                    }
                    else {
                        // The cast requires the adapter's context to be an Activity. The dialog is
                        // not shown on a finishing activity, because showing a window there can
                        // throw.
                        final RenameDialog renameDialog = new RenameDialog(FileListAdapter.this.context, FileListAdapter.this.files.get(FileListAdapter.this.getSelectedPosition()).getName());
                        if (!((Activity)FileListAdapter.this.context).isFinishing()) {
                            renameDialog.show();
                        }

                        // Runs when OK is pressed and reads the selected position at that moment.
                        // The file is renamed on disk first, then the shown name is updated, then
                        // listeners are told.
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
                    // Deletion is only handed to fileActionListener. The adapter does not remove
                    // the row itself.
                    final File file2 = new File(FileListAdapter.this.files.get(FileListAdapter.this.getSelectedPosition()).getPath());
                    if (FileListAdapter.this.fileActionListener != null) {
                        FileListAdapter.this.fileActionListener.onFileDeleteRequested(view, file2);
                    }
                }
                return false;
            }
        });
        // 8388613 equals Gravity.END, so the menu aligns to the end edge of the more button.
        if (Build.VERSION.SDK_INT >= 23) {
            popupMenu.setGravity(8388613);
        }
        popupMenu.show();
    }
    
    public void setFiles(final ArrayList<FileItem> files) {
        this.files = files;
        this.allFiles = files;
    }
    
    /**
     * A null or empty list reports 0 rows instead of throwing.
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
        return (Filter)this.filter;
    }
    
    public Object getItem(final int n) {
        return this.files.get(n);
    }
    
    public long getItemId(final int n) {
        return (long)n;
    }
    
    /**
     * Rows are recycled through a ViewHolder stored as the view tag. The error dialog is built on
     * every bind but only shown for files of 100 bytes or less.
     */
    public View getView(final int n, View inflate, final ViewGroup viewGroup) {
        final MaterialDialog.Builder errorDialogBuilder = new MaterialDialog.Builder(this.context);
        errorDialogBuilder.title(R.string.error_open_file);
        errorDialogBuilder.content(R.string.des_open_error_file);
        final MaterialDialog errorDialog = errorDialogBuilder.build();
        ViewHolder tag;
        if (inflate == null) {
            inflate = this.inflater.inflate(R.layout.item_rcv_file, viewGroup, false);
            (tag = new ViewHolder()).nameView = (TextView)inflate.findViewById(R.id.text_timeline_title);
            tag.detailView = (TextView)inflate.findViewById(R.id.tv_file_detail);
            tag.dateView = (TextView)inflate.findViewById(R.id.text_timeline_date);
            tag.moreButton = (ImageView)inflate.findViewById(R.id.img_more_choose);
            tag.cardView = (CardView)inflate.findViewById(R.id.cv_file);
            inflate.setTag((Object)tag);
        }
        else {
            tag = (ViewHolder)inflate.getTag();
        }
        final FileItem fileItem = this.files.get(n);
        tag.nameView.setText((CharSequence)fileItem.getName());
        tag.detailView.setText((CharSequence) FileStore.formatSize(fileItem.getSize()));
        tag.dateView.setText((CharSequence) FileStore.formatDate(new SimpleDateFormat("MM/dd/yyyy HH:mm:ss").format(fileItem.getLastModified()), "MM/dd/yyyy", "dd-MMM-yyyy"));
        tag.cardView.setOnClickListener(view -> {
            try {
                // Files of 100 bytes or less are treated as unopenable: the error dialog shows
                // instead of PDFViewActivity. `n` is the position captured when the row was bound.
                if (FileListAdapter.this.files.get(n).getSize() > 100L) {
                    final Uri fromFile = Uri.fromFile(FileListAdapter.this.files.get(n).getFile());
                    final Intent intent = new Intent(FileListAdapter.this.context, (Class)PDFViewActivity.class);
                    intent.setAction("android.intent.action.VIEW");
                    intent.setData(fromFile);
                    FileListAdapter.this.context.startActivity(intent);
                }
                else {
                    errorDialog.show();
                }
            }
            catch (Exception ex) {
                ((Throwable)ex).printStackTrace();
            }
        });
        final ViewHolder viewHolder = tag;
        // The position is stored before the popup opens so that the menu actions target this row.
        tag.moreButton.setOnClickListener(view -> {
            FileListAdapter.this.setSelectedPosition(n);
            if (FileListAdapter.this.moreClickListener != null) {
                FileListAdapter.this.moreClickListener.onMoreClick(n);
            }
            this.showPopupMenu((View)viewHolder.moreButton);
        });
        return inflate;
    }
    
    class ViewHolder
    {
        ImageView moreButton;
        TextView nameView;
        CardView cardView;
        TextView detailView;
        TextView dateView;
    }
    
    /**
     * Case-insensitive substring match on the file name, always run against `allFiles`. For
     * example, "rep" matches "Report.pdf". A null or empty query restores `allFiles` itself, not a
     * copy.
     */
    private class FileNameFilter extends Filter
    {
        protected FilterResults performFiltering(final CharSequence charSequence) {
            final FilterResults filterResults = new FilterResults();
            if (charSequence != null && charSequence.length() > 0) {
                ArrayList<Object> allFiles = (ArrayList<Object>)new ArrayList();
                for (int i = 0; i < FileListAdapter.this.allFiles.size(); i++) {
                    if (FileListAdapter.this.allFiles.get(i).getName().toUpperCase().contains(charSequence.toString().toUpperCase())) {
                        ((ArrayList)allFiles).add(FileListAdapter.this.allFiles.get(i));
                    }
                }
                filterResults.count = ((ArrayList)allFiles).size();
                filterResults.values = allFiles;
            }
            else {
                filterResults.count = FileListAdapter.this.allFiles.size();
                filterResults.values = FileListAdapter.this.allFiles;
            }
            return filterResults;
        }
        
        protected void publishResults(final CharSequence charSequence, final FilterResults filterResults) {
            // Replaces the shown list. From here on, selectedPosition indexes into this filtered
            // list.
            FileListAdapter.this.files = (ArrayList<FileItem>) filterResults.values;
            FileListAdapter.this.notifyDataSetChanged();
        }
    }
}
