/*
 * Holds an inclusive index range as a Pair, with first as the low end and second as the high end.
 */
package com.telvilio.app.tool.pdfreader.office.pro.scanner_pdf.util;

import android.util.Pair;

/**
 * A run of consecutive positions, from first to second, both included.
 */
public class Range extends Pair<Integer, Integer> {

    public Range(int first, int last) {
        super(first, last);
    }
}
