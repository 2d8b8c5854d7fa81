/*
 * Resource identifier constants, grouped by resource kind into nested classes.
 */
package com.landicorp.testapp;

public final class ResourceIds {
    public static final class DrawableIds {
        public static int iconRes = 0x7F020000;
    }

    public static final class LayoutIds {
        public static int layoutRes = 0x7F030000;
    }

    public static final class ReservedIds {
    }
}
