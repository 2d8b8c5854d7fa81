/*
 * Singleton theme loader. b(theme) records the chosen theme and lists its asset files, and
 * a(baseDir, retries) reloads every listed file into an in-memory map keyed by file name. Context
 * u must be set before anything can be listed; while it is null both methods find no files and the
 * map stays empty.
 */
package com.alibaba.security.biometrics.build;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 界面主题：主题资源放在 assets 的 b 目录下，每个主题一个子目录
 */
public class O {

    /** 主题资源根目录 */
    public static String b = "albiometrics/theme/";

    private static final O INSTANCE = new O();

    public Context u;
    private String theme;
    private final Map<String, byte[]> resources = new HashMap<String, byte[]>();

    public static O a() {
        return INSTANCE;
    }

    /**
     * 选定主题，返回该主题的资源文件名，没有时为空表
     */
    public List<String> b(String theme) {
        this.theme = theme;
        if (u == null) {
            return new ArrayList<String>();
        }
        try {
            // Listing always uses the root in b, while a() opens files under its own baseDir
            // argument.
            String[] names = u.getAssets().list(b + theme);
            return names == null ? new ArrayList<String>() : new ArrayList<String>(Arrays.asList(names));
        } catch (IOException e) {
            Ia.a("Theme", e);
            return new ArrayList<String>();
        }
    }

    /**
     * 载入当前主题的资源，每个文件最多尝试 retries 次
     */
    public void a(String baseDir, int retries) {
        resources.clear();
        // Calling b(theme) here re-lists the same theme and leaves it selected.
        for (String name : b(theme)) {
            // Each file gets up to retries attempts and the first success breaks out. A file that
            // fails every attempt is left out of the map, and retries of 0 loads nothing.
            for (int i = 0; i < retries; i++) {
                try (InputStream in = u.getAssets().open(baseDir + theme + "/" + name)) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buf = new byte[4096];
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        out.write(buf, 0, n);
                    }
                    resources.put(name, out.toByteArray());
                    break;
                } catch (IOException e) {
                    Ia.a("Theme", e);
                }
            }
        }
    }
}
