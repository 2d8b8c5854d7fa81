/*
 * Collects, sorts, creates, writes, reads and deletes files and directories, and builds, compares
 * and XOR-checksums byte arrays for test data. The static byte and list helpers need no instance.
 * The path-based instance methods build on each other: each write method calls exists, then
 * createFile, which calls makeDirs on the parent, so writing to a new nested path creates the
 * whole chain first. deleteDir recurses through deleteFile and itself. runSelfTest and
 * checkStorageWritable chain these calls into round-trip checks under a fileTest directory below
 * the path from SdCardUtil, and report failure through their return value and the log.
 */
package com.landicorp.file;

import android.content.Context;

import com.landicorp.log.Logger2;
import com.landicorp.storage.SdCardUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

public class FileUtils {
    /**
     * log tag
     */
    private static final String TAG = "landi_tag_andcomlib_FileCfg";

    // 文件读写

    /**
     * 递归搜集文件
     *
     * @param path  路径
     * @param files 搜集到的文件
     */
    public static void collectFiles(String path, ArrayList<File> files) {
        // Walks the tree depth first, in the order listFiles returns entries, and adds only
        // non-directories. The caller's list is appended to and never cleared, so repeated calls
        // accumulate entries.
        File curDir = new File(path);
        File[] listFiles = curDir.listFiles();
        if (listFiles == null) {
            return;// 当路径不存在或不是文件目录时返回null
        }
        for (File file : listFiles) {
            if (file.isDirectory()) {
                collectFiles(file.getAbsolutePath(), files);
            } else {
                files.add(file);
            }
        }
    }

    /**
     * 按大小排列的文件列表
     */
    public static File[] sortFilesBySize(ArrayList<File> collectList) {
        int count = collectList.size();
        File[] files = new File[count];
        for (int i = 0; i < count; i++) {
            files[i] = collectList.get(i);
        }

        // 升序
        for (int i = 0; i < (files.length - 1); i++) {
            for (int j = (i + 1); j < files.length; j++) {
                if (files[i].length() > files[j].length()) {
                    File temp = files[i];
                    files[i] = files[j];
                    files[j] = temp;
                }
            }
        }
        for (int i = 0; i < count; i++) {
            Logger2.debug(TAG, "file: " + files[i].getAbsolutePath() + " ;length:" + files[i].length());
        }

        return files;
    }

    /**
     * 填充模式：全1=1，序列号=2，全0=3，随机=4，其他值不填充
     */
    public static final int FILL_ONES = 1;
    public static final int FILL_COUNTER = 2;
    public static final int FILL_ZERO = 3;
    public static final int FILL_RANDOM = 4;

    /**
     * Returns a new array of the given length filled according to patten. Any other patten value
     * leaves Java's default zeros. A negative length throws NegativeArraySizeException at the
     * allocation.
     */
    public static byte[] newFilledBytes(int length, int patten) {
        byte[] bytes = new byte[length];
        switch (patten) {
            case FILL_ONES:
                for (int i = 0; i < bytes.length; i++) {
                    bytes[i] = (byte) 0xff;
                }
                break;
            case FILL_COUNTER:
                for (int i = 0; i < bytes.length; i++) {
                    // The counter wraps every 256 bytes: index 255 holds 0xff (-1 as a signed
                    // byte) and index 256 holds 0 again.
                    bytes[i] = (byte) (i % 256);
                }
                break;
            case FILL_ZERO:
                for (int i = 0; i < bytes.length; i++) {
                    bytes[i] = 0;
                }
                break;
            case FILL_RANDOM:
                for (int i = 0; i < bytes.length; i++) {
                    // Math.random() lies in [0,1), so the product lies in [0,2560) and % 256 folds
                    // it into [0,256). For example, 0.42 gives 1075.2 % 256 = 51.2, which the cast
                    // truncates to 51. Results above 127 wrap to negative bytes, so 200 becomes
                    // -56.
                    bytes[i] = (byte) (Math.random() * 10.0 * 256 % 256);
                }
            // FILL_RANDOM falls through to here, which only breaks.
            default:
                break;
        }
        return bytes;
    }

    /**
     * 生成随机数
     *
     * @param range 范围
     * @return 0 <range
     */
    public static int randomInt(int range) {
        // Creates a new Random seeded from the millisecond clock on every call, so calls within
        // the same millisecond return the same value. The result lies in [0, range). nextInt
        // throws IllegalArgumentException when range is zero or negative.
        long seed = System.currentTimeMillis();
        Random rand = new Random(seed);
        return rand.nextInt(range);
    }

