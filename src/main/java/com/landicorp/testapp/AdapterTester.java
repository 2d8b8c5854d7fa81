/*
 * Runs an audio-port calibration through a ReaderManager on a background thread and records the
 * outcome on the device. When the reader reports completion, the callback first cancels the
 * exchange and then branches on the result code. On success it writes the parameters as XML (app
 * files dir plus SD card), saves them through CommParamLoader and writes a text log. On a failure
 * code it writes an error text log instead. Subclasses receive progress, success and failure
 * through the abstract hooks. Afterwards the model folder may be uploaded over FTP, depending on
 * the flag set by whichever start method was called.
 */
package com.landicorp.testapp;

import android.content.Context;
import android.util.Log;

import com.landicorp.file.FileUtils;
import com.landicorp.fileload.FtpFileLoader;
import com.landicorp.robert.comm.adapter.CommParameter;
import com.landicorp.robert.comm.api.CalibrateParamCallback;
import com.landicorp.robert.comm.setting.AudioCommParam;
import com.landicorp.robert.comm.setting.CommParamLoader;
import com.landicorp.storage.SdCardUtil;
import com.landicorp.system.SystemInfo;
import com.landicorp.test.bluetooth.ReaderManager;

public abstract class AdapterTester {
    private Context context;
    /**
     * The SD card path is concatenated directly, so it needs a trailing separator; with "/sdcard/"
     * and model "M1" this gives "/sdcard/TestApp/M1/M1.xml".
     */
    public static final String xmlPath = new SdCardUtil().getSdCardPath() + "TestApp/" + SystemInfo.getModel() + "/" + SystemInfo.getModel() + ".xml";
    public static final String txtPath = new SdCardUtil().getSdCardPath() + "TestApp/" + SystemInfo.getModel() + "/" + SystemInfo.getModel() + ".txt";
    public static final String baseDir = new SdCardUtil().getSdCardPath() + "TestApp/" + SystemInfo.getModel();
    /**
     * The FTP fields are read only when the upload thread runs, so setter calls made before
     * calibration completes still take effect.
     */
    String ftpHost = "203.0.113.10";
    int ftpPort = 21;
    String ftpUser = "ftpuser";
    String ftpPassword = "FTP_PASSWORD";
    String commParamsPath = "com/landicorp/robert/comm/setting/M15CommParams.xml";
    /**
     * Set by the start methods and read in onComplete, so the most recent start call decides
     * whether results are uploaded.
     */
    boolean uploadRequested = false;
    public AdapterTester(Context context) {
        this.context = context;
        calibrator = ReaderManager.create(context, 3, 1);
    }
    public void setFtpServer(String host, int port) {
        ftpHost = host;
        ftpPort = port;
    }

    public void setFtpCredentials(String user, String password) {
        ftpUser = user;
        ftpPassword = password;
    }

    /**
     * Destination handed to CommParamLoader.SaveToFileSystem after a successful calibration.
     */
    public void setCommParamsPath(String path) {
        commParamsPath = path;
    }

    /**
     * These hooks are invoked from inside the calibration callback, so subclasses receive every
     * outcome through them.
     */
    public abstract void onProgressMessage(String message);

    public abstract void onFailure(int code, String message);

    public abstract void onSuccess(String result);

    class CalibrateCallback implements CalibrateParamCallback {
        @Override
        public void onProgress(double progress) {

            Log.e("onProgress", "正在适配，请稍后..." + progress);
            // The numeric progress only goes to the log; subclasses get a fixed message without
            // the value.
            onProgressMessage("正在适配，请稍后...");
        }

        @Override
        public void onInformation(String message) {
            Log.e("onInformation", "" + message);
        }

        @Override
        public void onComplete(int transDataType, CommParameter commParam) {
            // Cancels the exchange on its own thread, so the result handling below does not wait
            // for the cancel to finish.
            stopCalibrate();
            if (transDataType == 0) {
                saveAdapterXml(commParam);
                writeResultLog(commParam);
                onSuccess("适配成功");
            } else if (transDataType == -1) {
                onFailure(transDataType, "获取适配失败，没有兼容性参数");
                writeErrorLog("获取适配失败，没有兼容性参数");
            } else if (transDataType == -2) {
                onFailure(transDataType, "获取适配失败，设备没接入");
                writeErrorLog("获取适配失败，设备没接入");
            } else {
                onFailure(transDataType, "其他错误 , code:" + transDataType);
                writeErrorLog("其他错误 , code:" + transDataType);
            }
            // The upload runs after both success and failure, so an error log is uploaded too.
            if (uploadRequested)
                uploadBackup();
        }
    }

