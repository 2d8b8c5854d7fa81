/*
 * JUnit 3 tests that drive FileUtils against fixed paths under /mnt/sdcard, so the storage tests
 * pass only where that directory exists and is writable. Most tests create files or directories,
 * assert on them through the same FileUtils instance, then remove them with deleteFile or
 * deleteDir. A failing assertion can therefore leave files behind, which is why some tests delete
 * leftovers first. The byte-array tests touch no storage.
 */
package com.landicorp.file;

import java.io.File;
import java.util.ArrayList;

import junit.framework.TestCase;

import org.junit.Test;

public class FileUtilsTest extends TestCase {
    /**
     * JUnit 3 builds a new test object for each test method, so each test gets a fresh instance.
     */
    FileUtils fileUtils = new FileUtils();

    public void testRandomInt() throws Exception {
        int ret = 0;
        // This checks only that the upper bound is never returned. randomInt reseeds from the
        // millisecond clock, so calls within one millisecond return the same value.
        for (int i = 0; i < 100; i++) {
            ret = FileUtils.randomInt(10);
            if (ret == 10) {
                assertTrue(false);
            }
        }
        assertTrue(true);
    }

    public void testCreateAndListFiles() throws Exception {
        assertEquals(true, fileUtils.makeDirs("/mnt/sdcard/FileTest"));
        boolean result;
        for (int i = 0; i < 10; i++) {
            result = fileUtils.createFile("/mnt/sdcard/FileTest/test" + i);
            if (!result) {
                assertTrue("mkfile " + i + " error", result);
            }
        }

        ArrayList<File> fileList = new ArrayList<File>();
        FileUtils.collectFiles("/mnt/sdcard/FileTest", fileList);
        // The index checks below assume listFiles returns test0 to test9 in creation order.
        assertEquals(10,fileList.size());
        for (int i = 0; i < 10; i++) {
            assertEquals("/mnt/sdcard/FileTest/test" + i,fileList.get(i).getAbsolutePath());
        }
        assertEquals(true, fileUtils.deleteDir("/mnt/sdcard/FileTest"));
    }

    public void testSortBySize() throws Exception {
        fileUtils.deleteDir("/mnt/sdcard/FileTest");
        assertEquals(true, fileUtils.makeDirs("/mnt/sdcard/FileTest"));
        boolean result;
        for (int i = 0; i < 10; i++) {
            String fileName = "/mnt/sdcard/FileTest/test" + i;
            result = fileUtils.createFile(fileName);
            if (!result) {
                assertTrue("mkfile " + i + " error", result);
            }
            // File i gets (10 - i) KiB of counter bytes, so test0 is 10240 bytes and test9 is 1024
            // bytes.
            result = fileUtils.writeBytes(fileName, FileUtils.newFilledBytes((10 - i) * 1024,FileUtils.FILL_COUNTER),false);
            assertEquals(true,result);
        }

        ArrayList<File> fileList = new ArrayList<File>();
        FileUtils.collectFiles("/mnt/sdcard/FileTest", fileList);
        File[] files = FileUtils.sortFilesBySize(fileList);
        // The Java assert keyword runs only when assertions are enabled, unlike the JUnit asserts
        // around it.
        assert files != null;
        assertEquals(files.length,10);
        // The ascending sort puts the smallest file first, so slot i must hold test(9 - i).
        // files[0] is test9 at 1024 bytes and files[9] is test0 at 10240 bytes.
        for (int i = 9; i >= 0 ; i--) {
            assertTrue(("/mnt/sdcard/FileTest/test" + (9-i)).equals(files[i].getAbsolutePath()));
        }

        assertEquals(true, fileUtils.deleteDir("/mnt/sdcard/FileTest"));
    }

