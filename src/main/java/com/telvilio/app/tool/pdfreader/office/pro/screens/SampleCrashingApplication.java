/*
 * Application subclass that applies the default CustomActivityOnCrash configuration through
 * CaocConfig.Builder when the process starts.
 */
package com.telvilio.app.tool.pdfreader.office.pro.screens;

import android.app.Application;

import cat.ereza.customactivityoncrash.config.CaocConfig;

public class SampleCrashingApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        CaocConfig.Builder.create().apply();
    }
}
