package com.telvilio.app.tool.pdfreader.office.pro.pdf_scanner;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.telvilio.app.tool.pdfreader.office.pro.R;

/**
 * Dialog that asks for a new file name and passes the entered text to OnRenameListener when OK is
 * pressed.
 */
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
     * Uses findViewById, so it must run after setContentView in onCreate.
     */
    private void initViews() {
        this.editText = (EditText)this.findViewById(R.id.edt_dialog_rename);
        this.editText.requestFocus();
        ((InputMethodManager)this.context.getSystemService("input_method")).toggleSoftInput(2, 0);
        this.okButton = (Button)this.findViewById(R.id.btn_dialog_rename_OK);
        this.cancelButton = (Button)this.findViewById(R.id.btn_dialog_rename_cancel);
        if (this.fileName != null) {
            this.editText.setText((CharSequence)this.fileName);
            // Puts the cursor before the last four characters, which keeps a four-character
            // extension out of the way. For "scan.pdf" (8 characters) the cursor lands at 4, just
            // before ".pdf". The name needs at least four characters.
            this.editText.setSelection(this.fileName.length() - 4);
        }
        this.editText.addTextChangedListener((TextWatcher)new TextWatcher() {
            public void afterTextChanged(final Editable editable) {
            }
            
            public void beforeTextChanged(final CharSequence charSequence, final int n, final int n2, final int n3) {
            }
            
            public void onTextChanged(final CharSequence charSequence, final int n, final int n2, final int n3) {
                // OK is enabled only for five or more characters, for example one character plus
                // ".pdf". The check runs only on edits, so OK starts enabled.
                if (charSequence.length() < 5) {
                    RenameDialog.this.okButton.setEnabled(false);
                }
                else {
                    RenameDialog.this.okButton.setEnabled(true);
                }
            }
        });
        // The listener is called before dismiss. The keyboard is hidden only when a listener is
        // set.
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
        editText.setInputType(0);
        ((InputMethodManager)this.context.getSystemService("input_method")).hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }
    
    public void setOnRenameListener(final OnRenameListener renameListener) {
        this.renameListener = renameListener;
    }
    
    protected void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        // 1 is Window.FEATURE_NO_TITLE. Window features must be requested before setContentView.
        this.requestWindowFeature(1);
        this.setCancelable(true);
        this.setContentView(R.layout.pdf_cus_dialog_rename);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, giving a full-width dialog.
        // ColorDrawable(0) makes the background transparent.
        this.getWindow().setLayout(-1, -2);
        this.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        this.initViews();
    }
    
    public interface OnRenameListener
    {
        void onRename(final String p0);
    }
}
