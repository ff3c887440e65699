/*
 * An Activity that forwards each lifecycle callback it overrides to a da delegate obtained in
 * onCreate from gf.a(this). It also gives that delegate field b, whose methods call the matching
 * Activity superclass methods, so the delegate decides whether and when each super call runs. The
 * lint check for missing super calls is suppressed for that reason. Every override but onCreate
 * reads field a, so they rely on onCreate having run first.
 */
package com.facebook.ads2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;

import com.facebook.ads2.internal.da;
import com.facebook.ads2.internal.gf;

@SuppressLint("MissingSuperCall")
public class AudienceNetworkActivity extends Activity {

  /**
   * Built when the activity is constructed, so it exists before onCreate hands it over; each
   * method maps one letter name to one superclass call.
   */
  private final da b =
      new da() {
        @Override
        public void a() {
          AudienceNetworkActivity.super.onStart();
        }

        @Override
        public void a(Configuration config) {
          AudienceNetworkActivity.super.onConfigurationChanged(config);
        }

        @Override
        public void a(Bundle savedInstanceState) {
          AudienceNetworkActivity.super.onCreate(savedInstanceState);
        }

        @Override
        public void b() {
          AudienceNetworkActivity.super.onPause();
        }

        @Override
        public void b(Bundle outState) {
          AudienceNetworkActivity.super.onSaveInstanceState(outState);
        }

        @Override
        public void c() {
          AudienceNetworkActivity.super.onResume();
        }

        @Override
        public void d() {
          AudienceNetworkActivity.super.finish();
        }

        @Override
        public void e() {
          AudienceNetworkActivity.super.onDestroy();
        }

        @Override
        public void f() {
          AudienceNetworkActivity.super.onBackPressed();
        }
      };

  /**
   * Null until onCreate assigns it, so a forwarded callback arriving earlier would throw
   * NullPointerException.
   */
  private da a;

  @Override
  public void finish() {
    a.d();
  }

  @Override
  public void onBackPressed() {
    a.f();
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    a.a(newConfig);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    a =
        gf.a(this).a(this, b);
    // Super.onCreate is not called here directly; it only runs if the delegate calls b.a(Bundle).
    a.a(savedInstanceState);
  }

  @Override
  protected void onDestroy() {
    a.e();
  }

  @Override
  public void onPause() {
    a.b();
  }

  @Override
  public void onResume() {
    a.c();
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    a.b(outState);
  }

  @Override
  public void onStart() {
    a.a();
  }
}