    public void testFilledBytes() throws Exception {
        int fillLength  = 1024;
        byte[] filledBytes1 = FileUtils.newFilledBytes(fillLength,FileUtils.FILL_ZERO);
        byte[] expectBytes = new byte[fillLength];
        for (int i = 0; i < fillLength; i++) {
            expectBytes[i] = 0;
        }
        assertTrue(FileUtils.bytesEqual(filledBytes1, expectBytes));

        filledBytes1 = FileUtils.newFilledBytes(fillLength,FileUtils.FILL_ONES);
        for (int i = 0; i < fillLength; i++) {
            expectBytes[i] = (byte)0xff;
        }
        assertTrue(FileUtils.bytesEqual(filledBytes1, expectBytes));

        byte[] randomBytes = FileUtils.newFilledBytes(fillLength,FileUtils.FILL_RANDOM);
        // TODO 注意：如果随机结果恰好全为0xff，这里会触发失败
        assertFalse(FileUtils.bytesEqual(randomBytes,expectBytes));
    }

    public void testBytesEqual() throws Exception {
        int fillLength = 1024;
        byte[] testBytes = FileUtils.newFilledBytes(fillLength,FileUtils.FILL_ONES);

        byte[] sourceBytes = FileUtils.newFilledBytes(fillLength,FileUtils.FILL_ONES);
        assertTrue(FileUtils.bytesEqual(testBytes,sourceBytes));

        byte[] zeroBytes = FileUtils.newFilledBytes(fillLength,FileUtils.FILL_ZERO);
        assertFalse(FileUtils.bytesEqual(testBytes, zeroBytes));

        sourceBytes = FileUtils.newFilledBytes(fillLength-1,FileUtils.FILL_ONES);
        assertFalse(FileUtils.bytesEqual(testBytes,sourceBytes));
    }

    public void testCompareBytes() throws Exception {
        byte[] testBytes = FileUtils.newFilledBytes(1024,FileUtils.FILL_ONES);
        byte[] sourceBytes = FileUtils.newFilledBytes(1024,FileUtils.FILL_ONES);
        assertTrue(FileUtils.compareBytes(testBytes,sourceBytes,false));
        // All-0xff input complements to all zero, so with convert true it no longer matches the
        // all-0xff second array.
        assertFalse(FileUtils.compareBytes(testBytes,sourceBytes,true));
    }

    public void testXorChecksum() throws Exception {
        // Zeros XOR to 0, and 1024 copies of 0xff cancel in pairs to 0, so both checks expect 0.
        assertEquals(FileUtils.xorChecksum(FileUtils.newFilledBytes(1024,FileUtils.FILL_ZERO)),0);
        assertEquals(FileUtils.xorChecksum(FileUtils.newFilledBytes(1024,FileUtils.FILL_ONES)),0);
    }

    @Test
    public void testCreateDeleteStringPath() throws Exception {
        // This file name is shared with testCreateDeleteFilePath, so each test deletes the file
        // again before returning.
        assertTrue(fileUtils.createFile("/mnt/sdcard/11221122.txt"));
        assertTrue(fileUtils.exists("/mnt/sdcard/11221122.txt"));
        assertTrue(fileUtils.deleteFile("/mnt/sdcard/11221122.txt"));
        assertFalse(fileUtils.exists("/mnt/sdcard/11221122.txt"));
    }

    public void testCreateDeleteFilePath() throws Exception {
        File file = new File("/mnt/sdcard/11221122.txt");
        assertTrue(fileUtils.createFile(file));
        assertTrue(fileUtils.existsFile(file));
        assertTrue(fileUtils.deleteFile(file));
        assertFalse(fileUtils.existsFile(file));
    }


    public void testMakeDirs() throws Exception {
        // 创建目录
        assertTrue(fileUtils.makeDirs("/mnt/sdcard/11111111111"));
        assertTrue(fileUtils.exists("/mnt/sdcard/11111111111"));
        assertTrue(new File("/mnt/sdcard/11111111111").isDirectory());
        assertTrue(fileUtils.deleteDir("/mnt/sdcard/11111111111"));
    }

