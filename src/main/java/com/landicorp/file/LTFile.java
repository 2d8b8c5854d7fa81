/*
 * Keeps output and input streams open per file name, so text or bytes can be written repeatedly
 * without reopening. The create, delete and exists helpers mirror FileUtils, except that
 * createFile makes no parent directories. open must run before writeText or writeBytes, which look
 * the stream up by the exact same name string. Differently spelled paths to one file therefore get
 * separate streams.
 */
package com.landicorp.file;

import com.landicorp.log.Logger2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;

public class LTFile {
    private static final String TAG = "landi_tag_andcomlib_LTFile";

    public boolean isReady() {
        return true;
    }

    /**
     * open fills both maps together, one entry each per file name string.
     */
    HashMap<String, FileOutputStream> outputStreams = new HashMap<String, FileOutputStream>();
    HashMap<String, FileInputStream> inputStreams = new HashMap<String, FileInputStream>();
    public boolean exists(File f) {
        return f.exists();
    }

    /**
     * 是否存在该文件
     *
     * @param fileName
     */
    public boolean exists(String fileName) {
        File file = new File(fileName);
        boolean result = this.exists(file);
        return result;
    }

    /**
     * 创建多层级文件夹
     *
     * @param strFolder
     */
    public boolean makeDirs(String strFolder) {
        boolean result = false;
        if (strFolder != null) {
            File file = new File(strFolder);

            // 文件存在则返回
            if (file.exists()) {
                return true;
            }

            // 创建主文件夹
            result = file.mkdirs();
        }
        return result;
    }

    /**
     * 删除文件夹和文件夹里面的文件
     *
     * @param pPath
     */
    public boolean deleteDir(String pPath) {
        // Deletes children first and stops at the first failure, then deletes the directory
        // itself. A missing path or a regular file returns false.
        File dirFile = new File(pPath);

        if (!dirFile.exists() || !dirFile.isDirectory()) {
            return false;
        }

        File[] files = dirFile.listFiles();
        boolean result = true;
        for (int i = 0; i < files.length; i++) {
            if (files[i].isFile()) {
                result= deleteFile(files[i].getAbsolutePath());
                if(!result) break;
            } else {
                result = deleteDir(files[i].getAbsolutePath());
                if(!result) break;
            }
        }

        // 删除当前目录
        if (result && dirFile.delete()) {
            return true;
        } else {
            return false;
        }
    }

    public boolean createFile(String fileName) {
        File file = new File(fileName);
        return createFile(file);
    }

    /**
     * 创建文件
     *
     * @param f
     */
    public boolean createFile(File f) {
        boolean result = false;
        try {
            // 创建文件
            if (!f.exists() && !f.createNewFile()) {
                return false;
            }
            result = true;
        } catch (Exception e) {
            result = false;
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 删除文件
     *
     * @param fileName 文件名称
     * @return true false
     */
    public boolean deleteFile(String fileName) {
        return deleteFile(new File(fileName));
    }

    /**
     * 删除文件
     *
     * @param file 文件
     */
    public boolean deleteFile(File file) {
        boolean result = false;

        // Only existing regular files are deleted, and the outcome is logged either way.
        if (file.isFile() && file.exists()) {
            result = file.delete();
        }

        Logger2.debug(TAG, "rmFile " + file.getAbsolutePath() + " " + result);
        return result;
    }

    public boolean open(String fileName, boolean isInsert) {
        // A name already in either map is treated as open. Its existing streams are kept and this
        // call's isInsert has no effect.
        if (outputStreams.containsKey(fileName) || inputStreams.containsKey(fileName)) {
        } else {
            File file = new File(fileName);
            boolean result = false;
            // 先创建结点
            if (!this.exists(file)) {
                result = this.createFile(file);
            } else {
                result = true;
            }

            if (!result) {
                return false;
            }
            if (result) {
                FileOutputStream stream = null;
                FileInputStream inputStream = null;
                try {
                    // The output stream opens first, where isInsert false truncates the file. The
                    // input stream then reads the same file from its start.
                    stream = new FileOutputStream(file,isInsert);
                    inputStream = new FileInputStream(fileName);
                    outputStreams.put(fileName, stream);
                    inputStreams.put(fileName, inputStream);

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    return false;
                }
            }
        }
        // Returns false when creation or opening failed and no stream was stored.
        return true;
    }

    public boolean close(String fileName) {
        return true;
    }

    /**
     * 写字符串到已打开的文件
     *
     * @param fileName 文件名称
     * @param content  写入的内容
     * @param isInsert 未使用
     * @return true false
     */
    public boolean writeText(String fileName, String content,
                             boolean isInsert) {
        // Append or overwrite was fixed by the isInsert given to open. A new writer wraps the
        // stored stream on every call and is flushed, not closed, so the stream stays usable.
        // Exceptions are printed and true is returned regardless.
        FileOutputStream outStream = outputStreams.get(fileName);

        OutputStreamWriter writer = null;
        try {
            writer = new OutputStreamWriter(outStream, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        try {
            writer.write(content);
            writer.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return true;// 写入成功
    }

    public boolean writeBytes(String fileName, byte[] bytes, boolean isInsert) {
        // Writes straight to the stored stream and flushes it, keeping it open for the next call.
        // An IOException is printed rather than reported, so the result is true.
        FileOutputStream outStream = outputStreams.get(fileName);
        try {
            outStream.write(bytes);
            outStream.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return true;// 写入成功
    }

}
