/*
 * Holds two non-final ids that start equal to ResourceIds layout1 and drawable1, so code can
 * reassign them.
 */
package com.landicorp.andcomlib.ethernet;

public final class EthernetResourceIds {
    public static final class LayoutIds {
        public static int layoutId = 0x7f030000;
    }
    public static final class DrawableIds {
        public static int drawableId = 0x7f020000;
    }
    public static final class Marker {}
}