    ReaderManager calibrator;

    /**
     * start calibrate
     */
    public void startCalibrate() {
        // Same as startCalibrateWithUpload(true).
        uploadRequested = true;
        // The reader call runs off the caller's thread; its CalibrateCallback carries out all
        // later result handling.
        new Thread() {
            @Override
            public void run() {
                super.run();
                calibrator.setOption("", new CalibrateCallback());
            }
        }.start();
    }
    /**
     * start calibrate
     */
    public void startCalibrateWithUpload(boolean enabled) {
        uploadRequested = enabled;
        new Thread() {
            @Override
            public void run() {
                super.run();
                calibrator.setOption("", new CalibrateCallback());
            }
        }.start();
    }

    /**
     * stop calibrate
     */
    public void stopCalibrate() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                calibrator.cancelExchange();
            }
        }.start();
    }

    /**
     * Builds the XML by string concatenation, with the header, root and audio elements joined
     * without line breaks and each parameter element on its own CRLF line.
     */
    private void saveAdapterXml(CommParameter commParam) {
        FileUtils fileUtils = new FileUtils();
        fileUtils.deleteFile(xmlPath);
        fileUtils.createFile(xmlPath);

        String appendText = "";
        String xmlFirst = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
        String xmlPar0 = "<params>";
        String xmlPar1 = "<audio class=\"com.landicorp.robert.comm.setting.AudioCommParam\">";
        String xmlPar2;

        if (SystemInfo.getBrand() != null && !SystemInfo.getBrand().equals("")) {
            xmlPar2 = " <phone model=\"" + SystemInfo.getModel() + "\">\r\n";
        } else {
            xmlPar2 = " <phone manufacturer = \"" + SystemInfo.getBrand() + "\" model=\"" + SystemInfo.getModel() + "\">\r\n";
        }

        String xmlPar3 = " \t<Wave type=\"int\">" + commParam.getAudioCommParam().XCP_getWave() + "</Wave>\r\n";
        String xmlPar4 = " \t<SendBaud type=\"short\">" + commParam.getAudioCommParam().XCP_getSendBaud() + "</SendBaud>\r\n";
        String xmlPar5 = " \t<SendVolume type=\"float\">" + commParam.getAudioCommParam().XCP_getSendVolume() + "</SendVolume>\r\n";
        String xmlPar6 = " \t<RecvBaud type=\"short\">" + commParam.getAudioCommParam().XCP_getRecvBaud() + "</RecvBaud>\r\n";
        String xmlPar7 = " \t<Voltage type=\"short\">" + commParam.getAudioCommParam().XCP_getVoltage() + "</Voltage>\r\n";
        String xmlPar8 = " \t<AudioSource type=\"int\">" + commParam.getAudioCommParam().XCP_getAudioSource() + "</AudioSource>\r\n";
        String xmlPar9 = " \t<FrameLength type =\"short\">" + commParam.getAudioCommParam().XCP_getFrameLength() + "</FrameLength>\r\n";
        String xmlPar10 = " </phone>";
        String xmlPar11 = "</audio>";
        String xmlPar12 = "</params>";

        appendText = appendText + xmlFirst + xmlPar0 + xmlPar1 + xmlPar2 + xmlPar3 + xmlPar4 + xmlPar5 + xmlPar6 +
                xmlPar7 + xmlPar8 + xmlPar9 + xmlPar10 + xmlPar11 + xmlPar12;

        // The internal copy is deleted first, so a leftover file from an earlier run does not stay
        // alongside the new text.
        fileUtils.deleteFile(context.getFilesDir() + "/adapter.xml");
        boolean writeRe1 = fileUtils.writeText(context.getFilesDir() + "/adapter.xml", appendText, true);
        Log.i("landi_tag_andcomlib_TestLogger", "local addr:" + context.getFilesDir() + "/adapter.xml");
        // The SD card copy is written only if the internal write reported success.
        if (writeRe1) {
            boolean writeRe = fileUtils.writeText(xmlPath, appendText, true);
            Log.i("landi_tag_andcomlib_TestLogger", "写入结果到xml文件：" + writeRe);
        } else {
            Log.i("landi_tag_andcomlib_TestLogger", "create File error." + "fileName:" + xmlPath);
        }
        // The same audio parameters are also saved in the loader's own format under the "audio"
        // tag, whether or not the XML writes succeeded.
        CommParamLoader<AudioCommParam> commParamLoader = new CommParamLoader<AudioCommParam>("audio");
        commParamLoader.SaveToFileSystem(commParamsPath, commParam.getAudioCommParam());
    }

    /**
     * Writes one line of "key:value" fields, each followed by " ^!^ ", for example "model:M1 ^!^
     * adapterResult:success ^!^ wave:…". It replaces the text file that writeErrorLog also uses.
     */
    private void writeResultLog(CommParameter commParam) {
        FileUtils fileUtils = new FileUtils();
        fileUtils.deleteFile(txtPath);
        boolean createRe = fileUtils.createFile(txtPath);

        String appendText = "";
        String spilt = " ^!^ ";
        String part0 = "";
        String part1 = "";
        String part2;
        String part3;
        String part4;
        String part5;
        String part6;
        String part7;
        String part8;
        String part9;
        String part10;
        String part11;

        if (SystemInfo.getBrand() == null || SystemInfo.getBrand().equals("")) {
            part0 = "Manufacturers:" + SystemInfo.getBrand() + spilt;
        }
        part1 = "model:" + SystemInfo.getModel() + spilt;
        part2 = "adapterResult:" + "success" + spilt;


        part3 = "wave:" + commParam.getAudioCommParam().XCP_getWave() + spilt;
        part4 = "sendBaud:" + commParam.getAudioCommParam().XCP_getSendBaud() + spilt;
        part5 = "sendVolume:" + commParam.getAudioCommParam().XCP_getSendVolume() + spilt;
        part6 = "recvBaud:" + commParam.getAudioCommParam().XCP_getRecvBaud() + spilt;
        part7 = "voltage:" + commParam.getAudioCommParam().XCP_getVoltage() + spilt;
        part8 = "audioSource:" + commParam.getAudioCommParam().XCP_getAudioSource() + spilt;
        part9 = "frameLength:" + commParam.getAudioCommParam().XCP_getFrameLength() + spilt;
        part10 = "playSampleFrequency:" + commParam.getAudioCommParam().XCP_getPlaySampleFrequency() + spilt;
        part11 = "recorderSampleFrequency:" + commParam.getAudioCommParam().XCP_getRecordSampleFrequency() + spilt;
        appendText = appendText + part0 + part1 + part2 + part3 + part4 + part5 + part6 +
                part7 + part8 + part9 + part10 + part11;

        // A failed create skips the write and logs only the path.
        if (createRe) {
            boolean writeRe = fileUtils.writeText(txtPath, appendText, true);
            Log.i("landi_tag_andcomlib_TestLogger", "写入到txt文件：" + writeRe);
        } else {
            Log.i("landi_tag_andcomlib_TestLogger", "create File error." + "fileName:" + txtPath);
        }
    }

    /**
     * Replaces the shared text file with only the model and message fields, for example "model:M1
     * ^!^ adapterResult:<errStr> ^!^ ".
     */
    private void writeErrorLog(String errStr) {
        FileUtils fileUtils = new FileUtils();
        fileUtils.deleteFile(txtPath);
        boolean createRe = fileUtils.createFile(txtPath);

        String appendText = "";
        String spilt = " ^!^ ";
        String part0 = "";
        String part1 = "";
        String part2;

        if (SystemInfo.getBrand() == null || SystemInfo.getBrand().equals("")) {
            part0 = "Manufacturers:" + SystemInfo.getBrand() + spilt;
        }
        part1 = "model:" + SystemInfo.getModel() + spilt;
        part2 = "adapterResult:" + errStr + spilt;

        appendText = appendText + part0 + part1 + part2;

        if (createRe) {
            boolean writeRe = fileUtils.writeText(txtPath, appendText, true);
            Log.i("landi_tag_andcomlib_TestLogger", "写入到txt文件：" + writeRe);
        } else {
            Log.i("landi_tag_andcomlib_TestLogger", "create File error." + "fileName:" + txtPath);
        }
    }

    /**
     * Uploads the whole baseDir to "/BackUploadAdapter/<model>" on the configured server; the lock
     * covers only the thread start, not the upload.
     */
    private synchronized void uploadBackup() {
        new Thread() {
            @Override
            public void run() {
                // The upload result is only logged, and no hook is told of it.
                Log.e("upload result", "" + new FtpFileLoader(ftpHost, ftpPort, ftpUser, ftpPassword)
                        .uploadDirectory(baseDir, "/BackUploadAdapter/" + SystemInfo.getModel(), 20000));
            }
        }.start();
    }
}
