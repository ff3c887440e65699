/*
 * Groups indices listed in descending order into inclusive Range runs, highest run first.
 */
package com.telvilio.app.tool.pdfreader.office.pro.scanner_pdf.util;

import java.util.ArrayList;

public final class RangeUtil {

    private RangeUtil() {
    }

    /**
     * Splits the first count indices, given in descending order, into runs of consecutive values,
     * in the order met: {5, 4, 2} gives 4..5 and 2..2.
     */
    public static Range[] toRanges(int[] indices, int count) {
        ArrayList<Range> ranges = new ArrayList<Range>();
        int i = 0;
        while (i < count) {
            int last = indices[i];
            int first = last;
            // The inner loop extends a run while the next index is one below its low end. For
            // example, {7, 6, 6} gives 6..7 then 6..6, because a duplicate starts a new run.
            while (++i < count && indices[i] == first - 1) {
                first--;
            }
            ranges.add(new Range(first, last));
        }
        return ranges.toArray(new Range[0]);
    }
}
