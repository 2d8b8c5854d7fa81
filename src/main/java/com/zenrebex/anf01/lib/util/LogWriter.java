/*
 * Appends timestamped lines to a date-named text file on external storage when
 * AFConstant.isWriterLog is true. open creates the single shared instance. If no writer exists and
 * storage is mounted, it opens today's file in append mode. print writes and flushes each line,
 * and close drops the writer so a later open can reopen it. The writer and date formats are
 * static, so all callers share one file.
 */
package com.zenrebex.anf01.lib.util;

import android.os.Environment;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LogWriter {
	private static final String TAG = "LogWriter";

	private static Writer mWriter = null;

	private static SimpleDateFormat df;

	private static SimpleDateFormat dfFileName;

	private static LogWriter mLogWriter = null;

	/**
	 * The constructor ignores both paths. open receives them again and uses them to build the file
	 * path.
	 */
	private LogWriter(String dir_path, String file_path) {
		mWriter = null;
	}

	public static LogWriter open(String dir_path, String file_path)
			throws IOException {
		if (mLogWriter == null) {
			mLogWriter = new LogWriter(dir_path, file_path);// 实例化
		}
		if (!AFConstant.isWriterLog) {
			return (mLogWriter);
		}

		if (mWriter == null) {

			// If storage is not mounted, the instance is returned without a writer, and print
			// calls write nothing until a later open succeeds.
			if (!Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				return mLogWriter;
			}
			dfFileName= new SimpleDateFormat("yyyy-MM-dd");
			File dir = new File(dir_path);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			String filePath = dir_path + "/" + dfFileName.format(new Date()) + ".txt";// 文件名称为时间
			File file = new File(filePath);
			mWriter = new BufferedWriter(new OutputStreamWriter(
					new FileOutputStream(file, true)));// 设置可以追加
		}
		// df is set only on this path, which is also the only place mWriter is assigned, so print
		// always has a format when it writes. hh is a 12-hour clock with no AM/PM marker.
		df = new SimpleDateFormat("[yy-MM-dd hh:mm:ss]: ");
		return (mLogWriter);
	}

	public void close() throws IOException {
		if (mWriter != null) {
			mWriter.close();
			mWriter = null;
		}
	}

	public void print(String log) throws IOException {
		if (mWriter != null) {
			AFCharUtils.showLog(TAG, "logStr::" + log);
			mWriter.append(df.format(new Date()) + " ");
			mWriter.append(log);
			mWriter.append("\n");
			mWriter.flush();
		}

	}

	public void print(Class<?> cls, String log) throws IOException {
		if (mWriter != null) {
			mWriter.append(df.format(new Date()));

			// No space is added after the timestamp here, because df's pattern already ends with
			// one.
			mWriter.append((cls.getSimpleName()) + " ");

			mWriter.append(log);

			mWriter.append("\n");

			mWriter.flush();
		}
	}

}
