/*
 * Wraps one reusable FtpClient session with server settings copied from an FtpConfig or passed in
 * directly. Each public operation connects and logs in with those settings, and treats a result of
 * 0 as success. It then runs one transfer or listing and quits and disconnects, so callers need no
 * setup beforehand. uploadDirectory keeps the session open across all files, reconnecting once per
 * failed file, and bytesSent and retryCount record that run. The download root is held statically
 * in FtpClient and shared by every loader.
 */
package com.landicorp.fileload;

import android.content.Context;

import com.landicorp.file.FileUtils;
import com.landicorp.log.Logger2;
import com.landicorp.system.AppInfo;
import com.landicorp.system.SystemUtils;

import org.apache.commons.net.ftp.FTPFile;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 文件上传
 *
 */
public class FtpFileLoader{
	private static final String TAG="landi_tag_andcomlib_FileLoad";
	/**
	 * One session is reused by every operation of this instance, and each operation connects and
	 * disconnects it itself.
	 */
	FtpClient session=new FtpClient(true) ;
	int port;//服务器端口 
	String host;//服务器IP
	String spareHost;
	String user;//ftp 帐号
	String password;//ftp 密码
	/**
	 * Reset at the start of each uploadDirectory call and added to once per uploaded file.
	 */
	long bytesSent=0;
	/**
	 * Counts successful reconnects in uploadDirectory; nothing resets it, so it accumulates across
	 * calls.
	 */
	int retryCount=0;
	public FtpFileLoader(FtpConfig ftpConf){
		host=ftpConf.getHost();
		port=ftpConf.getPort();
		user=ftpConf.getUser();
		password=ftpConf.getPassword();
	}
	public FtpFileLoader(String ip,int port,String user,String password){
		this.host=ip;
		this.port=port;
		this.user=user;
		this.password=password;
	}
	 
	public int upload(String localFilePath,String remotePath,int timeout){
		Logger2.log(TAG, "ip:"+host+" ; port:"+port+" ; user:"+user+" ; password:***"+" ; localFile:"+localFilePath+" ; remoteFile:"+remotePath+" ; timeout:"+timeout);
		int ret = session.connectLoginAndVerify(host, port, user, password, timeout);
		// quitAndDisconnect runs only after a successful login; on a failed connect the error code
		// is returned unchanged.
		if(ret==0){
			ret = session.uploadFile(localFilePath, remotePath);
			session.quitAndDisconnect();
		}
		return ret;
	}
	public int download(String localDir,String remoteFileName,int timeout){
		Logger2.log(TAG, "ip:"+host+" ; port:"+port+" ; user:"+user+" ; password:***"+" ; localFile:"+localDir+" ; remoteFile:"+remoteFileName+" ; timeout:"+timeout);
		int ret = session.connectLoginAndVerify(host, port, user, password, timeout);
		if(ret==0){
			ret = session.uploadApp(localDir, remoteFileName);
			session.quitAndDisconnect();
		}
		return ret;
	}
	public FTPFile[] listFiles(String pathName,int timeout){
		// Stays null when connecting or logging in fails, so callers must check for null.
		FTPFile[] files = null;
		int ret = session.connectLoginAndVerify(host, port, user, password, timeout);
		if(ret==0){
			files = session.listFiles(pathName);
			session.quitAndDisconnect();
		}
		return files;
	}
	
	public int uploadDirectory(String localDir,String remotePath,int timeout){
		bytesSent=0;
		int ret =0;
		Logger2.log(TAG, "localPath:"+localDir+";remotePath:"+remotePath);
		if(new File(localDir).isDirectory()){
			ArrayList<File> listFiles = new ArrayList<>();
			FileUtils.collectFiles(localDir, listFiles);
			// Files are uploaded in the order that sortFilesBySize returns them.
			File[] sortedFiles = FileUtils.sortFilesBySize(listFiles);
			int uploadFilesCount = sortedFiles.length;
			ret = session.connectLoginAndVerify(host, port, user, password, timeout);
			if(ret==0){
				for(int i=0;i<uploadFilesCount;i++){
					for(int j=0;j<2;j++){
						// The remote name is remotePath plus the last slash-separated segment of
						// the local path, slash included, e.g. /sdcard/logs/a.txt with remotePath
						// /up gives /up/a.txt, so subdirectories are flattened.
						ret = session.uploadFile(sortedFiles[i].getAbsolutePath(), remotePath+sortedFiles[i].getAbsolutePath().substring(sortedFiles[i].getAbsolutePath().lastIndexOf("/")));
						Logger2.log(TAG, "uploadFile result:"+ret);
							//上传失败后，重新连接并重试1次
							if(j!=1&&ret!=0){
								session.quitAndDisconnect();
								ret = session.connectLoginAndVerify(host, port, user, password, timeout);
								if(ret==0){
									retryCount++;
								} else break;
							}else break;
					}
					// The first file that still fails after its retry stops the whole upload, so
					// later files are not sent.
					if(ret==0){
						bytesSent+=session.getTransferDuration();
					}else break;
				}
							
			}
			// Disconnect runs here even when the login failed, unlike in the single-file methods.
			session.quitAndDisconnect();
		}else{
			Logger2.log(TAG, "path:"+localDir+" isn't a path.or path is not exits");
			// 1 marks a missing or non-directory local path; for an empty directory ret is just
			// the connect result.
			ret=1;
		}
		return ret;
	}
	public long getBytesSent(){
		return bytesSent;
	}
	public long getTransferredBytes(){
		return session.getTransferDuration();
	}
	public int getRetryCount(){
		return retryCount;
	}
	public int updateApp(Context context,boolean autoInstall){
		AppInfo appinfo = new AppInfo(context);
		String appName = appinfo.getAppName();
		String versionName = appinfo.getVersionName();
		Logger2.log(TAG, "updateApp appName:"+appName+" ;currentVersion:"+versionName);
		// Uses a fixed 5000 timeout; installation is attempted only when autoInstall is set and
		// the download returned 0.
		int ret = session.connectLoginAndVerify(host, port, user, password, 5000);
		if(ret==0){
			ret = session.downloadLastVersionApp(appName, versionName);
			session.quitAndDisconnect();
		}
		if(autoInstall&&ret==0){
			String latestFile = session.getLatestAppFile();
			SystemUtils sys = new SystemUtils(context);
			// The APK path is the shared static download root joined directly to the file name the
			// session reports.
			sys.installApkFromFile(context, FtpClient.getLocalDir()+latestFile);
		}
		return ret;
	}
	/**
	 * 设置下载应用存放的根目录
	 */
	public static void setBasePath(String basePath){
		FtpClient.setLocalDir(basePath);
	}
	public static String getBasePath(){
		return FtpClient.getLocalDir();
	}
	/**
	 * An IOException from checkConnection is printed and reported as false.
	 */
	public boolean testConnection(){
		boolean result = false;
		try {
			result = session.checkConnection();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}
 
}
