// Stand-in for the ad SDK's internal ad-activity lifecycle: AudienceNetworkActivity's
// start, configuration, create, pause, save, resume, finish, destroy and back calls.
package com.facebook.ads2.internal;

import android.content.res.Configuration;
import android.os.Bundle;

public interface da {
    void a();

    void a(Configuration config);

    void a(Bundle savedInstanceState);

    void b();

    void b(Bundle outState);

    void c();

    void d();

    void e();

    void f();
}