    public void testDeleteDir() throws Exception {
        // 创建后删除
        assertTrue(fileUtils.makeDirs("/mnt/sdcard/11111111111"));
        assertTrue(fileUtils.deleteDir("/mnt/sdcard/11111111111"));
        assertFalse(fileUtils.exists("/mnt/sdcard/11111111111"));
    }

    public void testCreateThenDeleteFile() throws Exception {
        // 字符串创建文件
        fileUtils.deleteFile("/mnt/sdcard/test11112222.txt");
        assertTrue(fileUtils.createFile("/mnt/sdcard/test11112222.txt"));
        assertTrue(fileUtils.exists("/mnt/sdcard/test11112222.txt"));
        assertTrue(fileUtils.deleteFile("/mnt/sdcard/test11112222.txt"));
    }

    public void testDeleteAndRecreateFile() throws Exception {
        // 文件创建
        File file = new File("/mnt/sdcard/test11112222.txt");
        fileUtils.deleteFile(file);

        assertTrue(fileUtils.createFile(file));
        assertTrue(fileUtils.existsFile(file));

        assertTrue(fileUtils.deleteFile("/mnt/sdcard/test11112222.txt"));
    }

    public void testFileLifecycle() throws Exception {
        // 文件创建
        File file = new File("/mnt/sdcard/test11112222.txt");
        fileUtils.deleteFile(file);

        assertTrue(fileUtils.createFile(file));
        assertTrue(fileUtils.existsFile(file));

        assertTrue(fileUtils.deleteFile(file));
        assertFalse(fileUtils.existsFile(file));
    }

    public void testFileLifecycleString() throws Exception {
        // 字符串创建
        fileUtils.deleteFile("/mnt/sdcard/test11112222.txt");
        assertTrue(fileUtils.createFile("/mnt/sdcard/test11112222.txt"));
        assertTrue(fileUtils.exists("/mnt/sdcard/test11112222.txt"));
        assertTrue(fileUtils.deleteFile("/mnt/sdcard/test11112222.txt"));
        assertFalse(fileUtils.exists("/mnt/sdcard/test11112222.txt"));
    }

    public void testWriteAndLength() throws Exception {
        // 写入后检查长度
        fileUtils.deleteFile("/mnt/sdcard/FileTest/aabbcc.txt");

        byte[] sourceBytes = FileUtils.newFilledBytes(1024,FileUtils.FILL_ONES);
        assertTrue(fileUtils.createFile("/mnt/sdcard/FileTest/aabbcc.txt"));
        assertTrue(fileUtils.writeBytes("/mnt/sdcard/FileTest/aabbcc.txt",sourceBytes,false));
        // isInsert false truncates, so the length is exactly the 1024 bytes written.
        assertEquals(1024L, fileUtils.fileLength("/mnt/sdcard/FileTest/aabbcc.txt"));

        assertTrue(fileUtils.deleteDir("/mnt/sdcard/FileTest"));
    }

    public void testReadBytes() throws Exception {
        // 写到文件
        byte[] sourceBytes = FileUtils.newFilledBytes(1024,FileUtils.FILL_ONES);
        // There is no createFile here because writeBytes creates the missing FileTest directory
        // and file itself.
        assertTrue(fileUtils.writeBytes("/mnt/sdcard/FileTest/aabbcc.txt",sourceBytes,false));
        assertEquals(1024L, fileUtils.fileLength("/mnt/sdcard/FileTest/aabbcc.txt"));
        byte[] testBytes = new byte[1024];
        // readBytes returns the count from one read call, which the test expects to cover all 1024
        // bytes.
        assertEquals(fileUtils.readBytes("/mnt/sdcard/FileTest/aabbcc.txt",testBytes,1024),1024);
        FileUtils.bytesEqual(sourceBytes, testBytes);
        assertTrue(fileUtils.deleteDir("/mnt/sdcard/FileTest"));
    }

}
