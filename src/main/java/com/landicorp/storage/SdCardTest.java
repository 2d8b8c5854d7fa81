package com.landicorp.storage;

import com.landicorp.file.FileUtils;

import junit.framework.TestCase;

/**
 * JUnit checks of SdCardUtil against the device's external storage. They test that storage is
 * mounted, that a file can be created and found there, and that total and available sizes are
 * nonzero. They need a device with mounted storage.
 */
public class SdCardTest extends TestCase {
    SdCardUtil storage = new SdCardUtil();

    public void testMounted() throws Exception{
    	assertEquals(true, storage.isMounted());
    }


    public void testWriteFile() throws Exception{
    	FileUtils fu = new FileUtils();
    	String path = storage.getSdCardPath() + "111222.txt";
    	if(fu.createFile(path)){
    		// The check uses the fixed /mnt/sdcard/ path rather than getSdCardPath(), so it passes
    		// only where both name the same directory.
    		boolean res = fu.exists("/mnt/sdcard/" + "111222.txt");
    		fu.deleteFile(path);
    		assertEquals(true, res);
    	} else {
    		assertTrue("mk test file error" , false);
    	}
    }

    public void testAvailableSize() throws Exception{
    	assertEquals(true, storage.getAvailableSize() != 0);
    }


    public void testTotalSize() throws Exception{
    	assertEquals(true, storage.getTotalSize() != 0);
    }

}
