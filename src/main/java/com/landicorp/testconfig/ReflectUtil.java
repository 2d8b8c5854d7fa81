package com.landicorp.testconfig;

import com.landicorp.log.Logger2;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;

/**
 * Reflection helpers behind the config dialogs and the case XML: reads the instance fields of a
 * config object in declaration order and writes single fields by name.
 */
public class ReflectUtil {
    private static final String TAG = "landi_tag_andcomlib_ReflectUtil";

    /** Returns null when the class cannot be loaded. */
    public static Class forName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Name to value of each non-static field declared by the object's class, in declaration order. */
    public static LinkedHashMap<String, Object> getFields(Object object) {
        LinkedHashMap<String, Object> fields = new LinkedHashMap<String, Object>();
        // Covers only fields of the object's own class, not of superclasses, and includes private
        // ones.
        for (Field field : object.getClass().getDeclaredFields()) {
            // Synthetic fields, such as a reference to an enclosing instance, are skipped along
            // with static ones.
            if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) {
                continue;
            }
            try {
                field.setAccessible(true);
                fields.put(field.getName(), field.get(object));
            } catch (IllegalAccessException e) {
                // A field that cannot be read is left out of the map rather than failing the whole
                // call.
                e.printStackTrace();
            }
        }
        return fields;
    }

    public static LinkedHashMap<String, Object> getFieldValues(Object object) {
        // Returns the same map as getFields.
        return getFields(object);
    }

    /** Sets the named field of target; a missing field or a value of the wrong type is logged and skipped. */
    public static void setField(Class clazz, Object target, String name, Object value) {
        try {
            // Looks only at fields declared by clazz itself, so an inherited name fails with
            // NoSuchFieldException. A target that is not a clazz instance fails too, as does null
            // for a primitive field. Each is only logged.
            Field field = clazz.getDeclaredField(name);
            field.setAccessible(true);
            field.set(target, value);
        } catch (NoSuchFieldException | IllegalAccessException | IllegalArgumentException e) {
            Logger2.log(TAG, "setField " + name + " failed:" + e);
        }
    }
}
