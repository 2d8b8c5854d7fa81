/*
 * Scans a UTF-8 logcat dump for the first marked line whose two numbers differ by searchIndex, and
 * prints its line number. searchLogIndex reads the file line by line and counts lines in the
 * static lineCount. isTagLine keeps lines whose text after the marker has a colon and a single
 * slash, and each such line is printed. matchesIndexOffset then parses the number after the last
 * colon before the slash and the leading digits after the slash. Reading stops at the first line
 * where the second number minus the first equals searchIndex.
 */
package com.landicorp.q.logsearch;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class LogcatIndexFinder {
    
    /**
     * Holds the 1-based number of the line just read; being static, it keeps counting across
     * calls.
     */
    static long lineCount=0;
    static String logPath="D:\\log\\2014-08-10_logcat.txt";
    static String searchTag="";
    static int searchIndex=4;

    public static void main( String[] args ) {
        
        searchLogIndex(logPath, searchTag, searchIndex);
        
        
        System.out.println( "Hello World!" );
    }
    
    public static void searchLogIndex(String path,String tag,int searchIndex) {
        try {
            BufferedReader reader=new BufferedReader(new InputStreamReader(new FileInputStream(path),"UTF-8"));
            String line=null;
            while((line=reader.readLine())!=null) {
                lineCount++;
                if(isTagLine(line,tag)) {
                    System.out.println("line:"+line);
                    if(matchesIndexOffset(line,tag,searchIndex)) {
                        System.out.println("#########line no:"+lineCount+"###########");
                        // Only the first match is reported, and later lines are not read.
                        break;
                    }
                }
            }
            System.out.println("#########no find the index param###########");
            reader.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * The text after "landi_tag" must contain "/" and ":" and split into exactly two parts at "/".
     */
    private static boolean isTagLine(String line,String tag) {
        if(line.contains("landi_tag")) {
            // split takes a regex, but the marker has no special characters; element 1 is the text
            // between the first marker and the next one or the end of the line.
            String val=line.split("landi_tag")[1];
            if(val.contains("/")&&val.contains(":")) {
                if(val.split("/").length==2) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } else {
            return false;
        }
    }
    
    private static boolean matchesIndexOffset(String line,String tag,int index) {
        String val=line.split("landi_tag")[1];
        String timeVal=val.split("/")[0];
        String indexValStr=val.split("/")[1];
        String indexValEffective="";
        // Example: for 'x 10:20:7/ 11 end' the time part is 'x 10:20:7', giving 7; text after the
        // last colon that is not a plain integer throws NumberFormatException, which
        // searchLogIndex does not catch.
        int timeSections=Integer.parseInt(timeVal.substring(timeVal.lastIndexOf(":")+1));
        // Spaces are skipped anywhere and collection stops at the first other non-digit, so ' 11
        // end' yields '11', and 11 minus 7 is 4, the default searchIndex; with no leading digits,
        // parseInt throws on the empty string.
        for(int i=0;i<indexValStr.length();i++) {
            if(indexValStr.charAt(i)!=' ') {
                if(Character.isDigit(indexValStr.charAt(i))) {
                    indexValEffective+=indexValStr.charAt(i);
                } else {
                    break;
                }
            }
        }
        int indexSections=Integer.parseInt(indexValEffective);
        int result=indexSections-timeSections;
        if(result==index) {
            return true;
        } else {
            return false;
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
