/*
 * Activity that logs the entries at the top of external storage when it is created. listDirectory
 * reads a directory only while external storage is mounted. It records the path being shown and
 * logs each entry with a prefix of either file or path.
 */
package com.landicorp.test;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.widget.SimpleAdapter;

import com.landicorp.log.Logger2;

import java.io.File;

public class FileBrowserTest extends Activity {
    private static final String TAG = "landi_tag";

    /**
     * Holds the result of the most recent listing; it stays as it was when storage is not mounted.
     */
    private File[] files;

    private SimpleAdapter adapter;

    private String currentPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        File file = Environment.getExternalStorageDirectory();
        listDirectory(file);
    }
    
    public void listDirectory(File file) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            files = file.listFiles();
            // listFiles returns null when the argument is not a readable directory; in that case
            // nothing is logged and currentPath is left unchanged.
            if (files != null) {
                currentPath = file.getPath();
                for (int i = 0; i < files.length; i++) {
                    // Anything that is not a regular file, including directories, is logged with
                    // the path prefix.
                    if (files[i].isFile())
                        Logger2.log(TAG, "file:" + files[i].getName());
                    else
                        Logger2.log(TAG, "path:" + files[i].getName());
                }
            }
        } else
            System.out.println("该文件为空");
    }
}
