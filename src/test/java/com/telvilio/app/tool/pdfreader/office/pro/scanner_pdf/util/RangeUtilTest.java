/*
 * Checks that RangeUtil.toRanges turns a descending list of indices into runs of consecutive
 * values; str prints each run as first..second so a whole result compares as one string.
 */
package com.telvilio.app.tool.pdfreader.office.pro.scanner_pdf.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class RangeUtilTest {
    private static String str(Range[] ranges) {
        StringBuilder sb = new StringBuilder();
        for (Range r : ranges) sb.append(r.first).append("..").append(r.second).append(' ');
        return sb.toString().trim();
    }

    @Test
    public void oneRun() {
        assertEquals("2..4", str(RangeUtil.toRanges(new int[]{4, 3, 2}, 3)));
    }

    @Test
    public void severalRunsInOrderMet() {
        // Input 7,6,3,1,0 splits into runs 7-6, 3 and 1-0, each written low to high, kept in the
        // order met.
        assertEquals("6..7 3..3 0..1", str(RangeUtil.toRanges(new int[]{7, 6, 3, 1, 0}, 5)));
    }

    @Test
    public void emptyGivesNoRange() {
        assertEquals(0, RangeUtil.toRanges(new int[0], 0).length);
    }
}
