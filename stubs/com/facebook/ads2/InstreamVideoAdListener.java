// Stand-in for the ad SDK's InstreamVideoAdListener: no in-stream ad ever loads, so it is never called.
package com.facebook.ads2;

public interface InstreamVideoAdListener {
}
