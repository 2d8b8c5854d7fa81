package com.landicorp.fileload;

/**
 * Plain holder for connection settings; the constructor's ip argument becomes host, and no value
 * is checked, so null strings or any port pass through.
 */
public class FtpConfig {
	private String host;
	private int port;
	private String user;
	private String password;
	public FtpConfig(String ip,int port,String user,String password){
		this.host=ip;
		this.password=password;
		this.user=user;
		this.port=port;
	}
	/**
	 * @return the host
	 */
	public String getHost() {
		return host;
	}
	/**
	 * @param host the host to set
	 */
	public void setHost(String host) {
		this.host = host;
	}
	/**
	 * @return the port
	 */
	public int getPort() {
		return port;
	}
	/**
	 * @param port the port to set
	 */
	public void setPort(int port) {
		this.port = port;
	}
	/**
	 * @return the user
	 */
	public String getUser() {
		return user;
	}
	/**
	 * @param user the user to set
	 */
	public void setUser(String user) {
		this.user = user;
	}
	/**
	 * @return the password
	 */
	public String getPassword() {
		return password;
	}
	/**
	 * @param password the password to set
	 */
	public void setPassword(String password) {
		this.password = password;
	}
	
}
