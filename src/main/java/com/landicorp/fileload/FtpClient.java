/*
 * Wraps a single Apache Commons Net FTPClient to connect to a server, log in, move files in binary
 * mode and fetch the newest build of an app. A caller first runs connectLoginAndVerify, or
 * connectAndLogin then loginWithCredentials, then transfer or version methods, and finally
 * quitAndDisconnect. Most methods return an int status code with 0 for success instead of
 * throwing, and keep exception messages in lastError. Version lookup lists the remote app
 * directory, filters names by a prefix derived from the app name, compares the numbers between "V"
 * and "Build", and downloads the newest file into the static local directory. Listing and
 * directory creation change the server's working directory, so later relative paths depend on call
 * order.
 */
package com.landicorp.fileload;

import android.os.Environment;
import android.util.Log;

import com.landicorp.file.FileUtils;
import com.landicorp.log.Logger2;
import com.landicorp.storage.SdCardUtil;

import org.apache.commons.net.PrintCommandListener;
import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPClientConfig;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;
import org.apache.commons.net.io.CopyStreamEvent;
import org.apache.commons.net.io.CopyStreamListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.TimeZone;

public class FtpClient {
    /**
     * One control connection per instance; every method below shares it, so an instance is not
     * meant for parallel transfers.
     */
    private final FTPClient client = new FTPClient();

    /**
     * Static, so setLocalDir changes the target for every instance; the trailing "/" lets callers
     * append a bare file name.
     */
    private static String localDir = Environment.getExternalStorageDirectory().getAbsolutePath()+ File.separator+"TestApp/";

     private static final String remoteAppDir = "/app";
    private static final String logTag = "landi_tag_andcomlib_FtpUtils";

    /**
     * Set by downloadLastVersionApp to the chosen remote name, or null when no file matched; left
     * unchanged when the listing itself fails.
     */
    public String latestAppFile;
    String deviceToken = new SdCardUtil().getSdCardPath();
    /**
     * Only uploadFile sets these two stamps, so getTransferDuration reports the last upload and is
     * 0 before any upload.
     */
    long transferStartTime;
    long transferEndTime;

    String lastError;

    public FtpClient() {
        super();
        enableLogging(true);
    }

    public FtpClient(boolean enableLogging) {
        super();
        enableLogging(enableLogging);
    }

    // Copy stream listener that tracks the number of transferred kilobytes.
    private static CopyStreamListener createProgressListener() {
        return new CopyStreamListener() {

            private long lastKb = 0;

            @Override
            public void bytesTransferred(CopyStreamEvent event) {
                bytesTransferred(event.getTotalBytesTransferred(), event.getBytesTransferred(), event.getStreamSize());
            }

            @Override
            public void bytesTransferred(long total, int bytes, long size) {
                // Integer division keeps whole kilobytes only, e.g. 5000 bytes gives 4 and 1023
                // bytes gives 0.
                long transferedKb = total / 1024;
                for (long i = lastKb; i < transferedKb; i++) {

                }
                lastKb = transferedKb;
            }
        };
    }

    public static String getLocalDir() {
        return localDir;
    }

    public static void setLocalDir(String localDir) {
        FtpClient.localDir = localDir;
    }

    public String getLatestAppFile() {
        return latestAppFile;
    }



    /**
     * Synchronized with setLastError so a reader on another thread sees the latest stored message.
     */
    public synchronized String getLastError() {
        Logger2.log(logTag, "getLastErr:" + lastError);
        return lastError;
    }

    private synchronized void setLastError(String lastError) {
        Logger2.log(logTag, "setLastErr:" + lastError);
        this.lastError = lastError;
    }

    /**
     * Each call with true adds a further listener, so calling it again after the default
     * constructor prints every command twice; false adds nothing and removes nothing.
     */
    public void enableLogging(boolean enable) {
        if (enable) {
            PrintWriter writer = new PrintWriter(System.out);
            client.addProtocolCommandListener(new PrintCommandListener(writer));
        }
    }

    /**
     * Passive mode makes the client open data connections itself, and the data timeout is in
     * milliseconds, so 900000 means 15 minutes of idle data socket.
     */
    private void configureSession(int bufferSize, int timeout) {
        client.setControlEncoding("utf-8");

        client.enterLocalPassiveMode();
        client.setBufferSize(bufferSize);
        client.setDataTimeout(timeout);
    }

