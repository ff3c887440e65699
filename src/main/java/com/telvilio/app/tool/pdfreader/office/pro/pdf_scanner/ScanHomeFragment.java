/*
 * Fragment that lists recently created PDFs and builds new ones from images. The add button starts
 * the in-app image picker (request 2), whose result fills selectedPaths and opens the name dialog,
 * and that dialog starts PdfCreateTask. The task writes one A4 page per path in croppedPaths to a
 * folder on external storage, then posts message 200 to messageHandler. The handler bookmarks the
 * file, adds it to recentFiles, re-sorts, refreshes the adapter and notifies both listeners. A
 * crop path, driven by startCrop and cropIndex, walks selectedPaths one image at a time and
 * appends to croppedPaths; camera permission uses request code 11, and the settings screen returns
 * with 10.
 */
package com.telvilio.app.tool.pdfreader.office.pro.pdf_scanner;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.telvilio.app.tool.pdfreader.office.pro.R;
import com.telvilio.app.tool.pdfreader.office.pro.screens.PDFViewActivity;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.lowagie.text.Document;
import com.lowagie.text.Image;
import com.lowagie.text.PageSize;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfWriter;

import id.zelory.compressor.Compressor;
import lib.reader.app.listeners.FileActionListener;
import lib.reader.app.utils.BookmarkManager;
import lib.reader.app.utils.ResourceUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;

public class ScanHomeFragment extends Fragment {
    /**
     * Holds only the camera permission; passed to checkPermissions after returning from settings.
     */
    private static final String[] CAMERA_PERMISSIONS;
    /**
     * Index into selectedPaths of the image being cropped. It is static, so it is shared by all
     * instances, and PdfCreateTask resets it to 0.
     */
    private static int cropIndex;
    /**
     * Last result of checkPermissions, starting false; below API 23 no check runs, so the stored
     * value stays as it was.
     */
    private static boolean cameraGranted;

    static {
        CAMERA_PERMISSIONS = new String[]{"android.permission.CAMERA"};
    }

    private Activity activity;
    private ImageView addImagesButton;
    private LinearLayout clickParent;

    private ListView recentList;
    private OnPdfCreatedListener pdfCreatedListener;
    /**
     * Only the create-dialog handlers touch it, and they increment it only from 0.
     */
    private int fileCounter = 1;
    private RelativeLayout emptyView;
    private FileListAdapter adapter;
    /**
     * The same instance is handed to FileListAdapter, so additions from messageHandler reach the
     * adapter; setRecentFiles replaces it.
     */
    private ArrayList<FileItem> recentFiles = new ArrayList<>();
    /**
     * Written by doInBackground on the worker thread and read by messageHandler on the main
     * thread; it is null after any failure.
     */
    private String outputPath;
    private String pdfName;
    private ArrayList<String> selectedPaths;
    /**
     * The paths actually written to the PDF; showCreateFileDialog fills it from selectedPaths when
     * nothing was cropped.
     */
    private ArrayList<String> croppedPaths;
    private Image pdfImage;
    File pdfDir;
    private FileActionListener fileCreatedListener;


    /**
     * Resolves a color resource through the fragment's resources; startCrop uses it for the crop
     * screen's menu icon.
     */
    public int getColor(int colorRes) {
        return getResources().getColor(colorRes);
    }

    /**
     * Writes croppedPaths into one PDF in the background. When it was written, it then posts
     * message 200 carrying outputPath to the handler given to the constructor.
     */
    public class PdfCreateTask extends AsyncTask<String, String, String> {
        MaterialDialog.Builder progressBuilder;
        MaterialDialog progressDialog;
        private Handler handler;

