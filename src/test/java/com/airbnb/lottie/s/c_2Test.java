package com.airbnb.lottie.s;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class c_2Test {
    @Test
    public void staticValueIsReturnedForAnyFrame() {
        assertEquals("v", new c_2<>("v").a(0f, 10f, "s", "e", 0.5f, 0.4f, 0.2f));
    }

    @Test(expected = IllegalArgumentException.class)
    public void noValueThrows() {
        new c_2<String>(null).a(0f, 10f, "s", "e", 0.5f, 0.4f, 0.2f);
    }
}
