/*
 * Writes a Bitmap to a file below the photo root directory as a full-quality JPEG, or turns it
 * into PNG bytes in memory.
 */
package com.zenmeno.photolib;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片保存与转换
 */
public class BitmapUtil {

    /**
     * 把图片以JPEG保存到 FILE_ROOT_PATH + dir + name，成功返回true
     */
    public static boolean saveBitmap(Bitmap bitmap, String dir, String name) {
        if (bitmap == null) {
            return false;
        }
        File folder = new File(GetSimplePhotoActivity.FILE_ROOT_PATH + dir);
        // Makes missing parent folders; if the folder is absent and cannot be made, false is
        // returned before any file is opened.
        if (!folder.exists() && !folder.mkdirs()) {
            return false;
        }
        try (FileOutputStream out = new FileOutputStream(new File(folder, name))) {
            // Returns what compress reports; try-with-resources closes the stream on every path,
            // and an existing file with the same name is overwritten.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 图片转PNG字节，needRecycle为true时转换后回收图片
     */
    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        // Recycling happens after the bytes are written, so when needRecycle is true the caller
        // must not use bmp again.
        if (needRecycle) {
            bmp.recycle();
        }
        return output.toByteArray();
    }
}
