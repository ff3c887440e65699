/*
 * Starts a Flurry analytics session with the given context when the app starts up.
 */
package com.telvilio.app.tool.pdfreader.office.pro.eathan;

import android.content.Context;

import com.flurry.android.FlurryAgent;

/** App start-up: begins the analytics session that Analytics logs its events into. */
public class AppInitializer {
  public static void initialize(Context context) {
    FlurryAgent.startSession(context);
  }
}