    /**
     * Only opens the control connection and checks the greeting; no credentials are sent here.
     * Returns 0 on a positive reply, 2 on a negative reply or most IO errors, and 3 when the
     * exception message is exactly "Connection timed out".
     */
    public int connectAndLogin(String addr, int port, int timeout) {
        int rtn = 2;

        // Configuration is applied before connect so listing parsers use the device's own time
        // zone for server timestamps.
        FTPClientConfig config = new FTPClientConfig();
        config.setServerTimeZoneId(TimeZone.getDefault().getID());
        client.configure(config);

        client.setConnectTimeout(timeout);
        configureSession(4096, 900000);
        try {
            client.connect(addr, port);
            if (!FTPReply.isPositiveCompletion(client.getReplyCode())) {
                client.disconnect();
                Logger2.log(logTag, "登录FTP服务失败！");
            } else {
                rtn = 0;
            }
        } catch (IOException e) {
            setLastError(e.getMessage());
            if("Connection timed out".equals(e.getMessage())){
                rtn=3;
            }
            e.printStackTrace();
        }
        return rtn;
    }

    /**
     * Sends USER/PASS on an already open connection and returns the server's verdict; a rejected
     * login closes the connection.
     */
    public boolean loginWithCredentials(String userName, String psw) {
        boolean result = false;

        try {
            result = client.login(userName, psw);
            if (!result) {
                client.disconnect();
            }
            // Binary type keeps app packages byte-exact instead of letting ASCII mode rewrite line
            // endings.
            client.setFileType(FTP.BINARY_FILE_TYPE);
            FTPClientConfig config = new FTPClientConfig("WINDOWS");
            config.setServerLanguageCode("zh");
        } catch (IOException e) {
           e.printStackTrace();
           setLastError(e.getMessage());
        }
        return result;
    }
    /**
     * Codes: 0 connected and logged in, 2 or 3 from connectAndLogin, 4 when the server rejects the
     * credentials.
     */
    public int connectLoginAndVerify(String addr, int port, String userName,
                                     String psw, int timeout) {
        // Installed before connecting so every later transfer in this session reports progress to
        // the same listener.
        client.setCopyStreamListener(createProgressListener());
       int  result = connectAndLogin(addr, port, timeout);
        if(result==0){
            if(loginWithCredentials(userName, psw)){
                result=0;
            }else{
                result=4;
            }
        }
        return result;
    }

    /** True while the control connection is open and the server answers NOOP. */
    public boolean checkConnection() throws IOException {
        // The NOOP round trip catches a socket the server has already dropped, which isConnected
        // alone still reports as open; its IOException reaches the caller.
        return client.isConnected() && client.sendNoOp();
    }

    public boolean disconnect() {
        boolean rtn = true;
        try {
            client.disconnect();
        } catch (IOException e) {
             e.printStackTrace();
            setLastError(e.getMessage());
            rtn = false;
            Logger2.log(logTag, "关闭FTP服务器的连接异常！");
        }
        return rtn;
    }



    /**
     * Returns false without contacting the server when no connection is open.
     */
    public boolean logoutServer() {
        boolean rtn = false;
        if (client.isConnected()) {
            try {
                rtn = client.logout();
                if (rtn) {
                    Logger2.log(logTag, "成功退出服务器");
                }
            } catch (IOException e) {
                e.printStackTrace();
                setLastError(e.getMessage());
                rtn = false;
                Logger2.log(logTag, "退出FTP服务器异常！");
            }
        }
        return rtn;
    }

    /**
     * Disconnect runs even when logout fails, and the result is true only if both steps succeed.
     */
    public boolean quitAndDisconnect() {
        boolean result = logoutServer();
        if (!disconnect()) {
            result = false;
        }
        return result;
    }

