/*
 * Writes test case results to a text file under the shared log directory, one line per case.
 * writeResults builds each line from the case name and its key:value pairs and appends it through
 * FileUtils; prepareResultFile can first delete an existing file.
 */
package com.landicorp.log;

import com.landicorp.file.FileUtils;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

public class ResultWriter {
    public static final String FIELD_SEPARATOR = " ^!^ ";
    private static final String TAG = "landi_tag_andcomlib_OutputRet";
    static FileUtils fileHelper = new FileUtils();
    public ResultWriter() {

    }

    /**
     * Returns the result of the last append only; it is false when results is null or empty. For
     * example, case "login" with {"ret":"ok","time":"3"} becomes "$login$ret:ok ^!^ time:3 ^!^ "
     * followed by CRLF.
     */
    public static boolean writeResults(String suiteName, LinkedHashMap<String, LinkedHashMap<String, String>> results, boolean keep_old){
        boolean ret = false;
        if(results != null){

            String filePath = resultFilePath(suiteName);
            // When keep_old is false, any existing file is deleted so the run starts fresh; the
            // boolean result is not checked.
            prepareResultFile(filePath, !keep_old);

            String caseInfo;

            for(Map.Entry<String, LinkedHashMap<String, String>> result : results.entrySet()){
                String caseName = "" + result.getKey();
                Logger2.log(TAG, "name:" + caseName);
                caseInfo = "$" + caseName + "$";
                LinkedHashMap<String, String> content = result.getValue();
                for(Map.Entry<String, String> item : content.entrySet()){
                    caseInfo += item.getKey() + ":" + item.getValue() + FIELD_SEPARATOR;
                    Logger2.log(TAG, "key:" + item.getKey() + ";value:" + item.getValue());
                }
                caseInfo += "\r\n";
                Logger2.log(TAG, "caseInfo:" + caseInfo);
                ret = fileHelper.writeText(filePath, caseInfo, true);
            }


        }

        return ret;
    }

    private static boolean prepareResultFile(String filePath, boolean need_reset){
        if(fileHelper.exists(filePath)  && need_reset){
            fileHelper.deleteFile(filePath);
        }
        return fileHelper.createFile(filePath);

    }

    private static String resultFilePath(String packageName){
        // For example, directory "/a" and suite "net" give "/a/case_net_result_log.txt"; a
        // directory already ending in a separator gets a second one.
        return LogState.getLogDir() + File.separator + "case_"+packageName+"_result" + "_log" + ".txt";
    }
}