        public  PdfCreateTask(Handler handler) {
            // The dialog is built from activity, so the task must be created after onAttach; it is
            // indeterminate and cannot be cancelled.
            this.progressBuilder = new MaterialDialog.Builder(activity);
            this.progressBuilder.title(R.string.please_wait);
            this.progressBuilder.content(R.string.populating_list);
            this.progressBuilder.cancelable(false);
            this.progressBuilder.progress(true, 0);
            this.progressDialog = this.progressBuilder.build();
            this.handler = handler;
        }
        protected String doInBackground(String... strings) {
            File externalSpaceStore = Environment.getExternalStorageDirectory();
            // The file path is the external storage root, then the pdf_dir string, then pdfName,
            // then the pdf_ext string, all joined as they are.
            outputPath = Environment.getExternalStorageDirectory().getAbsolutePath() + getString(R.string.pdf_dir);
            pdfDir = new File(externalSpaceStore.getAbsolutePath() + getString(R.string.pdf_dir));
            // mkdir creates only the last folder, so the parent folders must already exist.
            if (pdfDir.exists() || pdfDir.mkdir()) {
                outputPath = outputPath + pdfName + getString(R.string.pdf_ext);
                // A4 page with margins of 38 points left, right and bottom, and 50 points at the
                // top. setAbsolutePosition below places each image without regard to these
                // margins.
                Document document = new Document(PageSize.A4, 38.0f, 38.0f, 50.0f, 38.0f);
                Rectangle pageSize = document.getPageSize();
                try {
                    // The writer has to be attached before open so the pages stream into the file.
                    PdfWriter.getInstance(document, new FileOutputStream(outputPath));
                    document.open();
                    for (int i = 0; i < croppedPaths.size(); i++) {
                        Compressor compressor = new Compressor(getContext());
                        compressor.setQuality(70);
                        compressor.setCompressFormat(Bitmap.CompressFormat.PNG);
                        // The compressed bitmap is used only for its width and height.
                        // Image.getInstance loads the image again from the same path.
                        Bitmap scaledBitmap = compressor.compressToBitmap(new File(croppedPaths.get(i)));
                        pdfImage = Image.getInstance(croppedPaths.get(i));
                        // If either bitmap side exceeds the page's width or height, the page size
                        // is fitted to; otherwise the bitmap's own size is used. The offset is half
                        // of each leftover: for a page width of 600 and a scaled width of 400 it
                        // is 100.
                        if (scaledBitmap.getWidth() > pageSize.getWidth() || scaledBitmap.getHeight() > pageSize.getHeight()) {
                            pdfImage.scaleToFit(pageSize.getWidth(), pageSize.getHeight());
                        } else {
                            pdfImage.scaleToFit(scaledBitmap.getWidth(), scaledBitmap.getHeight());
                        }
                        pdfImage.setAbsolutePosition((pageSize.getWidth() - pdfImage.getScaledWidth()) / 2.0f, (pageSize.getHeight() - pdfImage.getScaledHeight()) / 2.0f);
                        pdfImage.setBorder(Rectangle.BOX);
                        pdfImage.setBorderWidth(15.0f);
                        document.add(pdfImage);
                        // One new page per image, so each path becomes exactly one page.
                        document.newPage();
                    }
                    try {
                        document.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                        outputPath = null;
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                    outputPath = null;
                }
                // close is called again outside the write block, so it still runs when writing
                // fails. A failure leaves outputPath null, so onPostExecute reports no new file.
                try {
                    document.close();
                } catch (Exception e3) {
                    e3.printStackTrace();
                }
                // Both lists are cleared and cropIndex is reset on success and on write failure
                // alike, so the next run starts with a fresh selection.
                croppedPaths.clear();
                selectedPaths.clear();
                cropIndex = 0;
            } else {
                outputPath = null;
                // Toasts must be shown from the main thread
                activity.runOnUiThread(() -> Toast.makeText(activity, "Error on creating application folder", Toast.LENGTH_SHORT).show());
            }
            return outputPath;
        }

        @Override
        protected  void onPreExecute(){
            super.onPreExecute();
            this.progressDialog.show();

        }

        @Override
        protected void  onPostExecute(String s){
            super.onPostExecute(s);
            progressDialog.dismiss();
            if (s == null) {
                Toast.makeText(activity, R.string.create_failed, Toast.LENGTH_LONG).show();
                return;
            }
            Message msg = new Message();
            msg.what = 200;
            msg.obj = outputPath;
            this.handler.sendMessage(msg);
        }
    }