    /**
     * For a path with a "/", walks or creates each directory before the file name and leaves the
     * working directory there. Names without "/" and paths directly under "/" return true without
     * touching the server.
     */
    public boolean ensureRemoteDirectory(String remoteFileName) {
        boolean allDirsReached = true;
        if(remoteFileName.contains("/")) {
            Logger2.log(logTag, "remoteFileName:" + remoteFileName.substring(remoteFileName.lastIndexOf("/") + 1));
            String pathName = remoteFileName.substring(0, remoteFileName.lastIndexOf("/") + 1);
            Logger2.log(logTag, "directory:" + pathName);
            try {
                // The cheap case: one CWD succeeds and nothing is created.
                if (!pathName.equalsIgnoreCase("/") && !client.changeWorkingDirectory(pathName)) {
                    int start = 0;
                    int end = 0;
                    // An absolute path is walked from the root, so the first segment starts after
                    // the leading slash.
                    if (pathName.startsWith("/")) {
                        start = 1;
                        client.changeWorkingDirectory("/");
                    }
                    // Trace for "/a/b/f.txt": pathName is "/a/b/", segments "a" (0-based 1..2)
                    // then "b" (3..4), then indexOf returns -1 and the loop stops.
                    end = pathName.indexOf("/", start);
                    do {
                        String directory = remoteFileName.substring(start, end);
                        Logger2.log(logTag, "changeWorkingDirectory:"
                                + directory);
                        // Each segment is entered if present, otherwise created and entered; the
                        // first failed creation stops the walk and reports false.
                        if (!client.changeWorkingDirectory(directory)) {
                            if (client.makeDirectory(directory)) {
                                client.changeWorkingDirectory(directory);
                            } else {
                                allDirsReached = false;
                                Logger2.log(logTag, "创建目录失败");
                                break;
                            }
                        }
                        start = end + 1;
                        end = pathName.indexOf("/", start);
                    } while (end > start);
                }
            } catch (IOException e) {
                e.printStackTrace();
                 setLastError(e.getMessage());
                allDirsReached = false;
            }
        }
        return allDirsReached;
    }

