package com.telvilio.app.tool.pdfreader.office.pro.scanner_pdf.util;

import b.g.k.d_2;

/**
 * A run of consecutive positions, from the first (a) to the last (b_4), both included.
 */
public class Range extends d_2<Integer, Integer> {

    public Range(int first, int last) {
        super(first, last);
    }
}
