/*
 * Reports on primary external storage through Environment and StatFs: mount state, root path and
 * total and free size in MB. Each size helper checks the mount state itself and yields 0 when
 * unmounted, so sizes fall to 0 instead of failing. Secondary storage comes from the
 * SECONDARY_STORAGE environment variable and is null when that is unset.
 */
package com.landicorp.storage;

import android.os.Environment;
import android.os.StatFs;

import com.landicorp.log.Logger2;

import java.io.File;

/**
 * 获取SD卡相关信息的工具类 <br>
 * Android 系统自带接口 Environment等 <br>
 *
 */
public class SdCardUtil {

    private static final String SD_CARD_TAG = "landi_tag_andcomlib_SDCard";

    public SdCardUtil() {

    }


    /**
     * 是否挂载
     *
     * @return
     */
    public boolean isMounted() {
        return Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED);
    }



    /**
     * 获取SD卡路径
     * @return
     */
    public String getSdCardPath() {
        String path = null;
        if (isMounted()) {
            // The trailing separator lets callers append a file name directly. The result is null
            // when storage is not mounted.
            path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
            Logger2.debug(SD_CARD_TAG, "SDCard path:" + path);
        }
        return path;
    }

    /**
     * 获得SD卡总块大小
     *
     * @return
     */
    private long getBlockSize2() {
        // Each helper builds a new StatFs, so every size query rereads the file system.
        return isMounted() ? new StatFs(getSdCardPath()).getBlockSize() : 0;

    }

    /**
     * 获得SD卡总块数
     *
     * @return
     */
    private long getBlockCount2() {
        return isMounted() ? new StatFs(getSdCardPath()).getBlockCount() : 0;
    }

    /**
     * 获得可用的块数
     *
     * @return
     */
    private long getAvailableBlockCount() {
        return isMounted() ? new StatFs(getSdCardPath()).getAvailableBlocks() : 0;
    }

    /**
     * 获取总大小
     *
     * @return
     */
    public long getTotalSize() {
        // For example, 3,000,000 blocks of 4096 bytes is 12,288,000,000 bytes; dividing by 1024
        // twice gives 11718 MB, rounded down. The long operands keep the product from overflowing.
        return getBlockCount2() * getBlockSize2() / 1024 / 1024;
    }

    /**
     * 获取可用剩余的大小
     *
     * @return
     */
    public long getAvailableSize() {
        // Rounds down the same way, so less than 1 MB free reports 0.
        return getBlockSize2() * getAvailableBlockCount() / 1024 / 1024;
    }

    /**
     * 获取外置SD卡（环境变量SECONDARY_STORAGE）
     * @return
     */
    public String getSecondaryStorage() {
        return System.getenv("SECONDARY_STORAGE");
    }

}
