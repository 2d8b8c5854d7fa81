/*
 * Does all of its work in the constructor. It lists the files directly inside a directory and
 * downloads each one over a given Bluetooth socket, stopping at the first failure. The result is
 * left in two public fields that callers read after construction: failed is 1 on any error and 0
 * otherwise, and message holds the accumulated text.
 */
package com.landicorp.bluetooth2;

import android.bluetooth.BluetoothSocket;

import java.io.File;

public class FileSender {
	private static final String TAG="L_tmsSend";
	/**
	 * Texts are appended without separators, so two successful files give "tmsSend
	 * successfultmsSend successful".
	 */
	public String message="";
	public int failed=0;
	public FileSender(BluetoothSocket bluetoothSc,String filePath)
	{
		// A null socket or path ends construction at once with failed set to 1; no file is
		// touched.
		if(bluetoothSc!=null&&filePath!=null)
		{
			BluetoothLogger.debug(TAG, "bluetoothSocket="+bluetoothSc+",path="+filePath);
		}
		else
		{
			BluetoothLogger.error(TAG, "(bluetoothSocket==null)||(path==null)");
			failed=1;
			this.message+="bluetoothSocket=null||path=null";
			return;
		}
		File file_path=new File(filePath);
		// File.listFiles returns null when the path is not a directory or cannot be read, which
		// leads to the "path error" branch. An empty directory skips the loop and leaves failed 0
		// and message empty.
		File[] files=file_path.listFiles();
		if(files!=null)
		{
			for(int i=0;i<files.length;i++)
			{
				BluetoothLogger.debug(TAG, "i="+i+",file name="+files[i].getName());
				String f_path=files[i].getAbsolutePath();
				BluetoothLogger.debug(TAG, "i="+i+",filePath="+f_path);
				// A fresh downloader is built for each file. Its return code of 0 means success;
				// negative codes select the text appended below.
				BluetoothDownloader landi_download=new BluetoothDownloader(bluetoothSc,f_path);
				int ret=landi_download.download(f_path, null);
				if(ret!=0)
				{
					BluetoothLogger.error(TAG, "landi_download.downLoad failed,ret="+ret);
					// -8 and any unlisted code give the same "unknown error" text.
					switch (ret)
					{
						case -7:
							message+="it is downloading currently, it can not download now.";
							break;
						case -3:
							message+="file path error";
							break;
						case -1:
							message+="unsurpported file error";
							break;
						case -5:
							message+="file transmit error";
							break;
						case -4:
							message+="Failed to operate the file";
							break;
						case -2:
							message+="handshark error";
							break;
						case -8:
							message+="unknown error";
							break;
						default:
							message+="unknown error";
							break;
					}
					failed=1;
				}
				else
				{
					message+="tmsSend successful";
					failed=0;
				}
				// stop runs after every attempt, including a failed one, before the loop may
				// break.
				landi_download.stop();
				if(failed==1)
				{
					BluetoothLogger.error(TAG, "i="+i+",download error happen");
					// Later files in the listing are not attempted after a failure. listFiles
					// gives no ordering guarantee, so which files were sent before the failure can
					// vary.
					break;
				}
			}
		}
		else
		{
			message+="path error";
			failed=1;
		}
	}

}
