// Stand-in for the ad SDK's ExtraHints: targeting hints for an ad request; with no ad service they go nowhere.
package com.facebook.ads2;

public final class ExtraHints {
}