    /**
     * Show dialog to determine the name of the PDF file to be created
     */
    void showCreateFileDialog() {
        // With nothing cropped, croppedPaths becomes a shallow copy of selectedPaths so the images
        // are used uncropped; with no selection at all, it shows a toast and returns.
        if (croppedPaths.size() == 0) {
            if (selectedPaths.size() == 0) {
                Toast.makeText(activity, R.string.toast_no_images, Toast.LENGTH_LONG).show();
                return;
            }
            croppedPaths = (ArrayList) selectedPaths.clone();
        }
        final Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.pdf_dialog_create_file);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        EditText editText = dialog.findViewById(R.id.edt_dialog_name);
        editText.requestFocus();
        Button positiveButton = dialog.findViewById(R.id.btn_dialog_OK);
        Button negativeButton = dialog.findViewById(R.id.btn_dialog_cancel);
        editText.setOnEditorActionListener((view, actionId, keyEvent) -> {
            // The Done key does what OK does and also hides the keyboard.
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                if (editText.getText().toString().trim().equals("")) {
                    Toast.makeText(activity, R.string.toast_name_not_blank, Toast.LENGTH_LONG).show();
                } else {
                    ScanHomeFragment.this.pdfName = editText.getText().toString();
                    // pdfName is set before execute because doInBackground reads it. Each
                    // confirmation starts a new task.
                    new PdfCreateTask(messageHandler).execute();
                    if (ScanHomeFragment.this.fileCounter == 0) {
                        ScanHomeFragment.this.fileCounter++;
                    }
                    dialog.dismiss();
                    hideKeyboard(activity);
                }
                return true;
            }
            return false;
        });
        positiveButton.setOnClickListener(view -> {
            if (editText.getText().toString().trim().equals("")) {
                Toast.makeText(activity, R.string.toast_name_not_blank, Toast.LENGTH_LONG).show();
            } else {
                ScanHomeFragment.this.pdfName = editText.getText().toString();
                new PdfCreateTask(messageHandler).execute();
                if (ScanHomeFragment.this.fileCounter == 0) {
                    ScanHomeFragment.this.fileCounter++;
                }
                dialog.dismiss();
            }
        });
        negativeButton.setOnClickListener(view -> dialog.dismiss());
        dialog.show();
        showKeyboard(activity);
    }

    /**
     * Hide keyboard from the window
     * @param activity current activity
     */
    public void hideKeyboard(Activity activity) {
        // When nothing has focus, a new View stands in so there is a view to take a window token
        // from.
        InputMethodManager inputManager = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        View currentFocusedView = activity.getCurrentFocus();
        if (currentFocusedView == null) {
            currentFocusedView = new View(activity);
        }
        inputManager.hideSoftInputFromWindow(currentFocusedView.getWindowToken(),
                0);

    }


    public void setFileActionListener(FileActionListener fileActionListener) {
        this.fileCreatedListener = fileActionListener;
    }

    /**
     * Pushes recentFiles into the adapter only when the list is non-empty and an adapter exists,
     * then shows either the empty view or the list.
     */
    public void refreshRecentList(File file) {
        if (!(recentFiles == null || recentFiles.size() <= 0 || adapter == null)) {
            adapter.setFiles(recentFiles);
            adapter.notifyDataSetChanged();

        }
        if (recentFiles == null || recentFiles.size() <= 0) {
            this.emptyView.setVisibility(View.VISIBLE);
            this.recentList.setVisibility(View.GONE);
            return;
        }
        this.emptyView.setVisibility(View.GONE);
        this.recentList.setVisibility(View.VISIBLE);
    }

    /**
     * Only stores the list; the adapter receives it in initList or refreshRecentList.
     */
    public void setRecentFiles(ArrayList<FileItem> recentFiles) {
        this.recentFiles = recentFiles;
    }

    /**
     * Check the given permissions and initialise the list when they are granted.
     */
    public boolean checkPermissions(String... permissions) {
        for (String permission : permissions) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (getActivity().checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
                    cameraGranted = true;
                } else {
                    cameraGranted = false;
                }
            }
            if (cameraGranted) {
                initList();
            } else {
                Toast.makeText(getActivity(), " Please Click Permissions Again ", Toast.LENGTH_LONG).show();
            }
        }
        return cameraGranted;
    }

    /**
     * Initialise the list view and its click listeners
     */
    public void initList() {
        // Both path lists are recreated and a new adapter is built, so calling this again drops
        // the current selection.
        croppedPaths = new ArrayList<>();
        selectedPaths = new ArrayList<>();
        // The empty listener makes taps on this area do nothing.
        clickParent.setOnClickListener(view -> { });
        if (recentFiles != null && recentFiles.size() > 0) {
            emptyView.setVisibility(View.GONE);
            recentList.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            recentList.setVisibility(View.GONE);
        }
        adapter = new FileListAdapter(getContext(), recentFiles, fileCreatedListener);
        adapter.setItemListener(new ScanItemListener(this));
        recentList.setAdapter(adapter);
        recentList.setDivider(null);
        recentList.setDividerHeight(0);
        recentList.setOnItemClickListener((parent, view, position, id) -> {
            // The position indexes recentFiles directly, not the adapter's shown list.
            Uri fromFile = Uri.fromFile(recentFiles.get(position).getFile());
            Intent intent = new Intent(getContext(), PDFViewActivity.class);
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(fromFile);
            startActivity(intent);
        });
        addImagesButton.setOnClickListener(view -> onAddImagesClick());
    }

    public void showKeyboard(Activity activity) {
        InputMethodManager inputManager = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        View currentFocusedView = activity.getCurrentFocus();
        if (currentFocusedView == null) {
            currentFocusedView = new View(activity);
        }
        inputManager.showSoftInput(currentFocusedView, 0);

    }

    void startCrop() {
        // When cropIndex equals the number of selected images, cropping is done and nothing
        // starts. Each crop result advances cropIndex and calls back here. The title shows a
        // 1-based count: cropIndex 0 gives the title string followed by 1.
        if (cropIndex != selectedPaths.size()) {
            CropImage.activity(Uri.fromFile(new File(selectedPaths.get(cropIndex))))
                    .setActivityMenuIconColor(getColor(R.color.colorPrimary))
                    .setInitialCropWindowPaddingRatio(0)
                    .setAllowRotation(true)
                    .setActivityTitle(getString(R.string.cropImage_activityTitle) + (cropIndex + 1))
                    .start(getContext(), this);
        }
    }

    /**
     * Handles message 200 from PdfCreateTask. It adds the new file to recentFiles, re-sorts with
     * FileItem.FILE_ORDER, and notifies both listeners.
     */
    private Handler messageHandler = new Handler() {
        public void handleMessage(Message message) {
            super.handleMessage(message);
            if (message.what == 200) {
                // pdfCreatedListener is the host activity, assigned in onAttach.
                pdfCreatedListener.onPdfCreated((String) message.obj);
                // Built from the outputPath field, which holds the same value as message.obj.
                File file = new File(outputPath);
                new BookmarkManager(getContext()).addBookmark(getContext(), file);
                // Length and timestamp are read from disk after writing; the three false flags are
                // passed to FileItem as they are.
                recentFiles.add(new FileItem(file, file.getPath(), file.length(), file.lastModified(), file.getName(), false, false, false));
                Collections.sort(recentFiles, FileItem.FILE_ORDER);
                if (!(recentFiles == null || recentFiles.size() <= 0 || adapter == null)) {
                    emptyView.setVisibility(View.GONE);
                    recentList.setVisibility(View.VISIBLE);
                    adapter.setFiles(recentFiles);
                    adapter.notifyDataSetChanged();
                }
                Toast.makeText(activity, R.string.create_success, Toast.LENGTH_LONG).show();
                if (fileCreatedListener != null) {
                    fileCreatedListener.onPdfFileCreated(file);
                }
            }

        }
    };

    public void requestCameraPermission() {
        // Below API 16 the array stays empty. Request code 11 is handled in
        // onRequestPermissionsResult.
        String[] permission = new String[0];
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            permission = new String[]{"android.permission.CAMERA"};
        }
        ActivityCompat.requestPermissions(getActivity(), permission, 11);
    }

    /**
     * Method to select images from the storage.
     * This also starts the ImagePicker activity
     */
    public void pickImages() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        // The explicit class sends the intent to the in-app picker; its result comes back under
        // request code 2.
        intent.setClass(getContext(), Activity_PDF_ImagePicker.class);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        ArrayList<Uri> imagePathList = new ArrayList<>(selectedPaths.size());
        for (String path : selectedPaths) {
            imagePathList.add(Uri.fromFile(new File(path)));
        }
        startActivityForResult(intent, 2);
    }

    void onAddImagesClick() {
        pickImages();
    }

    /**
     * Handle results from
     * Image picker activity
     * image cropper activity
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The previous selection and its copy are replaced. Paths come from Uri.getPath, so file
        // URIs are expected, and the name dialog opens without cropping.
        if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            selectedPaths.clear();
            croppedPaths.clear();
            ArrayList<Uri> uris = new ArrayList<>();
            // A missing "uris" extra leaves the list empty, so showCreateFileDialog shows the
            // no-images toast.
            if (data.getParcelableArrayListExtra("uris") != null) {
                uris = data.getParcelableArrayListExtra("uris");
            }
            for (int i = 0; i < uris.size(); i++) {
                selectedPaths.add(uris.get(i).getPath());
            }
            showCreateFileDialog();
            Toast.makeText(activity, activity.getResources().getString(R.string.toast_images_added) + "!", Toast.LENGTH_LONG).show();
        } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImageView.CropResult result = CropImage.getActivityResult(data);
            // A successful crop adds the cropped file. Result code 204 and any other result add
            // the original path at cropIndex instead, so the page count always matches the
            // selection.
            if (resultCode == Activity.RESULT_OK) {
                Uri resultUri = result.getUri();
                croppedPaths.add(resultUri.getPath());
                Toast.makeText(activity, R.string.toast_imagecropped, Toast.LENGTH_LONG).show();
            } else if (resultCode == 204) {
                Exception error = result.getError();
                Toast.makeText(activity, R.string.toast_error_getCropped, Toast.LENGTH_LONG).show();
                croppedPaths.add(selectedPaths.get(cropIndex));
                error.printStackTrace();
            } else {
                croppedPaths.add(selectedPaths.get(cropIndex));
            }
            cropIndex++;
            startCrop();
        } else if (requestCode == 10) {
            // On return from settings, checkPermissions also shows its toast or calls initList;
            // the activity finishes when the camera permission is granted.
            if (checkPermissions(CAMERA_PERMISSIONS) || checkPermissions(CAMERA_PERMISSIONS)) {
                getActivity().finish();
            }
        }
    }

    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be an Activity that implements OnPdfCreatedListener; otherwise this throws
        // ClassCastException.
        this.activity = (Activity) context;
        try {
            this.pdfCreatedListener = (OnPdfCreatedListener) this.activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(this.activity.toString() + " must implement OnSelectedListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        return layoutInflater.inflate(R.layout.pdf_frag_scan_home, viewGroup, false);
    }

    /**
     * When a rationale should be shown, the permission is requested again. Otherwise the app
     * settings screen opens with request code 10.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 11) {
            // A denial with a rationale asks again; a denial without one sends the user to the
            // app's settings page.
            if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), "android.permission.CAMERA")) {
                    requestCameraPermission();
                    return;
                }
                Intent intent = new Intent();
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
                startActivityForResult(intent, 10);
                return;
            }
            initList();
            Toast.makeText(activity, R.string.toast_permissions_given, Toast.LENGTH_LONG).show();
        }
    }


    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        addImagesButton = view.findViewById(R.id.addImages);
        clickParent = view.findViewById(R.id.lnl_fragment_home__click_parent);
        recentList = view.findViewById(R.id.lv_fragment_home_scan__Recent);
        // The empty view's id is looked up by its resource name through ResourceUtil; initList
        // needs all four views found here.
        emptyView = view.findViewById(ResourceUtil.getId(getContext(), "rll_no_file"));
        initList();
    }

    public interface OnPdfCreatedListener {
        void onPdfCreated(String s);
    }
}
