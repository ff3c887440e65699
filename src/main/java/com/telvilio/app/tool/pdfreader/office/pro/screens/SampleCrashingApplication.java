package com.telvilio.app.tool.pdfreader.office.pro.screens;

import android.app.Application;

import c.a.a.i.a_2;

public class SampleCrashingApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs once per process start, before any activity is created.
        a_2.a_3.b().a();
    }
}
