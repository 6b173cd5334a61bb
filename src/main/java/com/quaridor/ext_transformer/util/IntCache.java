/*
 * Converts ints to Integer objects, returning one shared instance for each value from -32 to 32
 * and a freshly allocated Integer for any other value. The class has no instances: box is the
 * single entry point, and the 65 static final fields are its table, created once when the class is
 * initialized. IntArrayList boxes its values through here, so values in that range compare equal
 * with == as well as with equals, while values outside it compare equal only with equals.
 */
package com.quaridor.ext_transformer.util;

/**
 * Boxes integers efficiently.
 */
public class IntCache {
    /**
     * Private so that the class is used only through its static method.
     */
    private IntCache() {
    }

    /**
     * Returns the cached instance when i is in -32..32; box(5) returns the same Pos5 object on
     * every call, while box(33) builds a new Integer each time, so two calls with 33 give equal
     * but distinct objects.
     */
    public static Integer box(int i) {
        // The cases cover every value from -32 to 32 with no gaps, each returning the field built
        // with that same constant; any other value matches no case and falls through to the
        // allocation below.
        switch (i) {
        // Each NegN field holds -N and each PosN field holds N, with Zero between them.
        case -32:
            return Neg32;
        case -31:
            return Neg31;
        case -30:
            return Neg30;
        case -29:
            return Neg29;
        case -28:
            return Neg28;
        case -27:
            return Neg27;
        case -26:
            return Neg26;
        case -25:
            return Neg25;
        case -24:
            return Neg24;
        case -23:
            return Neg23;
        case -22:
            return Neg22;
        case -21:
            return Neg21;
        case -20:
            return Neg20;
        case -19:
            return Neg19;
        case -18:
            return Neg18;
        case -17:
            return Neg17;
        case -16:
            return Neg16;
        case -15:
            return Neg15;
        case -14:
            return Neg14;
        case -13:
            return Neg13;
        case -12:
            return Neg12;
        case -11:
            return Neg11;
        case -10:
            return Neg10;
        case -9:
            return Neg9;
        case -8:
            return Neg8;
        case -7:
            return Neg7;
        case -6:
            return Neg6;
        case -5:
            return Neg5;
        case -4:
            return Neg4;
        case -3:
            return Neg3;
        case -2:
            return Neg2;
        case -1:
            return Neg1;
        case 0:
            return Zero;
        case 1:
            return Pos1;
        case 2:
            return Pos2;
        case 3:
            return Pos3;
        case 4:
            return Pos4;
        case 5:
            return Pos5;
        case 6:
            return Pos6;
        case 7:
            return Pos7;
        case 8:
            return Pos8;
        case 9:
            return Pos9;
        case 10:
            return Pos10;
        case 11:
            return Pos11;
        case 12:
            return Pos12;
        case 13:
            return Pos13;
        case 14:
            return Pos14;
        case 15:
            return Pos15;
        case 16:
            return Pos16;
        case 17:
            return Pos17;
        case 18:
            return Pos18;
        case 19:
            return Pos19;
        case 20:
            return Pos20;
        case 21:
            return Pos21;
        case 22:
            return Pos22;
        case 23:
            return Pos23;
        case 24:
            return Pos24;
        case 25:
            return Pos25;
        case 26:
            return Pos26;
        case 27:
            return Pos27;
        case 28:
            return Pos28;
        case 29:
            return Pos29;
        case 30:
            return Pos30;
        case 31:
            return Pos31;
        case 32:
            return Pos32;
        }

        // Reached only for values below -32 or above 32; nothing created here is kept, so repeated
        // calls never enlarge the table.
        return new Integer(i);
    }

    /**
     * The fields are built with new Integer rather than Integer.valueOf, so they are distinct
     * objects from those that autoboxing or valueOf return for the same values; identity holds
     * only among results of box.
     */
    private static final Integer Neg32 = new Integer(-32);
    private static final Integer Neg31 = new Integer(-31);
    private static final Integer Neg30 = new Integer(-30);
    private static final Integer Neg29 = new Integer(-29);
    private static final Integer Neg28 = new Integer(-28);
    private static final Integer Neg27 = new Integer(-27);
    private static final Integer Neg26 = new Integer(-26);
    private static final Integer Neg25 = new Integer(-25);
    private static final Integer Neg24 = new Integer(-24);
    private static final Integer Neg23 = new Integer(-23);
    private static final Integer Neg22 = new Integer(-22);
    private static final Integer Neg21 = new Integer(-21);
    private static final Integer Neg20 = new Integer(-20);
    private static final Integer Neg19 = new Integer(-19);
    private static final Integer Neg18 = new Integer(-18);
    private static final Integer Neg17 = new Integer(-17);
    private static final Integer Neg16 = new Integer(-16);
    private static final Integer Neg15 = new Integer(-15);
    private static final Integer Neg14 = new Integer(-14);
    private static final Integer Neg13 = new Integer(-13);
    private static final Integer Neg12 = new Integer(-12);
    private static final Integer Neg11 = new Integer(-11);
    private static final Integer Neg10 = new Integer(-10);
    private static final Integer Neg9 = new Integer(-9);
    private static final Integer Neg8 = new Integer(-8);
    private static final Integer Neg7 = new Integer(-7);
    private static final Integer Neg6 = new Integer(-6);
    private static final Integer Neg5 = new Integer(-5);
    private static final Integer Neg4 = new Integer(-4);
    private static final Integer Neg3 = new Integer(-3);
    private static final Integer Neg2 = new Integer(-2);
    private static final Integer Neg1 = new Integer(-1);
    /**
     * Zero is the middle entry of the table, with 32 negative fields before it and 32 positive
     * fields after it, 65 in all.
     */
    private static final Integer Zero = new Integer(0);
    private static final Integer Pos1 = new Integer(1);
    private static final Integer Pos2 = new Integer(2);
    private static final Integer Pos3 = new Integer(3);
    private static final Integer Pos4 = new Integer(4);
    private static final Integer Pos5 = new Integer(5);
    private static final Integer Pos6 = new Integer(6);
    private static final Integer Pos7 = new Integer(7);
    private static final Integer Pos8 = new Integer(8);
    private static final Integer Pos9 = new Integer(9);
    private static final Integer Pos10 = new Integer(10);
    private static final Integer Pos11 = new Integer(11);
    private static final Integer Pos12 = new Integer(12);
    private static final Integer Pos13 = new Integer(13);
    private static final Integer Pos14 = new Integer(14);
    private static final Integer Pos15 = new Integer(15);
    private static final Integer Pos16 = new Integer(16);
    private static final Integer Pos17 = new Integer(17);
    private static final Integer Pos18 = new Integer(18);
    private static final Integer Pos19 = new Integer(19);
    private static final Integer Pos20 = new Integer(20);
    private static final Integer Pos21 = new Integer(21);
    private static final Integer Pos22 = new Integer(22);
    private static final Integer Pos23 = new Integer(23);
    private static final Integer Pos24 = new Integer(24);
    private static final Integer Pos25 = new Integer(25);
    private static final Integer Pos26 = new Integer(26);
    private static final Integer Pos27 = new Integer(27);
    private static final Integer Pos28 = new Integer(28);
    private static final Integer Pos29 = new Integer(29);
    private static final Integer Pos30 = new Integer(30);
    private static final Integer Pos31 = new Integer(31);
    /**
     * Caching another value needs both a field here and a matching case in box; a field without a
     * case is never returned, and a case without a field does not compile.
     */
    private static final Integer Pos32 = new Integer(32);
}
