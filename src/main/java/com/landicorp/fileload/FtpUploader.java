/*
 * Uploads one local file to an FTP server with a fresh Apache Commons Net FTPClient per call,
 * echoing protocol commands to standard output. It connects, logs in, creates and enters the
 * remote directory, switches to passive binary mode, then stores the file. Returns "1" when the
 * store succeeds and "0" otherwise; I/O errors are rethrown as RuntimeException, and the finally
 * block disconnects in every case.
 */
package com.landicorp.fileload;

import org.apache.commons.net.PrintCommandListener;
import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.PrintWriter;

public class FtpUploader {
	public String uploadFile(final String ip,final String port,final String userName,final String password,final String repath,final String filePath,final String filename){
		  FTPClient ftp = new FTPClient();
		  ftp.addProtocolCommandListener(new PrintCommandListener(new PrintWriter(System.out)));
		  String sign = "0";
		  try {
			  ftp.connect(ip,Integer.parseInt(port));// 连接FTP服务器
			  // 如果采用默认端口，可以使用ftp.connect(url)的方式直接连接FTP服务器
			  boolean result=ftp.login(userName, password);// 登录
			  int reply=ftp.getReplyCode();  
			  if(result&&FTPReply.isPositiveCompletion(reply)){
				  // makeDirectory's result is ignored, so an already existing directory does not
				  // stop the upload.
				  ftp.makeDirectory(repath);// 转移到FTP服务器目录  
				  ftp.changeWorkingDirectory(repath);
				  ftp.setBufferSize(1024);
				  ftp.setControlEncoding("UTF-8");
				  ftp.enterLocalPassiveMode();
				  ftp.setFileType(FTP.BINARY_FILE_TYPE);
				  // The local path is filePath and filename concatenated directly, so filePath
				  // needs its trailing separator, e.g. /data/ plus a.txt.
				  if(ftp.storeFile(filename, new FileInputStream(filePath + filename))){
					  sign="1";
				  }
			  }
		  } catch (IOException e) {
			  e.printStackTrace();
			  throw new RuntimeException("FTP客户端出错！", e);
		  } finally {
			  try {
				  ftp.disconnect();
			  } catch (IOException e) {
				  e.printStackTrace();
				  throw new RuntimeException("关闭FTP连接发生异常！", e);
			  }
		  }
		  return sign;
	  }
}