    /**
     * Closes input whatever the outcome, so the stream is spent after this call; any exception
     * from storeFile becomes false.
     */
    private boolean uploadStream(String remoteFileName, InputStream input) {
        boolean result = false;
        try {
            result = client.storeFile(remoteFileName, input);
        } catch (Exception e) {
            result = false;
            e.printStackTrace();
        }
        try {
            input.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Codes: 0 stored, 5 remote directory could not be prepared, 6 server refused or the transfer
     * failed, 7 local file missing.
     */
    public int uploadFile(String fileName, String remoteFileName) {
        int result = 0;
        Logger2.log(logTag, "localFile:" + fileName + " ; remoteFile:"
                + remoteFileName);
        if (!ensureRemoteDirectory(remoteFileName)) {
            return 5;
        }
        FileInputStream input = null;
        try {
            input = new FileInputStream(fileName);
            // The timestamps bracket only the store call, so directory preparation is not counted
            // in getTransferDuration.
            transferStartTime = System.currentTimeMillis();
            boolean success = uploadStream(remoteFileName, input);
            transferEndTime = System.currentTimeMillis();
            result = success ? 0 : 6;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            setLastError(e.getMessage());
            result = 7;
        } finally {
            try {
                assert input != null;
                if (input != null) {
                    input.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Copies a remote file to a local path in 1024-byte chunks. Codes: 0 copied, 7 when the server
     * gives no stream or the local file cannot be opened, 6 on other IO errors.
     */
    public int downloadFile(String remoteFileName, String localFileName) {
        int result = 0;
        InputStream input = null;
        FileOutputStream output = null;
        try {
            // This buffer size stays in effect for later transfers on the same client, replacing
            // the 4096 set during connect.
            client.setBufferSize(1024);
            client.setFileType(FTP.BINARY_FILE_TYPE);

            input = client.retrieveFileStream(remoteFileName);
            if (input != null) {
                // The local file is opened only once the server has returned a stream, so a
                // missing remote file leaves no output written here.
                output = new FileOutputStream(localFileName);
                byte[] buff = new byte[1024];
                int len = 0;
                while ((len = input.read(buff)) != -1) {
                    output.write(buff, 0, len);
                }

            } else {
                result = 7;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            setLastError(e.getMessage());
            result = 7;
        } catch (IOException e) {
            e.printStackTrace();
            setLastError(e.getMessage());
            result = 6;
        } finally {
            try {
                if (input != null) {
                    input.close();
                }
                if (output != null) {
                    output.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Despite moving data from server to device, it first requires FileUtils.createFile to succeed
     * for the local path (else 5), then returns downloadFile's code.
     */
    public int uploadApp(String fileName, String remoteFileName) {
        int result = 0;
        FileUtils fileUtil = new FileUtils();
        Logger2.log(logTag, "localFile:" + fileName + " ; remoteFile:"
                + remoteFileName);

        if(fileUtil.createFile(fileName)) {
            result = downloadFile(remoteFileName, fileName);
        }else{
            return 5;
        }
        return result;
    }

    /**
     * Maps an app file name to the remote app directory and the local directory, rejecting names
     * that would resolve outside the local directory with 5.
     */
    public int uploadToAppDir(String appName) {
        int result = 0;
        String remoteFileName = null;
        remoteFileName =remoteAppDir
                + File.separator + appName;
        if (!isInsideLocalDir(appName)) {
            Logger2.log(logTag, "invalid local file name:" + appName);
            return 5;
        }
        result = uploadApp(localDir + appName, remoteFileName);
        return result;
    }

    /**
     * Canonical paths resolve ".." and links before comparing. The separator is added to the
     * prefix so a sibling such as "TestApp2" does not pass as inside "TestApp", and an empty name
     * resolving to the base itself also fails.
     */
    private static boolean isInsideLocalDir(String name) {
        try {
            String base = new File(localDir).getCanonicalPath();
            String target = new File(localDir + name).getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }
    /**
     * Codes: 1 listing failed, 7 no file matched the prefix, 10 the current version is not older,
     * otherwise the download code from uploadToAppDir.
     */
    public int downloadLastVersionApp(String appName, String currentVersion) {
        int result = 0;
        Logger2.log(logTag, "downLastVersionApp appName:" + appName
                + ";currentVersion:" + currentVersion);
        FTPFile[] files = listFiles(remoteAppDir);

        if (files == null) {
            Logger2.log(logTag, "ftp login error.check the wifi connect");
            result = 1;
        } else {
            String lastVersionAppFile = findLatestVersion(files, appName);
            this.latestAppFile = lastVersionAppFile;
            if (lastVersionAppFile != null) {
                String lastVersion = extractVersion(lastVersionAppFile);
                Logger2.log(logTag, "currentVersion:" + currentVersion
                        + " ;lastVersion:" + lastVersion);
                // A newest file without a parsable version gives lastVersion null, which
                // compareVersions ranks lower, so no download happens.
                if (compareVersions(currentVersion, lastVersion) >= 0) {
                    result = 10;
                    Log.i(logTag, "current version is the last");
                } else {
                    result = uploadToAppDir(lastVersionAppFile);
                }
            } else {
                result = 7;
            }

        }
        return result;
    }

    /**
     * Same selection as downloadLastVersionApp without downloading; listing failure and no match
     * both give false.
     */
    public boolean hasNewerVersion(String appName, String currentVersion) {
        boolean result = false;
        FTPFile[] files = listFiles(remoteAppDir);
        if (files == null) {
            Logger2.log(logTag, "ftp login error.check the wifi connect");
        } else {
            String lastVersionAppFile = findLatestVersion(files, appName);
            if (lastVersionAppFile != null) {
                String lastVersion = extractVersion(lastVersionAppFile);
                Logger2.log(logTag, "currentVersion:" + currentVersion
                        + " ;lastVersion:" + lastVersion);
                if (compareVersions(currentVersion, lastVersion) >= 0) {
                    Log.i(logTag, "current version is the last");
                } else {
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * Returns null when the directory cannot be entered or on an IO error, and callers read null
     * as a connection problem. On success the working directory stays at pathName.
     */
    public FTPFile[] listFiles(String pathName) {
        FTPFile[] rtn = null;
        try {
            Logger2.log(logTag, "changeWorkingDirectory:" + pathName);
            boolean changeDirSucc = client.changeWorkingDirectory(pathName);
            Logger2.log(logTag, "changeWorkingDirectory " + pathName
                    + " :" + changeDirSucc);
            if (!changeDirSucc) {
                return rtn;
            }
            Logger2.log(logTag, "getFtpFiles pathName:" + pathName);
            rtn = client.listFiles();
            Logger2.log(logTag, "getFtpFiles end");
            if (rtn != null) {
                for (FTPFile f : rtn) {
                    Logger2.log(logTag, f.getName());
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return rtn;
    }

    /**
     * Returns the first listed name that contains the prefix and whose version equals version
     * exactly as text, so "1.02" does not match "1.2"; null when none does.
     */
    private String findAppFile(FTPFile[] files, String appName,String version) {
        String rtn = null;
        String appNamePrefix = toAppPrefix(appName);
        String str = null;
        for (FTPFile f : files) {
            str = f.getName();
            if (str.contains(appNamePrefix)&&version.equals(extractVersion(str))) {
               return str;
            }
        }
        Logger2.log(logTag, appNamePrefix + " " + version + " is not found");
        return rtn;
    }

    // Names containing '.' but no '-' or '_' are used unchanged as prefix.
    private String toAppPrefix(String appName) {
        String appNamePrefix = appName;
        if (appName.contains("-")) {
            appNamePrefix = appName.split("-")[0] + "_";
        } else if (appName.contains("_")) {
            appNamePrefix = appName.split("_")[0] + "_";
        } else if (appName.contains(".")) {
            Logger2.log(logTag, "appName contains '.'");
        } else {
            appNamePrefix = appName + "_";
        }
        return appNamePrefix;
    }

    private String findLatestVersion(FTPFile[] files, String appName) {
        boolean exists = false;
        String lastVersionAppFile = null;
        String appNamePrefix = toAppPrefix(appName);
            // Seeding with the bare prefix means the first match always replaces it: the prefix
            // has no version, so the comparison falls back to names and the shorter prefix sorts
            // first.
            lastVersionAppFile = appNamePrefix;
            String str = null;
            for (FTPFile f : files) {
                str = f.getName();
                // Matching uses contains, so the prefix may appear anywhere in a name, not only at
                // its start.
                if (str.contains(appNamePrefix)) {
                    exists = true;
                    if (compareAppFiles(lastVersionAppFile, str) >= 0) {
                        continue;
                    } else {
                        lastVersionAppFile = str;
                    }
                }
            }
            if (exists) {
                Logger2.log(logTag, "lastVersion:" + lastVersionAppFile);
            } else {
                Logger2.log(logTag, appNamePrefix + " is not exists in ftp server");
                lastVersionAppFile = null;
            }
        return lastVersionAppFile;
    }

    /**
     * Takes the first "_"-separated segment holding "V", "." and "Build", and returns the text
     * between its first "V" and "Build". For "App_V1.2.3Build5_x.apk" the segment "V1.2.3Build5"
     * gives "1.2.3"; null when no segment qualifies.
     */
    private String extractVersion(String lastVersionAppFile) {
        String rtn = null;
        String[] fileSegments = lastVersionAppFile.split("_");
        for (String fileSegment : fileSegments) {
            if (fileSegment.contains("V") && fileSegment
                    .contains(".") && fileSegment.contains("Build")) {
                rtn = fileSegment.substring(fileSegment.indexOf("V") + 1,
                          fileSegment.indexOf("Build")
                );
                break;
            }
        }
        return rtn;
    }

    /**
     * Numeric version order decides when both names carry versions; ties or missing versions fall
     * back to case-insensitive name order, so the result is 0 only for names equal ignoring case.
     */
    private int compareAppFiles(String a, String b) {
        String va = extractVersion(a);
        String vb = extractVersion(b);
        if (va != null && vb != null) {
            int c = compareVersions(va, vb);
            if (c != 0) {
                return c;
            }
        }
        return a.compareToIgnoreCase(b);
    }

    /**
     * Splits on runs of non-digits and compares the numeric parts one by one. Leading zeros are
     * stripped and a longer part is larger, so "1.10" beats "1.9" and "1.02" equals "1.2". A
     * missing part counts as empty, like "0", so "1.2" equals "1.2.0". A null b ranks lower than
     * any a.
     */
    private static int compareVersions(String a, String b) {
        if (b == null) {
            return 1;
        }
        String[] x = a.split("\\D+");
        String[] y = b.split("\\D+");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            String p = i < x.length ? x[i].replaceFirst("^0+", "") : "";
            String q = i < y.length ? y[i].replaceFirst("^0+", "") : "";
            // Comparing lengths first makes digit strings compare by value without parsing, so
            // parts too long for a long cannot overflow.
            if (p.length() != q.length()) {
                return p.length() - q.length();
            }
            int c = p.compareTo(q);
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    /**
     * Returns the text after "Build" only when "Build" occurs exactly once, e.g. "V1.0Build7"
     * gives "7"; otherwise null.
     */
    private String extractBuild(String str) {
        String result = null;
        String[] strs = str.split("Build");
        if(strs!=null&&strs.length==2){
            result = strs[1];
        }
        return result;
    }



    /**
     * Milliseconds between the stamps set by the last uploadFile.
     */
    public long getTransferDuration() {
        return transferEndTime-transferStartTime;
    }
}
