/*
 * Opens a TLS socket for AbstractSocketClient from a BKS key store supplied as a hex string with
 * its password. The same store serves both as client key material and as the trusted certificates.
 * openSocket connects a plain socket within timeout, layers TLS over it and completes the
 * handshake before returning. Handshake failures therefore surface as connect errors on the IO
 * thread.
 */
package com.landicorp.mpos.socket;

import com.landicorp.mpos.util.ByteUtils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

/**
 * SSL Socket 客户端
 * 
 * 
 * 
 */
public class SslSocketClient extends AbstractSocketClient {

	private String host;
	private int port;
	private String keyStoreHex;
	private String keyStorePassword;
	private int timeout;

	/**
	 * SSL 通道
	 * 
	 * @param host
	 *            服务器地址
	 * @param port
	 *            服务器端口
	 * @param keyStoreHex
	 *            证书内容(16进制字符串)
	 * @param keyStorePassword
	 *            证书密码
	 */
	public SslSocketClient(String host, int port, String keyStoreHex,
                           String keyStorePassword, int timeout) {
		this.host = host;
		this.port = port;
		this.keyStoreHex = keyStoreHex;
		this.keyStorePassword = keyStorePassword;
		this.timeout = timeout;
	}

	/*
	 * 重写打开通道的方法，必须实现 返回SSLSocket
	 */
	@Override
	public Socket openSocket() throws Exception {
		SSLContext ctx = createSslContext();
		Socket raw = new Socket();
		raw.connect(new InetSocketAddress(host, port), timeout);
		SSLSocket sslSocket = (SSLSocket) ctx.getSocketFactory().createSocket(
				raw, host, port, true);
		sslSocket.setNeedClientAuth(false);
		// The timeout bounds the connect and the reads after the handshake.
		sslSocket.setSoTimeout(timeout);
		// Forces the handshake now, inside connect, rather than on the first read or write.
		sslSocket.startHandshake();
		return sslSocket;
	}

	private SSLContext createSslContext() throws Exception {
		System.setProperty("javax.net.debug", "ssl,handshake");

		SSLContext context = SSLContext.getInstance("TLS");
		KeyManagerFactory kmf = KeyManagerFactory.getInstance("X509");
		TrustManagerFactory tmf = TrustManagerFactory.getInstance("X509");
		KeyStore ks = KeyStore.getInstance("BKS");

		InputStream is = new ByteArrayInputStream(
				ByteUtils.hexString2ByteArray(keyStoreHex)); // 通过16进制资源流加载

		// A wrong password or malformed bytes make load throw, which the base class reports as
		// CONNECTED_FIAILED.
		ks.load(is, keyStorePassword.toCharArray());
		kmf.init(ks, keyStorePassword.toCharArray());

		tmf.init(ks);

		// Passing null for the random source makes the context use the default SecureRandom.
		context.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);

		return context;
	}

}
