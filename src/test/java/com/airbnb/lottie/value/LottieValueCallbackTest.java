/*
 * Checks that a LottieValueCallback built with a fixed value returns it whatever frame and
 * progress arguments it gets, and that a null value throws IllegalArgumentException.
 */
package com.airbnb.lottie.value;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LottieValueCallbackTest {
    @Test
    public void staticValueIsReturnedForAnyFrame() {
        assertEquals("v", new LottieValueCallback<>("v").getValueInternal(0f, 10f, "s", "e", 0.5f, 0.4f, 0.2f));
    }

    @Test(expected = IllegalArgumentException.class)
    public void noValueThrows() {
        new LottieValueCallback<String>(null).getValueInternal(0f, 10f, "s", "e", 0.5f, 0.4f, 0.2f);
    }
}
