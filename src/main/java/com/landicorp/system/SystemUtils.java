/*
 * Wraps Android platform calls and shell commands for an app: formatted dates, the version name,
 * installing, launching and uninstalling packages, reboot, screen capture and running commands
 * whose output is collected. The constructor stores a Context in a static field, and every
 * instance method reads that field, so they all use the Context from the most recently constructed
 * object. The static running flag is shared by runCommandToFile and execCommandForOutput: each
 * sets it true, and stop() clears it so that the read loop destroys the process. Install and
 * reboot take a root-shell or power-manager path when ComLibManager reports debug, and otherwise
 * hand off to the ServiceConfig service object.
 */
package com.landicorp.system;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.PowerManager;
import android.view.View;

import com.landicorp.comlib.ComLibManager;
import com.landicorp.log.Logger2;
import com.landicorp.service.ServiceConfig;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SystemUtils {
    private static final String TAG = "landi_tag_andcomlib_systemLib";
    /**
     * Set true when a command starts and cleared by stop(); both command runners check it once per
     * output line they read.
     */
    private static boolean running = false;
    /**
     * Static, so one constructor call replaces it for every SystemUtils object; instance methods
     * fail if no object was ever constructed.
     */
    private static Context context = null;

    public SystemUtils(Context c) {
        context = c;
    }

    /**
     * @return Current timestamp with format "yyyy-MM-dd HH:mm:ss.SSS"
     */
    public static String getCurrentTimestamp() {
        // A new formatter is built on each call, so concurrent callers never share a
        // SimpleDateFormat.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        return df.format(new Date(
                System.currentTimeMillis()));// new Date()为获取当前系统时间
    }

    /**
     * @return Current date with format "yyyy-MM-dd"
     */
    public static String getCurrentDate() {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        return df.format(new Date(
                System.currentTimeMillis()));// new Date()为获取当前系统时间
    }

    public static String getVersionName(Context _context) {
        // Returned unchanged if the package lookup throws, for example NameNotFoundException.
        String versionName = "no version";
        try {
            PackageManager pm = _context.getPackageManager();
            assert pm != null;
            PackageInfo pi = pm.getPackageInfo(_context.getPackageName(), 0);
            versionName = pi.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    public static String getMethodNames(Class<?> c) {
        StringBuffer sb = new StringBuffer();

        try {
            // getMethods returns only public methods, including inherited ones, so the text holds
            // one name per line separated by CRLF, with overloads repeated.
            Method[] methods = c.getMethods();
            for (int i = 0; i < methods.length; ++i) {
                sb.append(methods[i].getName() + "\r\n");
                Logger2.info("method name", methods[i].getName());
            }
        } catch (SecurityException e1) {
            e1.printStackTrace();
        } catch (IllegalArgumentException e1) {
            e1.printStackTrace();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return sb.toString();
    }

    public static void stop() {
        running = false;
    }

    public static boolean runCommandToFile(String cmd, File f) {
        Logger2.debug(TAG, "cmd :" + cmd);

        // A missing file is created together with any missing parent directories; an existing file
        // is appended to, never truncated.
        if (!f.exists()) {
            // new File(null) throws NullPointerException when f has no parent component, and that
            // is not an IOException.
            File dirName = new File(f.getParent());

            try {
                if (!dirName.exists() && !dirName.mkdirs()) {
                    Logger2.debug(TAG, "mkdir " + dirName.getAbsolutePath() + " fail!!!");
                    return false;
                }

                if (!f.createNewFile()) {
                    Logger2.debug(TAG, "createNewFile " + f.getAbsolutePath() + " fail!!!");
                    return false;
                }
            } catch (IOException e) {
                e.printStackTrace();
                Logger2.error(TAG, "Fail to create " + f.getName());
                return false;
            }
        }

        if (!f.canWrite()) {
            Logger2.error(TAG, "Fail to write " + f.getName());
            return false;
        } else {
            try {
                running = true;
                // The second argument opens the file in append mode, so repeated runs add to the
                // same file.
                FileWriter writer = new FileWriter(f, true);
                Process pro = Runtime.getRuntime().exec(cmd);
                BufferedReader in = new BufferedReader(new InputStreamReader(
                        pro.getInputStream()));
                String inputLine = null;

                while ((inputLine = in.readLine()) != null) {
                    // After stop(), each later line is read and discarded, and the process is
                    // destroyed, so nothing more is written; the loop ends when the stream reaches
                    // end of input.
                    if (!running) {
                        pro.destroy();
                    } else {
                        Logger2.debug(TAG, "output:" + inputLine + "\n");
                        writer.write(inputLine + "\n");
                    }
                }

                in.close();
                writer.flush();
                writer.close();
                // Success means the output stream ended; the process exit code is never checked.
                return true;
            } catch (IOException e2) {
                e2.printStackTrace();
                Logger2.error(TAG, "Error in writing " + f.getName());
                return false;
            }
        }
    }

    public static boolean isLandiDevice() {
        boolean flag = false;
        String brand = SystemInfo.getBrand();
        String manufacturer = SystemInfo.getManufacturer();
        Logger2.debug(TAG, "checkLandiDevice:" + brand);
        // The match is case-insensitive and a device matches when either brand or manufacturer
        // contains the substring.
        if (brand.toLowerCase().contains("landi")
                || manufacturer.toLowerCase().contains("landi")) {
            flag = true;
        }

        Logger2.debug(TAG, "checkLandiDevice:" + flag);
        return flag;
    }

    public static void setAutoOrientation(Context _context) {
        int displayHeight = SystemInfo.getDisplayHeight(_context);
        int displayWidth = SystemInfo.getDisplayWidth(_context);
        // A square display, where height equals width, falls to landscape. The context must be an
        // Activity or the cast throws ClassCastException.
        if (displayHeight > displayWidth) {
            ((Activity) _context)
                    .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            ((Activity) _context)
                    .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

    }

    public static void execCommand(String cmd) {
        Logger2.debug(TAG, "exc cmd:" + cmd);

        try {
            // Fire-and-forget: the process is not waited for and its output is never read.
            Runtime.getRuntime().exec(cmd);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    public void launchApp(String packageName, String className) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(packageName, className));
        Logger2.debug(TAG, "launch app " + packageName);
        context.startActivity(intent);
    }

    private boolean installWithRoot(String sourceFile) {
        boolean result = false;

        try {
            // Runs su and writes the commands to its standard input; closing the stream gives the
            // shell end of input, and then waitFor blocks until it exits.
            Process p = Runtime.getRuntime().exec("su");
            OutputStream os = p.getOutputStream();
            DataOutputStream dos = new DataOutputStream(os);
            dos.writeBytes("chmod 777 " + sourceFile + "\n");
            dos.writeBytes("LD_LIBRARY_PATH=/vendor/lib:/system/lib " + "pm install -r " + sourceFile);
            dos.flush();
            dos.close();
            os.close();
            int retCode = p.waitFor();
            // Exit code 0 returns true; 1 and every other code leave result false.
            switch (retCode) {
                case 0:
                    result = true;
                    break;
                case 1:
                    result = false;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return result;
    }

    public boolean installApk(String filePath) {
        Logger2.debug(TAG, "salientInstallApk...");
        boolean result = false;
        // Under debug the install runs synchronously through the root shell; otherwise the path is
        // handed to the service and true is returned without any outcome.
        if (ComLibManager.isDebug()) {
            result = installWithRoot(filePath);
        } else {
            ServiceConfig.getServiceDo().applyString(filePath);
            result = true;
        }

        return result;
    }

    public Bitmap captureScreen() {
        // Requires the static context to be an Activity; the decor view's drawing cache holds the
        // whole window.
        View cv = ((Activity) context).getWindow().getDecorView();
        cv.setDrawingCacheEnabled(true);
        cv.buildDrawingCache();
        Bitmap bmp = cv.getDrawingCache();
        Rect frame = new Rect();
        ((Activity) context).getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        int statusBarHeight = frame.top;
        System.out.println(statusBarHeight);
        // Crops off the status bar: with a 720x1280 display and frame.top of 50, the result is
        // 720x1230, taken from y=50 down.
        bmp = Bitmap.createBitmap(bmp, 0, statusBarHeight,
                ((Activity) context).getWindowManager().getDefaultDisplay().getWidth(),
                ((Activity) context).getWindowManager().getDefaultDisplay().getHeight()
                        - statusBarHeight);

        // The cropped bitmap is created before the cache is destroyed, so the returned bitmap does
        // not depend on the cache.
        cv.destroyDrawingCache();

        return bmp;
    }

    public void saveBitmap(Bitmap bitmap, String storagePath, String fileName) {
        File file = new File(storagePath);
        // mkdir creates only the last directory, so a missing parent makes the FileOutputStream
        // below throw FileNotFoundException, which is caught.
        if (!file.exists()) {
            file.mkdir();
        }

        try {
            FileOutputStream outputStream = new FileOutputStream(storagePath
                    + File.separator + fileName);
            // PNG is lossless, so the quality value 90 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, outputStream);

            outputStream.flush();
            outputStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public String execCommandForOutput(String cmd) {
        // Every output line is appended after this initial literal, each ending in CRLF, so the
        // result is never empty.
        String outputMsg = "/n";
        Process pro = null;
        // Shares the static flag with runCommandToFile, so stop() affects whichever of them is
        // running.
        running = true;
        try {
            pro = Runtime.getRuntime().exec(cmd);
        } catch (IOException e1) {
            e1.printStackTrace();
        }

        BufferedReader in = new BufferedReader(new InputStreamReader(pro.getInputStream()));

        String inputLine = null;
        try {
            while ((inputLine = in.readLine()) != null) {
                if (!running) {
                    if (pro != null) {
                        pro.destroy();
                    }
                } else {
                    outputMsg += inputLine + "\r\n";
                    Logger2.debug(TAG, "Msg:" + inputLine);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return outputMsg;
    }

    public boolean reboot2() {
        Logger2.debug(TAG, "reboot...");
        if (ComLibManager.isDebug()) {
            rebootNow();
        } else {
            // The service path runs in non-debug builds; true is returned on both paths without
            // checking the result.
            ServiceConfig.getServiceDo().reset();
        }
        return true;
    }

    private void rebootNow() {
        PowerManager pMgr = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // The string is passed as the reboot reason; the call needs the REBOOT permission.
        pMgr.reboot("readCharacteristicNotification");
    }

    private String getProcessId(String procName) {
        Process p = null;
        BufferedReader in = null;
        String line = null;
        String pid = null;
        try {
            p = Runtime.getRuntime().exec("ps");
            in = new BufferedReader(new InputStreamReader(p.getInputStream()));
            while ((line = in.readLine()) != null) {
                Logger2.debug(TAG, "PS:" + line);
                // Only the first ps line containing procName is used, so a longer process name
                // that contains it can match first.
                if (line.contains(procName)) {
                    byte[] source = line.getBytes();
                    byte[] des = new byte[6];
                    // The six bytes at offset 10 are taken as the PID column; a shorter line
                    // throws, the exception is caught, and null is returned.
                    System.arraycopy(source, 10, des, 0, 6);
                    pid = new String(des);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger2.debug(TAG, procName + " PID :" + pid);
        return pid;
    }

    public void uninstallApp(String packageName) {
        // The package: URI with ACTION_DELETE opens the system uninstall prompt; the Activity is
        // not told whether the user confirmed.
        Uri packageURI = Uri.parse("package:" + packageName);
        Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
        context.startActivity(uninstallIntent);
    }

    public void installApkFromFile(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets the supplied context be a non-Activity context. This parameter hides the
        // static field.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        String type = "application/vnd.android.package-archive";
        intent.setDataAndType(Uri.parse("file://" + path), type);
        context.startActivity(intent);
    }
}
