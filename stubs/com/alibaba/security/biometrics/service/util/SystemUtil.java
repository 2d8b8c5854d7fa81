// Stand-in for the biometrics SDK's CPU capability check.
package com.alibaba.security.biometrics.service.util;

import android.os.Build;

import java.io.BufferedReader;
import java.io.FileReader;

public class SystemUtil {

    /** 64-bit ARM and x86 always; 32-bit ARM when /proc/cpuinfo lists neon. */
    public static boolean supportNEON() {
        for (String abi : Build.SUPPORTED_ABIS) {
            if (abi.startsWith("arm64") || abi.startsWith("x86")) {
                return true;
            }
        }
        try (BufferedReader r = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            String line;
            while ((line = r.readLine()) != null) {
                if (line.toLowerCase().contains("neon")) {
                    return true;
                }
            }
        } catch (Exception ignored) {
        }
        return false;
    }
}
