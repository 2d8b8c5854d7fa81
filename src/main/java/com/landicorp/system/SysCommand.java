/*
 * Runs shell commands through Runtime.exec and collects their standard output, either into a
 * returned string or appended to a file. The most recently started process is kept in one static
 * field shared by both methods. stopProcess() therefore destroys only the latest command,
 * whichever caller started it. Failures are printed or logged, not thrown.
 */
package com.landicorp.system;

import android.content.Context;

import com.landicorp.log.Logger2;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;

public class SysCommand {

	private static final String logTag = "landi_tag_andcomlib_SysCmd";

	Context context;
	// 当前执行命令的进程
	static Process process = null;

	public SysCommand(Context context) {
		this.context = context;
	}

	/**
	 * 执行给定的系统命令，并且把结果作为字符串返回
	 * */
	public static String execute(String cmd) {
		StringBuilder sb = new StringBuilder();
		Logger2.trace(logTag, "cmd :" + cmd);

		try {
			process = Runtime.getRuntime().exec(cmd);
			BufferedReader is = new BufferedReader(new InputStreamReader(
					process.getInputStream()));
			String line;
			// Each line gets a trailing newline, so output "a" then "b" returns "a\nb\n". On
			// IOException the lines read so far are returned, or an empty string if exec failed.
			while ((line = is.readLine()) != null)
				sb.append(line).append("\n");
			is.close();

		} catch (IOException e) {
			e.printStackTrace();
		}
		return sb.toString();
	}

	/**
	 * 执行给定的系统命令，并且把结果追加到给定的文件
	 * */
	public static boolean executeToFile(String cmd, File file) {
		boolean result = false;
		Logger2.trace(logTag, "cmd :" + cmd);

		// For a missing file, parent directories are created first and then the file. Any failure
		// returns false before the command runs.
		if (!file.exists()) {

			File parent_node = new File(file.getParent());
			try {
				if (!parent_node.exists() && !parent_node.mkdirs()) {
					Logger2.info(logTag, "mkdir " + parent_node.getAbsolutePath()
							+ " fail!!!");
					return result;
				} else if (!file.createNewFile()) {
					Logger2.info(logTag, "createNewFile "
							+ file.getAbsolutePath() + " fail!!!");
					return result;
				}
			} catch (IOException e) {
				e.printStackTrace();
				Logger2.debug(logTag, "Fail to create " + file.getName());
				return result;
			}
		}
		// An unwritable file also returns false without running the command.
		if (!file.canWrite()) {
			Logger2.debug(logTag, "Fail to write " + file.getName());
		} else {
			FileWriter filewriter = null;
			try {
				// Append mode keeps the file's earlier contents.
				filewriter = new FileWriter(file, true);
				process = Runtime.getRuntime().exec(cmd);
				BufferedReader is = new BufferedReader(new InputStreamReader(
						process.getInputStream()));
				String line;
				while ((line = is.readLine()) != null) {
					Logger2.info(logTag, "" + line);
					filewriter.write(line + "\n");
				}
				is.close();
				filewriter.flush();
				filewriter.close();
				// True only after all output was written, flushed and closed.
				result = true;
			} catch (IOException e) {
				e.printStackTrace();
				Logger2.debug(logTag, "Error in writing " + file.getName());
			}
		}
		return result;
	}

	/**
	 * 停止执行系统命令
	 */
	public static void stopProcess() {
		Logger2.info(logTag, "stop");
		if (process != null) {
			process.destroy();
		}
	}
}
