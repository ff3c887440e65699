/*
 * Constructing one swaps the process's StrictMode VM policy for an empty builder's policy, which
 * drops every VM check.
 */
package common.base.setup;

import android.os.StrictMode;

/**
 * Restores the legacy handling of file:// Uris: the screens hand Uri.fromFile to other apps when
 * the FileProvider can't serve a path, which the default VM policy would stop.
 */
public class LegacyInitializer {
  public LegacyInitializer() {
    StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
  }
}
