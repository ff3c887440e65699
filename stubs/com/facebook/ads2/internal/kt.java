// Stand-in for the ad SDK's internal argument check: a(value, message) hands back a non-null value.
package com.facebook.ads2.internal;

public final class kt {
    public static <T> T a(T value, String message) {
        if (value == null) throw new IllegalArgumentException(message);
        return value;
    }
}
