/*
 * Maps symbolic names to fixed int resource ids, grouped by kind into nested holder classes that
 * callers read as, for example, ResourceIds.Strings.string5. Each group keeps its own upper 16
 * bits: 0x7f06 for colors, 0x7f05 for strings, 0x7f03 for layouts, 0x7f07 for dimens, 0x7f02 for
 * drawables and 0x7f04 for menus. Because of this, no value appears in two groups. Every field is
 * a static final int literal and so a compile-time constant, which javac copies into each class
 * that reads it. A changed value therefore reaches those classes only after they are recompiled.
 */
package com.landicorp.andcomlib;

/**
 * The outer class declares no fields of its own; only its nested static classes carry ids.
 */
public final class ResourceIds {
    /**
     * Three colors whose low half counts up from zero, so colorN is 0x7f060000 plus N minus 1; for
     * example, color3 is 0x7f060002.
     */
    public static final class Colors {
        public static final int color1 = 0x7f060000;
        public static final int color2 = 0x7f060001;
        public static final int color3 = 0x7f060002;
    }
    /**
     * The numeric suffixes do not follow the id order: string1 is 0x7f05002b, the highest, while
     * string19 is 0x7f050000, the lowest. The 44 values fill 0x7f050000 through 0x7f05002b exactly
     * once each, with no gap and no repeat, so a new string needs a value outside that block.
     */
    public static final class Strings {
        public static final int string1 = 0x7f05002b;
        public static final int string2 = 0x7f050006;
        public static final int string3 = 0x7f05000c;
        public static final int string4 = 0x7f05000d;
        public static final int string5 = 0x7f05001f;
        public static final int string6 = 0x7f05001e;
        public static final int string7 = 0x7f05000b;
        public static final int string8 = 0x7f050028;
        public static final int string9 = 0x7f050027;
        public static final int string10 = 0x7f05001b;
        public static final int string11 = 0x7f05001a;
        public static final int string12 = 0x7f050004;
        public static final int string13 = 0x7f05001d;
        public static final int string14 = 0x7f050019;
        public static final int string15 = 0x7f05001c;
        public static final int string16 = 0x7f050011;
        public static final int string17 = 0x7f050010;
        public static final int string18 = 0x7f050022;
        public static final int string19 = 0x7f050000;
        public static final int string20 = 0x7f050021;
        public static final int string21 = 0x7f050020;
        public static final int string22 = 0x7f050018;
        public static final int string23 = 0x7f050008;
        public static final int string24 = 0x7f050012;
        public static final int string25 = 0x7f050029;
        public static final int string26 = 0x7f050007;
        public static final int string27 = 0x7f05000a;
        public static final int string28 = 0x7f050001;
        public static final int string29 = 0x7f050009;
        public static final int string30 = 0x7f050003;
        public static final int string31 = 0x7f050017;
        public static final int string32 = 0x7f050025;
        public static final int string33 = 0x7f050005;
        public static final int string34 = 0x7f050002;
        public static final int string35 = 0x7f050016;
        public static final int string36 = 0x7f050024;
        public static final int string37 = 0x7f050014;
        public static final int string38 = 0x7f050013;
        public static final int string39 = 0x7f050015;
        public static final int string40 = 0x7f050026;
        public static final int string41 = 0x7f050023;
        public static final int string42 = 0x7f05002a;
        public static final int string43 = 0x7f05000f;
        public static final int string44 = 0x7f05000e;
    }
    /**
     * Twenty layouts in strict order, where layoutN is 0x7f030000 plus N minus 1; for example,
     * layout20 is 0x7f030013. EthernetResourceIds.LayoutIds.layoutId starts with the same value as
     * layout1.
     */
    public static final class Layouts {
        public static final int layout1 = 0x7f030000;
        public static final int layout2 = 0x7f030001;
        public static final int layout3 = 0x7f030002;
        public static final int layout4 = 0x7f030003;
        public static final int layout5 = 0x7f030004;
        public static final int layout6 = 0x7f030005;
        public static final int layout7 = 0x7f030006;
        public static final int layout8 = 0x7f030007;
        public static final int layout9 = 0x7f030008;
        public static final int layout10 = 0x7f030009;
        public static final int layout11 = 0x7f03000a;
        public static final int layout12 = 0x7f03000b;
        public static final int layout13 = 0x7f03000c;
        public static final int layout14 = 0x7f03000d;
        public static final int layout15 = 0x7f03000e;
        public static final int layout16 = 0x7f03000f;
        public static final int layout17 = 0x7f030010;
        public static final int layout18 = 0x7f030011;
        public static final int layout19 = 0x7f030012;
        public static final int layout20 = 0x7f030013;
    }
    /**
     * Seventy-five dimension ids assigned in scattered order that together cover 0x7f070000
     * through 0x7f07004a once each. The lowest is dimen10 and the highest is dimen47.
     */
    public static final class Dimens {
        public static final int dimen1 = 0x7f07003c;
        public static final int dimen2 = 0x7f070008;
        public static final int dimen3 = 0x7f070017;
        public static final int dimen4 = 0x7f070013;
        public static final int dimen5 = 0x7f070016;
        public static final int dimen6 = 0x7f070014;
        public static final int dimen7 = 0x7f070015;
        public static final int dimen8 = 0x7f070001;
        public static final int dimen9 = 0x7f07003b;
        public static final int dimen10 = 0x7f070000;
        public static final int dimen11 = 0x7f070012;
        public static final int dimen12 = 0x7f070010;
        public static final int dimen13 = 0x7f07001a;
        public static final int dimen14 = 0x7f07001b;
        public static final int dimen15 = 0x7f070022;
        public static final int dimen16 = 0x7f07000d;
        public static final int dimen17 = 0x7f07003e;
        public static final int dimen18 = 0x7f07003a;
        public static final int dimen19 = 0x7f070041;
        public static final int dimen20 = 0x7f070023;
        public static final int dimen21 = 0x7f070028;
        public static final int dimen22 = 0x7f070039;
        public static final int dimen23 = 0x7f070033;
        public static final int dimen24 = 0x7f070038;
        public static final int dimen25 = 0x7f070032;
        public static final int dimen26 = 0x7f070044;
        /**
         * dimen50 is declared between dimen26 and dimen27; where it sits in the source has no
         * effect on its value, 0x7f07000b.
         */
        public static final int dimen50 = 0x7f07000b;
        public static final int dimen27 = 0x7f07000c;
        public static final int dimen28 = 0x7f070045;
        public static final int dimen29 = 0x7f070034;
        public static final int dimen30 = 0x7f070036;
        public static final int dimen31 = 0x7f070025;
        public static final int dimen32 = 0x7f070042;
        public static final int dimen33 = 0x7f070005;
        public static final int dimen34 = 0x7f070035;
        public static final int dimen35 = 0x7f070026;
        public static final int dimen36 = 0x7f070024;
        public static final int dimen37 = 0x7f070037;
        public static final int dimen38 = 0x7f07000a;
        public static final int dimen39 = 0x7f07003f;
        public static final int dimen40 = 0x7f07003d;
        public static final int dimen41 = 0x7f070007;
        public static final int dimen42 = 0x7f070027;
        public static final int dimen43 = 0x7f070047;
        public static final int dimen44 = 0x7f070043;
        public static final int dimen45 = 0x7f070046;
        public static final int dimen46 = 0x7f070048;
        public static final int dimen47 = 0x7f07004a;
        public static final int dimen48 = 0x7f070049;
        public static final int dimen49 = 0x7f07002f;
        /**
         * The numbering resumes here after dimen49 because dimen50 is declared further up.
         */
        public static final int dimen51 = 0x7f070003;
        public static final int dimen52 = 0x7f07000f;
        public static final int dimen53 = 0x7f07000e;
        public static final int dimen54 = 0x7f070031;
        public static final int dimen55 = 0x7f070011;
        public static final int dimen56 = 0x7f07001c;
        public static final int dimen57 = 0x7f07001d;
        public static final int dimen58 = 0x7f070021;
        public static final int dimen59 = 0x7f07001e;
        public static final int dimen60 = 0x7f07001f;
        public static final int dimen61 = 0x7f070020;
        public static final int dimen62 = 0x7f070018;
        public static final int dimen63 = 0x7f070019;
        public static final int dimen64 = 0x7f070030;
        public static final int dimen65 = 0x7f07002b;
        public static final int dimen66 = 0x7f070029;
        public static final int dimen67 = 0x7f07002d;
        public static final int dimen68 = 0x7f07002c;
        public static final int dimen69 = 0x7f07002a;
        public static final int dimen70 = 0x7f07002e;
        public static final int dimen71 = 0x7f070040;
        public static final int dimen72 = 0x7f070006;
        public static final int dimen73 = 0x7f070009;
        public static final int dimen74 = 0x7f070004;
        public static final int dimen75 = 0x7f070002;
    }
    /**
     * Two drawables at consecutive values; EthernetResourceIds.DrawableIds.drawableId starts equal
     * to drawable1.
     */
    public static final class Drawables {
        public static final int drawable1 = 0x7f020000;
        public static final int drawable2 = 0x7f020001;
    }
    /**
     * A single menu id, at the start of its own 0x7f04 group.
     */
    public static final class Menus {
        public static final int menu1 = 0x7f040000;
    }
    /**
     * Declares no members, so it contributes no ids.
     */
    public static final class Empty {}
}
