/*
 * Rewrites a sibling Android project in place by literal text substitution. It changes the
 * manifest package name, then the package declaration, R reference, two API package prefixes and
 * the logger import in every file under src, then three single-file flags and names. Each
 * substitution is its own replaceInFile call, which reads the whole file, replaces the literal in
 * each line and passes the result to writeFile, which truncates and rewrites the file. No target
 * text contains its source, so a second run leaves text that was already rewritten alone.
 */
package com.landicorp.q.filerewrite;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

public class ProjectRewriter {
    
    /**
     * Each old/new pair is matched as a literal substring, not a regex; this prefix and
     * robertCommApiPackage are both mapped onto the same api package.
     */
    static String oldAdapterPackage="com.landicorp.robert.comm.adapter";
    
    static String emvCommApiPackage="com.landicorp.emv.comm.api";

    static String oldPackageDecl="package com.landicorp.landiandtest;";
    static String newPackageDecl="package com.landicorp.landiandtestabroad;";
    
    static String oldRPackage="com.landicorp.landiandtest.R";
    static String newRPackage="com.landicorp.landiandtestabroad.R";        
    
    static String robertCommApiPackage="com.landicorp.robert.comm.api";
    static String emvCommApiPackageTarget="com.landicorp.emv.comm.api";
    
    static String oldLoggerImport="import com.landicorp.robert.comm.control.Logger;";
    static String newLoggerImport="import com.landicorp.util.Logger;";

    public static void main( String[] args ) {
        ArrayList<File> files=new ArrayList<File>();
        // The quoted package name is replaced first, and the next call catches dotted references;
        // neither call matches text the other already produced.
        replaceInFile(new File("../LandiAbroadTest/AndroidManifest.xml"),"\"com.landicorp.landiandtest\"","\"com.landicorp.landiandtestabroad\"");
        replaceInFile(new File("../LandiAbroadTest/AndroidManifest.xml"),"com.landicorp.landiandtest.","com.landicorp.landiandtestabroad.");
        // These relative paths resolve against the working directory, so the program must be
        // started next to the target project.
        collectJavaFiles("../LandiAbroadTest/src/", files);
        System.out.println("#########file no:"+files.size());
        for(int i=0;i<files.size();i++) {
            replaceInFile(files.get(i), oldPackageDecl, newPackageDecl);
            replaceInFile(files.get(i), oldAdapterPackage, emvCommApiPackage);
            replaceInFile(files.get(i),oldRPackage,newRPackage);
            replaceInFile(files.get(i),robertCommApiPackage,emvCommApiPackageTarget);
            replaceInFile(files.get(i),oldLoggerImport,newLoggerImport);
        }
        replaceInFile(new File("../LandiAbroadTest/src/com/landicorp/utils/LandiAndTest.java"),"NATIVE = true","NATIVE = false");
        replaceInFile(new File("../LandiAbroadTest/res/values/strings.xml"),"LandiAndTest","LandiAbroadTest");
        replaceInFile(new File("../LandiAbroadTest/src/com/landicorp/xml/LandiAndTestConfig.xml"),"<AudioCtsRP150>false</AudioCtsRP150>","<AudioCtsRP150>true</AudioCtsRP150>");
        System.out.println( "Hello World!" );
    }
    
    public static void collectJavaFiles(String rootDir,ArrayList<File> files) {
        File parentFile=new File(rootDir);
        File[] children=parentFile.listFiles();
        // listFiles gives null for a path that is not a readable directory, which ends this branch
        // of the recursion.
        if(children==null) {
            return;//not a directory
        }
        for(File dir:children) {
            if(dir.isDirectory()) {
                collectJavaFiles(dir.getAbsolutePath(), files);
            } else {
                // Every entry that is not a directory is added whatever its extension, so main
                // rewrites non-Java files under src as well.
                files.add(dir);
            }
        }
    }
    
    public static void replaceInFile(File file,String source,String target) {
        try {
            BufferedReader reader=new BufferedReader(new InputStreamReader(new FileInputStream(file),"UTF-8"));
            StringBuilder content=new StringBuilder();
            String line=null;
            while((line=reader.readLine())!=null) {
                // Lines are compared one at a time, so a source spanning a line break is never
                // replaced; String.replace swaps every occurrence within the line.
                if(line.contains(source)) {
                    System.out.println("fileName:"+file+";source:"+source+";target:"+target);
                    String newLine=line.replace(source, target);
                    // readLine drops the original terminator, so every line, the last included, is
                    // written back ending in CRLF.
                    content.append(newLine+"\r\n");
                } else {
                    content.append(line+"\r\n");
                }
            }
            reader.close();
            // The file is rewritten even when no line matched.
            writeFile(file, content.toString(), false);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * @param append true不覆盖
     * @return whether both writing and closing succeeded
     */
    public static boolean writeFile(File fileName, String str,boolean append) {
        FileOutputStream fileOutStream = null;
        OutputStreamWriter writer = null;
        boolean written = false;
        try {
            fileOutStream = new FileOutputStream(fileName, append);
            writer = new OutputStreamWriter(fileOutStream, "utf-8");
            writer.write(str);
            writer.flush();
            written = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // Closing the writer also closes fileOutStream, so the second close finds it
                // already closed and does nothing.
                if (writer != null)
                    writer.close();
                if (fileOutStream != null)
                    fileOutStream.close();
            } catch (IOException e) {
                e.printStackTrace();
                // a failed close counts as a failed write
                written = false;
            }
        }
        return written;
    }
    
}