    public static int randomInRange(int begin, int end) {
        // The result lies in [begin, end). For example, begin 5 and end 8 gives 5 plus 0..2. end
        // must exceed begin or nextInt throws.
        return begin + randomInt(end - begin);
    }

    public static boolean bytesEqual(byte[] bytes1, byte[] bytes2) {
        return Arrays.equals(bytes1, bytes2);
    }

    public static boolean compareBytes(byte[] first, byte[] second, boolean convert) {
        // Builds the bitwise complement of first, so 0xff becomes 0x00 and 0x0f becomes 0xf0. It
        // compares that complement with second when convert is true, and first itself when false.
        // first must not be null, because its length is read before convert is checked.
        int lenth = first.length;
        byte[] convertedFirst = new byte[lenth];
        for (int i = 0; i < lenth; i++) {
            convertedFirst[i] = (byte)~first[i];
        }

        return convert?bytesEqual(convertedFirst, second):bytesEqual(first, second);
    }

    /**
     * 异或校验值
     */
    public static byte xorChecksum(byte[] bytes) {
        // An empty array gives 0, and equal bytes cancel in pairs. For example, {0x12, 0x34} gives
        // 0x26, and 1024 bytes of 0xff give 0.
        byte sum = 0;
        for (byte b : bytes) {
            sum = (byte) (sum ^ b);
        }
        return sum;
    }

    /**
     * 是否存在该文件或目录
     *
     * @param path 路径
     */
    public boolean exists(String path) {
        File file = new File(path);
        return existsFile(file);
    }

    /**
     * 是否存在该文件
     */
    public boolean existsFile(File file) {
        boolean result = file.exists();
        return result;
    }

