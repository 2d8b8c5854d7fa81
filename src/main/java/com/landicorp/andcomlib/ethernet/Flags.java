/*
 * Holds one compile-time constant flag, which is copied into every class that reads it.
 */
package com.landicorp.andcomlib.ethernet;

public final class Flags {
   public static final boolean enabled = true;
}
