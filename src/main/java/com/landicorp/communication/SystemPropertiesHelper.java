/*
 * Reads Android system properties by reflection on the hidden android.os.SystemProperties class,
 * caching the class and its get and getInt methods in static fields on first use. Lookup errors
 * are printed, and reads then yield null or the supplied default.
 */
package com.landicorp.communication;

import java.lang.reflect.Method;

public class SystemPropertiesHelper {

    private static final String MANAGER_CLASS_NAME = "MySystemProperties";
    private static Class<?> systemPropertiesClass = null;
    private static Method getMethod = null;
    private static Method getIntMethod = null;

    public static String getProperty(String key) {
        String result = null;
        initReflection();
        try {
            // The class object is passed as the receiver, which reflection ignores for a static
            // method.
            result = (String) getMethod.invoke(systemPropertiesClass, key);
        } catch (Exception e) {
            result = null;
            e.printStackTrace();
        }
        return result;
    }

    /**
     * If invocation fails, including when getIntMethod was never found, def is returned;
     * getSdkVersion relies on this to give -1.
     */
    public static int getIntProperty(String key, int def) {
        int result = def;
        initReflection();
        try {
            result = (Integer) getIntMethod.invoke(systemPropertiesClass, key, def);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static int getSdkVersion() {
        return SystemPropertiesHelper.getIntProperty("ro.build.version.sdk", -1);
    }

    /**
     * Does the lookup only while systemPropertiesClass is null, so after a successful first call
     * later calls go straight to the cached methods.
     */
    private static void initReflection() {
        try {
            if (systemPropertiesClass == null) {
                systemPropertiesClass = Class.forName("android.os.SystemProperties");
                getMethod = systemPropertiesClass.getDeclaredMethod("get", new Class[]{String.class});
                getIntMethod = systemPropertiesClass.getDeclaredMethod("getInt", new Class[]{String.class, Integer.TYPE});
            }
        } catch (Exception localException) {
            localException.printStackTrace();
        }
    }
}
