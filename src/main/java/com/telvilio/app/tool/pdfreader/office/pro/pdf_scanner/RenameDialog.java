/*
 * Shows a title-less, full-width dialog for editing a file name: OK hands the edited text to the
 * OnRenameListener and closes, and Cancel only closes. Views are wired in initViews, called from
 * onCreate, so setOnRenameListener only has to be called before OK is tapped. The OK button is
 * disabled whenever the text drops below 5 characters.
 */
package com.telvilio.app.tool.pdfreader.office.pro.pdf_scanner;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.telvilio.app.tool.pdfreader.office.pro.R;

public class RenameDialog extends Dialog
{
    Context context;
    String fileName;
    private OnRenameListener renameListener;
    private Button okButton;
    private EditText editText;
    private Button cancelButton;
    
    public RenameDialog(final Context context, final String fileName) {
        super(context);
        this.context = context;
        this.fileName = fileName;
    }
    
    /**
     * Must run after setContentView, because findViewById searches the inflated layout.
     */
    private void initViews() {
        this.editText = this.findViewById(R.id.edt_dialog_rename);
        this.editText.requestFocus();
        ((InputMethodManager)this.context.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        this.okButton = this.findViewById(R.id.btn_dialog_rename_OK);
        this.cancelButton = this.findViewById(R.id.btn_dialog_rename_cancel);
        if (this.fileName != null) {
            this.editText.setText(this.fileName);
            // Puts the cursor before the last four characters. For "report.pdf" (10 characters) it
            // lands at index 6, just before ".pdf".
            this.editText.setSelection(this.fileName.length() - 4);
        }
        this.editText.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(final Editable editable) {
            }
            
            public void beforeTextChanged(final CharSequence charSequence, final int start, final int count, final int after) {
            }
            
            public void onTextChanged(final CharSequence charSequence, final int start, final int before, final int count) {
                // Five characters is the minimum: "a.pdf" enables OK, while deleting down to
                // ".pdf" disables it. The check runs only on edits, so OK starts enabled.
                if (charSequence.length() < 5) {
                    RenameDialog.this.okButton.setEnabled(false);
                }
                else {
                    RenameDialog.this.okButton.setEnabled(true);
                }
            }
        });
        // The keyboard is hidden only when a listener is set, but the dialog is always dismissed.
        this.okButton.setOnClickListener(view -> {

                if (RenameDialog.this.renameListener != null) {
                    RenameDialog.this.renameListener.onRename(RenameDialog.this.editText.getText().toString());
                    hideKeyboard(RenameDialog.this.editText);
                }
                RenameDialog.this.dismiss();

        });
        this.cancelButton.setOnClickListener(view -> {
                hideKeyboard(RenameDialog.this.editText);
                RenameDialog.this.dismiss();

        });
    }
    
    private void hideKeyboard(final EditText editText) {
        // Setting TYPE_NULL first keeps the field from bringing the soft keyboard back up.
        editText.setInputType(InputType.TYPE_NULL);
        ((InputMethodManager)this.context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }
    
    public void setOnRenameListener(final OnRenameListener renameListener) {
        this.renameListener = renameListener;
    }
    
    protected void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        // Window features must be requested before setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setCancelable(true);
        this.setContentView(R.layout.pdf_cus_dialog_rename);
        // A full-width dialog on a transparent background.
        this.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.initViews();
    }
    
    public interface OnRenameListener
    {
        void onRename(final String name);
    }
}
