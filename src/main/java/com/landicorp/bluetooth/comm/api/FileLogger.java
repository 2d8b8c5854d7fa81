/*
 * Writes log text and raw bytes under a LogOfAudioComm folder on external storage, reads such
 * files back, and sends lines to the Android error log. Every I/O failure is swallowed, so the
 * only sign a caller gets is a null from readBytes. The file methods are static synchronized and
 * share the class lock, so writes from different threads do not interleave.
 */
package com.landicorp.bluetooth.comm.api;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;

public class FileLogger {
	private static String logFolderName = new String("LogOfAudioComm");

	/**
	 * The current time in the device locale becomes the log tag, so each entry's tag is its
	 * timestamp.
	 */
	public static void logWithTime(String info) {
		Date currentTime = new Date();
		String dateString = currentTime.toLocaleString(); 
		logError(dateString, info);
	}
	
	public static void logError(String label, String info) {
		Log.e(label, info);
	}

	public static synchronized void appendLogLine(String fileName, String label, String info) {
		File sdcard = Environment.getExternalStorageDirectory();
		File logFolder = new File(sdcard.getPath() + File.separator + logFolderName);
		File logFile = new File(sdcard.getPath() + File.separator + logFolderName + File.separator + fileName);

		// The file is pre-created only when the folder is new; otherwise FileWriter in append mode
		// creates a missing file itself.
		if (!logFolder.exists()) {
			logFolder.mkdirs();
			try {
				logFile.createNewFile();
			} catch (IOException ioe) {
			}
		}

		try {
			FileWriter fileWriter = new FileWriter(logFile, true);
			// Each entry is one line of the form "[label] : info" ending in CRLF.
			String line = "[" + label + "] : " + info + "\r\n";
			fileWriter.write(line);
			fileWriter.close();
		} catch (IOException e) {
		}
	}

	public static void writeByteLog(byte[] data) {
		Date currentTime = new Date();
		// Month is 0-based and getDay is the day of the week, and the numbers are joined without
		// separators: March, a Wednesday, 14:00 gives "byteLog2314". Because the data is appended,
		// all calls within that hour go to one file.
		String fileName = "byteLog" + currentTime.getMonth() + currentTime.getDay() + currentTime.getHours();
		writeBytesToFile(fileName, data, true);
	}

	public static void writeBytes(String fileName, byte[] data) {
		writeBytesToFile(fileName, data, true);
	}

	public static synchronized void writeBytesToFile(String fileName, byte[] data, boolean append) {
		File sdcard = Environment.getExternalStorageDirectory();
		File logFolder = new File(sdcard.getPath() + File.separator + logFolderName);
		File logFile = new File(sdcard.getPath() + File.separator + logFolderName + File.separator + fileName);

		if (!logFolder.exists()) {
			logFolder.mkdirs();
			try {
				logFile.createNewFile();
			} catch (IOException ioe) {
			}
		}

		try {
			DataOutputStream dos = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(logFile, append)));
			dos.write(data);
			dos.close();
		} catch (Exception e) {
		}
	}

	public synchronized static byte[] readBytes(String fileName) {
		File sdcard = Environment.getExternalStorageDirectory();
		File targetFile = new File(sdcard.getPath() + File.separator + logFolderName + File.separator + fileName);

		// A missing file or any read error yields null.
		if (targetFile.exists()) {
			try {
				FileInputStream fis = new FileInputStream(targetFile);
				byte[] data = new byte[(int) targetFile.length()];
				fis.read(data);
				fis.close();
				return data;
			} catch (FileNotFoundException e) {
			} catch (IOException e) {
			}
		}

		return null;
	}
}
