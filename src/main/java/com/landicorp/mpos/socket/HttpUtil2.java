/*
 * Blocking HTTP GET and POST helpers on HttpURLConnection that return the response body as a
 * string. Both use a 180-second connect timeout. Any status other than 200 is treated as failure
 * by throwing NullPointerException with the code in its message. Both read the body through
 * readStream. They block on network IO, so callers run them off Android's main thread.
 */
package com.landicorp.mpos.socket;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Http get / post
 * 
 */
public class HttpUtil2 {

    private static final String METHOD_POST = "POST";
    private static final String METHOD_GET = "GET"; 
    private static final int HTTP_OK = HttpURLConnection.HTTP_OK;
    /**
     * 180000 ms is 180 s. Only the connect timeout uses it; no read timeout is set.
     */
    private static final int TIMEOUT_MS = 180000;

    public static String httpGet(String urlAddr) throws IOException {
        URL url = new URL(urlAddr);

        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setDoInput(true); // 需要输入
        conn.setConnectTimeout(TIMEOUT_MS); // 设置连接超时为180秒
        conn.setRequestMethod(METHOD_GET); // 设置请求方式为get
        conn.setRequestProperty("accept", "*/*");

        conn.connect();

        int responseCode = conn.getResponseCode();
        // Only exactly 200 passes, so 201 or 204 also throw.
        if (responseCode != HTTP_OK) { // 请求不成功时，抛出异常
            throw new NullPointerException("请求失败:" + responseCode);
        }
        String result = HttpUtil2.readStream(conn.getInputStream());
        conn.disconnect();
        return result;

    }

    /**
     * 发送Http请求,并接收返回的数据。
     * 
     * @param url
     *            请求地址
     * @param content
     *            请求内容
     * @return
     */
    public static String httpPost(String url, String content) throws IOException {
        String result = null;
        // The body is encoded to UTF-8 first so Content-Length counts bytes, not characters: "中"
        // counts as 3.
        byte[] sendContent = content.getBytes("utf-8");

        URL u = new URL(url);
        HttpURLConnection conn = (HttpURLConnection) u.openConnection();
        conn.setConnectTimeout(TIMEOUT_MS); // 设置连接超时为180秒
        conn.setDoOutput(true); // 需要输出
        conn.setDoInput(true); // 需要输入
        conn.setUseCaches(false); // 不允许缓存
        conn.setRequestMethod(METHOD_POST); // 设置POST方式连接
        // 设置请求属性
        conn.setRequestProperty("Connection", "Keep-Alive");
        conn.setRequestProperty("Charset", "UTF-8");
        conn.setRequestProperty("Content-Length", String.valueOf(sendContent.length));
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        conn.connect();

        // 发送请求内容
        DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
        dos.write(sendContent);
        dos.flush();
        dos.close();

        // getResponseCode waits for the server's reply after the body has been written and its
        // stream closed.
        int responseCode = conn.getResponseCode();
        if (responseCode != HTTP_OK) { // 请求不成功时，抛出异常
            throw new NullPointerException("请求失败,responseCode:" + responseCode);
        }
        result = HttpUtil2.readStream(conn.getInputStream());
        conn.disconnect();
        return result;
    }

    /**
     * 读取输入流，并返回String类型数据
     * 
     * @param is
     * @return
     */
    private static String readStream(InputStream is) throws IOException {
        ByteArrayOutputStream bouts = new ByteArrayOutputStream();
        // 读取的缓存数据
        byte[] temp = new byte[1024];
        // 读取到的数据长度
        int count;
        try {
            // Reads in chunks of up to 1024 bytes until read returns -1 at end of stream.
            while ((count = is.read(temp)) != -1) {
                bouts.write(temp, 0, count);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        }

        byte[] btByte = bouts.toByteArray();
        // Decodes with the platform default charset (UTF-8 on Android), not a charset named in the
        // response headers.
        String result = new String(btByte);
        return result;
    }
}
