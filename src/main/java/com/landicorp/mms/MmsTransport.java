/*
 * Posts an encoded MMS PDU over HTTP to the configured MMS center through a proxy on port 80, and
 * reports whether the server answered with status 200. The center URL and proxy host are static
 * fields, so any instance's setters change them for every caller, and the setters must run before
 * send. Every failure, from a missing URL to a network error or a non-200 status, returns false
 * instead of throwing.
 */
package com.landicorp.mms;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

import com.landicorp.log.Logger2;

class MmsTransport
{

	private static final String LOG_TAG = "landi_tag_mms";
	private static String mmsCenterUrl;
	private static String proxyHost;
	private static final int PROXY_PORT = 80;
	private static final String ACCEPT_HEADER = "Accept";
	private static final String ACCEPT_LANGUAGE_HEADER = "Accept-Language";
	private static final String ACCEPT_VALUE = "*/*, application/vnd.wap.mms-message, application/vnd.wap.sic";
	private static final int TIMEOUT_MS = 30 * 1000;

	/**
	 * Builds a fresh client per call; the 30-second timeout covers only establishing the
	 * connection.
	 */
	public static boolean send(byte[] pdu) {
		boolean bRet = false;
		Logger2.debug(LOG_TAG, "\u8fdb\u5165sendMMS\u65b9\u6cd5");
		// A null center URL returns false without any network access.
		if (mmsCenterUrl == null) {
			Logger2.debug(LOG_TAG, "mmsCenter == null");
		} else {
			try 
			{
				HttpHost proxy = new HttpHost(proxyHost, PROXY_PORT);
				HttpParams httpParams = new BasicHttpParams();
				// The request goes to the proxy rather than straight to the center host.
				httpParams.setParameter("http.route.default-proxy", proxy);
				HttpConnectionParams.setConnectionTimeout(httpParams,
						TIMEOUT_MS);

				HttpClient client = new DefaultHttpClient(httpParams);
				HttpPost post = new HttpPost(mmsCenterUrl);
				ByteArrayEntity entity = new ByteArrayEntity(pdu);
				// The body is the raw PDU bytes, labelled with the MMS message content type.
				entity.setContentType("application/vnd.wap.mms-message");
				post.setEntity(entity);

				post.addHeader(ACCEPT_HEADER, ACCEPT_VALUE);
				post.addHeader(ACCEPT_LANGUAGE_HEADER, "UTF-8");
				String str = "Mozilla/5.0(Linux;U;Android 2.1-update1;zh-cn;ZTE-C_N600/ZTE-C_N600V1.0.0B02;240*320;CTC/2.0)AppleWebkit/530.17(KHTML,like Gecko) Version/4.0 Mobile Safari/530.17";
				post.addHeader("user-agent", str);
				HttpProtocolParams.setContentCharset(client.getParams(),"UTF-8");

				Logger2.debug(LOG_TAG, "\u51c6\u5907\u6267\u884c\u53d1\u9001");
				HttpResponse response = client.execute(post);
				Logger2.debug(LOG_TAG, "\u5f00\u59cb\u53d1\u9001");

				StatusLine status = response.getStatusLine();
				Logger2.debug(LOG_TAG, "status: " + status.getStatusCode());

				// Any status other than 200, including other 2xx codes, counts as failure.
				if (status.getStatusCode() != 200) {
					Logger2.error(LOG_TAG, "!200 \u670d\u52a1\u5668\u8fde\u63a5\u5931\u8d25 HTTP error: "
							+ status.getStatusCode() + "\r\n" + status.getReasonPhrase());
				} else {
					bRet = true;
				}

			}
			catch (Exception localException)
			{
				// Any exception, such as an unknown host or a timeout, leaves the result false.
				localException.printStackTrace();
			}
		}
		return bRet;
	}

	/**
	 * Writes a static field, so the value is shared by every instance.
	 */
	public void setMmsCenter(String mmsUrl) {
		Logger2.debug(LOG_TAG, "setMmsCenter:" + mmsUrl);
		mmsCenterUrl = mmsUrl;
	}

	public void setProxy(String proxyAddress) {
		Logger2.debug(LOG_TAG, "setProxy:" + proxyAddress);
		proxyHost = proxyAddress;
	}

}
