/*
 * Downsamples a photo by power-of-two sampling so its longer side is at most 1280 pixels. It
 * writes the result as a JPEG at quality 90 into the activity's cache directory under a
 * timestamped name and returns the absolute path, or null on any failure.
 */
package com.alibaba.security.rp.build;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.alibaba.security.rp.activity.RPTakePhotoActivity;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 拍照图片处理：按最长边1280缩小后以JPEG存入页面的缓存目录
 */
public class ua {

    private static final int MAX_SIDE = 1280;

    /**
     * @return 处理后的图片路径，读不出图片或写入失败时返回null
     */
    public static String a(String srcPath, RPTakePhotoActivity activity) {
        if (srcPath == null) {
            return null;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        // The bounds-only pass reads the size without decoding pixels. An unreadable file leaves a
        // width or height that is not positive.
        BitmapFactory.decodeFile(srcPath, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        // Example: a 4000x3000 photo steps 4000 > 1280, then 2000 > 1280, then 1000, so sample is
        // 4 and the result is about 1000x750.
        while (Math.max(bounds.outWidth, bounds.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, opts);
        if (bitmap == null) {
            return null;
        }
        File out = new File(activity.getCacheDir(), "rp_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream fos = new FileOutputStream(out)) {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos)) {
                return null;
            }
        } catch (Exception e) {
            return null;
        } finally {
            // The bitmap is recycled on every path after the write attempt.
            bitmap.recycle();
        }
        return out.getAbsolutePath();
    }
}
