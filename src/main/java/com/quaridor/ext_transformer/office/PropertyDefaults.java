/*
 * Supplies the fallback value for a numeric property ID. getDefault switches over explicit IDs and
 * returns Integer, Double, Boolean or int[] values. Any other ID gets Boolean.FALSE when
 * isBooleanDefault accepts it, and null otherwise. Common values come from shared constants, and
 * fixedToDouble turns 16.16 fixed-point literals into Doubles. The IDs ColorUtils reads when
 * choosing a blend base, such as 385, 443, 448 and 508, also appear here.
 */
package com.quaridor.ext_transformer.office;

import com.quaridor.ext_transformer.util.IntCache;

public class PropertyDefaults {

    /**
     * Shared boxed zero returned for most zero Integer defaults; other cases call IntCache.box(0)
     * directly.
     */
    private static final Integer DEFAULT_ZERO = IntCache.box(0);
    private static final Integer WHITE = IntCache.box(0xffffff);

    /**
     * The same object as DEFAULT_ZERO, so the two are identical under ==.
     */
    private static final Integer ZERO_ALIAS = DEFAULT_ZERO;
    /**
     * Shared Double constants returned for the common 0.0 and 1.0 defaults.
     */
    private static final Double ZERO_DOUBLE = new Double(0d);
    private static final Double ONE_DOUBLE = new Double(1d);
    private static final Double EIGHT_DOUBLE = new Double(8d);

    /**
     * Shared -1 returned for IDs 263 and 282.
     */
    private static final Integer MINUS_ONE = IntCache.box(-1);