    /**
     * 创建多层级文件夹
     */
    public boolean makeDirs(String path) {
        // Returns true when the path already exists, even if it is a regular file, and false for
        // null. Otherwise it returns the result of mkdirs, which also creates missing parents.
        boolean result = false;
        if (path != null) {
            File file = new File(path);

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
        // Deletes depth first: child files go through deleteFile and child directories through
        // this method. The directory itself is removed only after every child succeeds. The first
        // failure stops the loop and returns false, leaving the remaining entries in place. A
        // missing path or a regular file returns false with no change.
        String filePath = pPath;
        if (!filePath.endsWith(File.separator)) {
            filePath = filePath + File.separator;
        }
        File dirFile = new File(filePath);

        if (!dirFile.exists() || !dirFile.isDirectory()) {
            return false;
        }

        // listFiles can still return null on an I/O error or missing permission after the checks
        // above.
        File[] files = dirFile.listFiles();
        if (files == null) {
            return false;
        }

        boolean result = true;
        for (File file : files) {
            if (file.isFile()) {
                result= deleteFile(file.getAbsolutePath());
                if(!result) {
                    break;
                }
            } else {
                result = deleteDir(file.getAbsolutePath());
                if(!result) {
                    break;
                }
            }
        }

        // 删除当前目录
        if (result && dirFile.delete()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 创建结点文件
     *
     * @param path 文件路径（统一为/mnt/sdcard/heiheihei.txt，不要.\heiheihei.txt或者/mnt/sdcard/./heiheihei.txt)
     * @return true false
     */
    public boolean createFile(String path) {
        return createFile(new File(path));
    }

    /**
     * 创建结点文件
     *
     * @param file 文件路径（统一为/mnt/sdcard/heiheihei.txt，不要.\heiheihei.txt或者/mnt/sdcard/./heiheihei.txt)
     * @return true false
     */
    public boolean createFile(File file) {
        // Parent directories are made first. A bare name has no parent, so getParent() gives null,
        // makeDirs returns false and the file is never created.
        boolean result = false;
        String pathParent = file.getParent();
        result = makeDirs(pathParent);
        if(!result) {
            Logger2.debug(TAG,"make parent dir :" + pathParent + " error");
            return result;
        }

        // 创建结点文件
        try {
            // 创建文件
            if (!file.exists() && !file.createNewFile()) {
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
     * @param path 文件路径
     * @return true false
     */
    public boolean deleteFile(String path) {
        return deleteFile(new File(path));
    }

    /**
     * 删除文件
     *
     * @param file 文件
     * @return true false
     */
    public boolean deleteFile(File file) {
        boolean result = false;

        // Only existing regular files are deleted. A directory or missing path returns false, and
        // the outcome is logged either way.
        if (file.isFile() && file.exists()) {
            result = file.delete();
        }

        Logger2.debug(TAG, "rmFile " + file.getAbsolutePath() + " " + result);
        return result;
    }

    /**
     * 以utf-8写字符串到文件
     *
     * @param path
     * @param content
     * @param isInsert true 追加 false 覆盖
     */
    public boolean writeText(String path, String content, boolean isInsert) {
        return writeTextEncoded(path, content, isInsert, "utf-8");
    }

    /**
     * 写字符串到文件
     *
     * @param path     _full_path
     * @param content  写入的内容
     * @param isInsert true add   false create new
     * @param encoding "utf-8"
     * @return true false
     */
    public boolean writeTextEncoded(String path, String content,
                             boolean isInsert, String encoding) {
        boolean result = false;

        // FileOutputStream creates a missing file but not missing parent directories, so
        // createFile runs first. If that fails, false is returned before any stream opens.
        if (!exists(path)) {
            Logger2.debug(TAG, "when write " + path + " .the file is not exists");
            result = createFile(path);
            if (!result) {
                Logger2.debug(TAG, "mkFile " + path + " error");
                return result;
            }
            result = true;
        }

        FileOutputStream outStream = null;
        OutputStreamWriter writer = null;
        try {
            // isInsert false truncates an existing file before writing. An unknown encoding name
            // throws on the next line and returns false after that truncation has already
            // happened.
            outStream = new FileOutputStream(path, isInsert);

            writer = new OutputStreamWriter(outStream, encoding);
            writer.write(content);
            writer.flush();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // Closing the writer also closes outStream, so the second close repeats it. A close
            // failure returns false even after a successful write.
            try {
                if (writer != null) {
                    writer.close();
                }
                if (outStream != null) {
                    outStream.close();
                }

            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }

        return true;// 写入成功
    }

    /**
     * 写入字节内容到文件中
     *
     * @param path     _full_path
     * @param bytes    字节数组
     * @param isInsert true 追加 false 覆盖
     */
    public boolean writeBytes(String path, byte[] bytes, boolean isInsert) {
        boolean result = false;

        if (!exists(path)) {
            Logger2.debug(TAG, "when write " + path + " .the file is not exists");
            result = createFile(path);
            if (!result) {
                Logger2.debug(TAG, "mkFile " + path + " error");
                return result;
            }
            result = true;
        }

        FileOutputStream outStream = null;
        try {
            outStream = new FileOutputStream(path, isInsert);
            outStream.write(bytes);
            outStream.flush();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (outStream != null) {
                    outStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }

        return true;// 写入成功
    }

    /**
     * 文件大小
     */
    public long fileLength(String path) {
        // File.length returns 0 for a missing path as well as for an empty file.
        File file = new File(path);

        return file.length();
    }

    /**
     * 读取文件字节数据
     *
     * @param path 文件路径
     * @return 读取的字节数，出错时为0
     */
    public int readBytes(String path, byte[] buf, int length) {
        // Uses a single read call at offset 0, so the count can be below length even when the file
        // is longer. It is -1 for an empty file when length is positive. An open failure, a read
        // failure, or a buf shorter than length (IndexOutOfBoundsException) all leave count at 0.
        int count = 0;
        FileInputStream inStream = null;
        try {
            inStream = new FileInputStream(path);
            count = inStream.read(buf,0,length);
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            try {
                if (inStream != null) {
                    inStream.close();
                }
            } catch (Exception exception) {
                exception.printStackTrace();
                count = 0;
            }
        }
        return count;
    }

    /**
     * Creates fileTest/test.txt, deletes the whole fileTest directory, then creates the file
     * again. The result is that final create, so success leaves fileTest/test.txt in place. When
     * makeDirs fails, every later step is skipped.
     */
    public boolean checkStorageWritable(Context context) {
        SdCardUtil sdCardUtil = new SdCardUtil();
        boolean result = true;
        String path = sdCardUtil.getSdCardPath() + "fileTest/";
        result = makeDirs(path);
        Logger2.debug(TAG, "mkDir:" + result);

        if(result) {
            result = createFile(path + "test.txt");
            Logger2.debug(TAG, "mkFile:" + result);
            if(!result) {
                return false;
            }

            result = deleteDir(path);
            if(!result) {
                return false;
            }

            result = createFile(path + "test.txt");
            Logger2.debug(TAG, "mkFile:" + result);
        }

        return result;
    }

    /**
     * Writes up to runCount times with no delay and stops early after three failures in total, not
     * three in a row.
     */
    public void retryWriteTest(int runCount) {
        // Every attempt appends a numbered marker to the same fixed file with no line break, so
        // the markers run together. count tallies failures and i tallies attempts.
        int count = 0;
        int i=0;
        while(i < runCount) {
            i++;
            boolean result = writeText("/mnt/sdcard/fileTest/debug.txt", "#########excuseTime:" + i
                                       + "#############", true);
            Logger2.debug(TAG, "writeTest " + i + ":" + result);
            // 累计失败3次后停止
            if(!result) {
                count++;
                if(count == 3)
                    break;
            }
        }
    }

    /**
     * Writes a random-length block of 0xff bytes to fileTest/log.txt, reads it back and compares.
     * Directory or file creation failures return false at once. Write, read and compare failures
     * only clear result, so the later steps still run and log. The file is left in place
     * afterwards.
     */
    public boolean runSelfTest(Context context) {
        boolean result = true;
        SdCardUtil sdCardUtil = new SdCardUtil();

        String path = sdCardUtil.getSdCardPath() + "fileTest/";
        String fileName = path + "log.txt";
        Logger2.debug(TAG, "file test name:" + fileName);

        // The length lies in [0, 1024). At 0, the write is empty and the read returns 0, so the
        // check passes on two empty arrays.
        int fileLength = randomInt(1024);
        byte[] bytes = newFilledBytes(fileLength, FILL_ONES);
        byte[] readBytes = new byte[fileLength];
        boolean resultTest = this.makeDirs(path);
        if (!resultTest) {
            Logger2.error(TAG, "mkDir:" + path + " error!!!");
            return false;
        }

        // 创建测试文件
        resultTest = this.createFile(fileName);
        if (!resultTest) {
            Logger2.error(TAG, "mkFile " + fileName + " err!");
            return false;
        }

        // 写入测试内容
        resultTest = this.writeBytes(fileName, bytes, false);
        if (!resultTest) {
            result = false;
            Logger2.error(TAG, "writeFile:" + fileLength + " err!");
        }

        // 读取内容
        int readCount = this.readBytes(fileName, readBytes, fileLength);
        if (readCount != fileLength) {
            result = false;
            Logger2.error(TAG, "readFile err! exp" + fileLength + " act:" + readCount);
        }

        // 比较写入与读出内容
        resultTest = FileUtils.bytesEqual(bytes, readBytes);
        if (!resultTest) {
            result = false;
            Logger2.error(TAG, "cmp err!");
        }

        return result;
    }

    /**
     * Every line containing srcString is replaced whole by dstString, and an empty srcString
     * matches every line. Each line is ended with \r\n whatever its original ending, including a
     * last line that had none. For example, "a=1\nb=2" with src "a=" and dst "a=9" becomes
     * "a=9\r\nb=2\r\n". The new content is built fully in memory first. FileReader and FileWriter
     * use the platform default charset.
     */
    public void replaceLines(String fileName,String srcString,String dstString) throws IOException {
        File f = new File(fileName);
        Logger2.debug(TAG,"EXISTS:"+f.exists() + " ; length :"+f.length());
        StringBuffer stringBuffer = new StringBuffer();
        BufferedReader bufferedReader = new BufferedReader(new FileReader(fileName));
        try {
            String line = null;
            Logger2.debug(TAG, "TEST:" + f.length());
            while ((line = bufferedReader.readLine()) != null) {
                Logger2.debug(TAG, line);
                if(line.contains(srcString)) {
                    Logger2.debug(TAG, "contains the source buf");
                    stringBuffer.append(dstString + "\r\n");
                } else {
                    Logger2.debug(TAG, "dis contains the source buf");
                    stringBuffer.append(line + "\r\n");
                }
            }
        } finally {
            bufferedReader.close();
        }
        // Opening FileWriter truncates the file at once; if writing then fails, the original
        // content is lost. The reader and writer are closed even when an exception is thrown.
        BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(fileName));
        try {
            bufferedWriter.write(stringBuffer.toString());
        } finally {
            bufferedWriter.close();
        }
    }



}
