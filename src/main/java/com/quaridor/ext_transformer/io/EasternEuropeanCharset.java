/*
 * Supplies a Windows-1250 decoder by handing TableDecoder a fixed character table, the only thing
 * this class adds. getInstance returns one instance built when the class loads. The public
 * constructor still allows separate instances with the same table.
 */
package com.quaridor.ext_transformer.io;

/**
 * Decodes Windows-1250; its unassigned bytes 0x81, 0x83, 0x88, 0x90 and 0x98 pass through unchanged.
 */
public class EasternEuropeanCharset extends TableDecoder {
    private static final EasternEuropeanCharset INSTANCE = new EasternEuropeanCharset();

    public static EasternEuropeanCharset getInstance() {
        return INSTANCE;
    }

    public EasternEuropeanCharset() {
        // The table holds 128 characters in eight runs of sixteen; entries are positional, so each
        // must stay in its place.
        super("\u20AC\u0081\u201A\u0083\u201E\u2026\u2020\u2021\u0088\u2030\u0160\u2039\u015A\u0164\u017D\u0179"
            + "\u0090\u2018\u2019\u201C\u201D\u2022\u2013\u2014\u0098\u2122\u0161\u203A\u015B\u0165\u017E\u017A"
            + "\u00A0\u02C7\u02D8\u0141\u00A4\u0104\u00A6\u00A7\u00A8\u00A9\u015E\u00AB\u00AC\u00AD\u00AE\u017B"
            + "\u00B0\u00B1\u02DB\u0142\u00B4\u00B5\u00B6\u00B7\u00B8\u0105\u015F\u00BB\u013D\u02DD\u013E\u017C"
            + "\u0154\u00C1\u00C2\u0102\u00C4\u0139\u0106\u00C7\u010C\u00C9\u0118\u00CB\u011A\u00CD\u00CE\u010E"
            + "\u0110\u0143\u0147\u00D3\u00D4\u0150\u00D6\u00D7\u0158\u016E\u00DA\u0170\u00DC\u00DD\u0162\u00DF"
            + "\u0155\u00E1\u00E2\u0103\u00E4\u013A\u0107\u00E7\u010D\u00E9\u0119\u00EB\u011B\u00ED\u00EE\u010F"
            + "\u0111\u0144\u0148\u00F3\u00F4\u0151\u00F6\u00F7\u0159\u016F\u00FA\u0171\u00FC\u00FD\u0163\u02D9");
    }
}
