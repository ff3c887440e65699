/*
 * Builds five buttons, one for each product id from product_1 to product_5, and each starts a
 * purchase through the anjlab BillingProcessor. This activity is the billing handler, so purchase
 * results and errors come back to it and change the status text. Activity results go first to the
 * processor, and onDestroy calls the processor's g before super.
 */
package com.telvilio.app.tool.pdfreader.office.pro.screens;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.telvilio.app.tool.pdfreader.office.pro.R;

/**
 * Settings' donate row: offers the donation products (the "product_1".."product_5" ids that
 * MainActivity also counts as removing ads) through billing and shows the answer.
 */
public class DonateActivity extends AppCompatActivity implements BillingProcessor.IBillingHandler {
    private BillingProcessor billingProcessor;
    private TextView statusText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_donate);
        statusText = findViewById(R.id.txt_donate_status);
        LinearLayout list = findViewById(R.id.lnl_donate);
        // The processor takes this activity both as its context and as the handler whose callbacks
        // follow.
        billingProcessor = new BillingProcessor(this, null, this);
        for (int i = 1; i <= 5; i++) {
            // Each lambda captures its own final id, so button i starts the purchase of product_i.
            final String productId = "product_" + i;
            Button button = new Button(this);
            button.setText(getString(R.string.main_donate_button, i));
            button.setOnClickListener(v -> billingProcessor.a(this, productId, null));
            // Each button goes in just before the layout's last child. That child therefore stays
            // at the bottom, and the buttons keep the order 1 to 5.
            list.addView(button, list.getChildCount() - 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!billingProcessor.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {
        statusText.setText(R.string.main_donate_thanks);
    }

    @Override
    public void onPurchaseHistoryRestored() {}

    @Override
    public void onBillingError(int errorCode, Throwable error) {
        statusText.setText(getString(R.string.main_donate_failed, errorCode));
    }

    @Override
    public void onBillingInitialized() {}

    @Override
    protected void onDestroy() {
        billingProcessor.g();
        super.onDestroy();
    }
}
