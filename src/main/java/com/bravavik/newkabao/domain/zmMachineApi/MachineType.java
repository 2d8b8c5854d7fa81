/*
 * Runtime-retained class annotation that MachineFactory reads to match a driver by its value
 * string and set its hasKeyboard flag.
 */
package com.bravavik.newkabao.domain.zmMachineApi;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface MachineType {
    /**
     * None of the three elements has a default, so every annotated class must supply all of them.
     */
    String value();
    String description();
    boolean hasKeyboard();


}