    public static Object getDefault(int propId) {
        // Every explicit case below that returns Boolean.TRUE has an ID whose value modulo 64 is
        // 48 or more. Every case returning a number or array has one below 48, so the explicit
        // entries agree with isBooleanDefault.
        switch (propId) {
            case 4: return ZERO_DOUBLE;
            case 128: return DEFAULT_ZERO;
            case 129: return IntCache.box(91440);
            case 130: return IntCache.box(45720);
            case 131: return IntCache.box(91440);
            case 132: return IntCache.box(45720);
            case 133: return IntCache.box(0);
            case 134: return DEFAULT_ZERO;
            case 135: return IntCache.box(0);
            case 136: return IntCache.box(0);
            case 137: return IntCache.box(0);
            case 138: return DEFAULT_ZERO;
            case 139: return IntCache.box(0);
            case 187: return Boolean.TRUE;
            case 194: return IntCache.box(1);
            // 2359296 / 65536 = 36.0.
            case 195: return fixedToDouble(2359296);
            case 196: return ONE_DOUBLE;
            case 256: return ZERO_DOUBLE;
            case 257: return ZERO_DOUBLE;
            case 258: return ZERO_DOUBLE;
            case 259: return ZERO_DOUBLE;
            case 260: return DEFAULT_ZERO;
            case 262: return IntCache.box(0);
            case 263: return MINUS_ONE;
            case 264: return ONE_DOUBLE;
            case 265: return ZERO_DOUBLE;
            case 266: return ZERO_DOUBLE;
            case 267: return DEFAULT_ZERO;
            // 268435700 is 0x100000F4, which sets the 0x10000000 bit that ColorUtils treats as a
            // transformed color; its low byte 0xF4 falls to getBlendFallback's default branch.
            case 268: return IntCache.box(268435700);
            case 269: return DEFAULT_ZERO;
            case 270: return DEFAULT_ZERO;
            case 271: return DEFAULT_ZERO;
            case 273: return IntCache.box(0);
            case 282: return MINUS_ONE;
            case 320: return DEFAULT_ZERO;
            case 321: return DEFAULT_ZERO;
            case 322: return IntCache.box(21600);
            case 323: return IntCache.box(21600);
            case 324: return IntCache.box(1);
            case 327: return DEFAULT_ZERO;
            case 328: return DEFAULT_ZERO;
            case 329: return DEFAULT_ZERO;
            case 330: return DEFAULT_ZERO;
            case 331: return DEFAULT_ZERO;
            case 332: return DEFAULT_ZERO;
            case 333: return DEFAULT_ZERO;
            case 334: return DEFAULT_ZERO;
            case 335: return DEFAULT_ZERO;
            case 336: return DEFAULT_ZERO;
            // A new array is built on every call, so a caller that changes it does not alter later
            // defaults.
            case 337: return new int[] { 10800, 0, 0, 10800, 10800, 21600, 21600, 10800 };
            case 339: return DEFAULT_ZERO;
            case 340: return DEFAULT_ZERO;
            case 378: return Boolean.TRUE;
            case 379: return Boolean.TRUE;
            case 380: return Boolean.TRUE;
            case 383: return Boolean.TRUE;
            case 384: return IntCache.box(0);
            // Integer 0xffffff; IDs 385, 387 and 450, which getBlendFallback can select, all
            // default to this value.
            case 385: return WHITE;
            case 386: return ONE_DOUBLE;
            case 387: return WHITE;
            case 388: return ONE_DOUBLE;
            case 389: return ZERO_ALIAS;
            case 390: return DEFAULT_ZERO;
            case 392: return IntCache.box(0);
            case 393: return DEFAULT_ZERO;
            case 394: return DEFAULT_ZERO;
            case 395: return ZERO_DOUBLE;
            case 396: return DEFAULT_ZERO;
            case 397: return ZERO_DOUBLE;
            case 398: return ZERO_DOUBLE;
            case 399: return ZERO_DOUBLE;
            case 400: return ZERO_DOUBLE;
            case 401: return DEFAULT_ZERO;
            case 402: return DEFAULT_ZERO;
            case 403: return DEFAULT_ZERO;
            case 404: return DEFAULT_ZERO;
            case 405: return IntCache.box(0);
            case 406: return DEFAULT_ZERO;
            case 408: return DEFAULT_ZERO;
            case 409: return DEFAULT_ZERO;
            case 410: return DEFAULT_ZERO;
            case 411: return DEFAULT_ZERO;
            case 412: return IntCache.box(1073741827);
            // 443 defaults to TRUE, so when a lookup falls back here, a 0xF7 transformed color
            // uses property 385 as its base.
            case 443: return Boolean.TRUE;
            case 444: return Boolean.TRUE;
            case 445: return Boolean.TRUE;
            // 448 is the base-color property for 0xF2 references and defaults to 0.
            case 448: return DEFAULT_ZERO;
            case 449: return ONE_DOUBLE;
            case 450: return WHITE;
            case 451: return DEFAULT_ZERO;
            case 452: return IntCache.box(0);
            case 453: return DEFAULT_ZERO;
            case 455: return IntCache.box(0);
            case 456: return DEFAULT_ZERO;
            case 457: return DEFAULT_ZERO;
            case 458: return IntCache.box(0);
            case 459: return IntCache.box(9525);
            // 8.0 in 16.16 fixed point: 524288 / 65536.
            case 460: return fixedToDouble(524288);
            case 461: return IntCache.box(0);
            case 462: return IntCache.box(0);
            case 464: return IntCache.box(0);
            case 465: return IntCache.box(0);
            case 466: return IntCache.box(1);
            case 467: return IntCache.box(1);
            case 468: return IntCache.box(1);
            case 469: return IntCache.box(1);
            case 470: return IntCache.box(2);
            case 471: return IntCache.box(2);
            // With 508 at its TRUE default, getBlendFallback sends 0xF1 references to property
            // 448.
            case 508: return Boolean.TRUE;
            case 509: return Boolean.TRUE;
            case 510: return Boolean.TRUE;
            case 512: return IntCache.box(0);
            // 513 is the base property for 0xF3 references; 8421504 is 0x808080.
            case 513: return IntCache.box(8421504);
            case 514: return IntCache.box(13355979);
            case 515: return DEFAULT_ZERO;
            case 516: return ONE_DOUBLE;
            case 517: return IntCache.box(25400);
            case 518: return IntCache.box(25400);
            case 519: return DEFAULT_ZERO;
            case 520: return DEFAULT_ZERO;
            case 521: return ONE_DOUBLE;
            case 522: return ZERO_DOUBLE;
            case 523: return ZERO_DOUBLE;
            case 524: return ONE_DOUBLE;
            case 525: return DEFAULT_ZERO;
            case 526: return DEFAULT_ZERO;
            // new Integer creates a distinct object on each call, so results should be compared
            // with equals.
            case 527: return new Integer(256);
            case 528: return ZERO_DOUBLE;
            case 529: return ZERO_DOUBLE;
            case 576: return IntCache.box(1);
            case 577: return DEFAULT_ZERO;
            case 578: return DEFAULT_ZERO;
            case 579: return ONE_DOUBLE;
            case 580: return ZERO_DOUBLE;
            case 581: return ZERO_DOUBLE;
            case 582: return ONE_DOUBLE;
            case 583: return DEFAULT_ZERO;
            case 584: return DEFAULT_ZERO;
            case 585: return new Integer(256);
            // 32768 / 65536 = 0.5, as also for 587 and 718; 719 gives -0.5.
            case 586: return fixedToDouble(32768);
            case 587: return fixedToDouble(32768);
            case 640: return ZERO_DOUBLE;
            case 641: return ONE_DOUBLE;
            case 642: return IntCache.box(5);
            case 643: return IntCache.box(12700);
            case 644: return DEFAULT_ZERO;
            case 645: return IntCache.box(457200);
            case 646: return DEFAULT_ZERO;
            // 268435703 is 0x100000F7, a transformed color whose low byte 0xF7 makes
            // getBlendFallback check property 443.
            case 647: return IntCache.box(268435703);
            case 648: return DEFAULT_ZERO;
            case 703: return Boolean.TRUE;
            case 704: return ZERO_DOUBLE;
            case 705: return ZERO_DOUBLE;
            case 706: return IntCache.box(100);
            case 707: return DEFAULT_ZERO;
            case 708: return DEFAULT_ZERO;
            case 709: return ZERO_DOUBLE;
            case 710: return ZERO_DOUBLE;
            case 711: return ZERO_DOUBLE;
            case 712: return DEFAULT_ZERO;
            case 713: return IntCache.box(0);
            case 714: return IntCache.box(30000);
            case 715: return IntCache.box(1250000);
            case 716: return IntCache.box(-1250000);
            case 717: return IntCache.box(9000000);
            case 718: return fixedToDouble(32768);
            case 719: return fixedToDouble(-32768);
            case 720: return fixedToDouble(-8847360);
            case 721: return IntCache.box(50);
            // 20000 / 65536 = 0.30517578125.
            case 722: return fixedToDouble(20000);
            case 723: return IntCache.box(50000);
            case 724: return DEFAULT_ZERO;
            case 725: return IntCache.box(10000);
            // 38000 / 65536 = 0.579833984375, the same as 730.
            case 726: return fixedToDouble(38000);
            case 727: return IntCache.box(-50000);
            case 728: return DEFAULT_ZERO;
            case 729: return IntCache.box(10000);
            case 730: return fixedToDouble(38000);
            case 763: return Boolean.TRUE;
            case 765: return Boolean.TRUE;
            case 766: return Boolean.TRUE;
            case 769: return DEFAULT_ZERO;
            case 771: return IntCache.box(3);
            case 772: return IntCache.box(1);
            case 773: return IntCache.box(1);
            case 774: return IntCache.box(1);
            case 832: return IntCache.box(3);
            case 833: return IntCache.box(76200);
            case 834: return IntCache.box(0);
            case 835: return IntCache.box(836);
            case 836: return IntCache.box(9);
            case 837: return DEFAULT_ZERO;
            case 891: return Boolean.TRUE;
            case 901: return DEFAULT_ZERO;
            case 903: return DEFAULT_ZERO;
            case 904: return DEFAULT_ZERO;
            case 927: return DEFAULT_ZERO;
            case 959: return Boolean.TRUE;
            // Unlisted IDs give Boolean.FALSE in the boolean range and null otherwise, so callers
            // must handle null: 272 gives null and 511 gives FALSE.
            default:
                if (isBooleanDefault(propId)) {
                    return Boolean.FALSE;
                }
                return null;
        }
    }

    //IDs whose value modulo 64 is 48 or more are boolean properties
    public static boolean isBooleanDefault(int propId) {
        // Java's % keeps the sign, so a negative ID gives a remainder of zero or below and never
        // counts as boolean; 508 % 64 = 60 qualifies, while 4 % 64 = 4 does not.
        return (propId % 64) >= 48;
    }

    //16.16 fixed point to double
    private static Double fixedToDouble(int fixed) {
        // Divides by 2^16 in double arithmetic, which is exact for any int, so -8847360 gives
        // exactly -135.0.
        return new Double(fixed / 65536d);
    }

}
