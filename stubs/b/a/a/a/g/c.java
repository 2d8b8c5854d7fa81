// Stands in for commons-net's FTPClient under its repackaged name; hands every call on to org.apache.commons.net.ftp.FTPClient.
package b.a.a.a.g;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.io.CopyStreamEvent;
import org.apache.commons.net.io.CopyStreamListener;

import java.io.IOException;
import java.io.InputStream;

public class c {
    private final FTPClient client = new FTPClient();

    public void a(b.a.a.a.f_2 listener) {
        client.addProtocolCommandListener(listener);
    }

    public void a(d config) {
        client.configure(config);
    }

    public void a(final b.a.a.a.i.e listener) {
        client.setCopyStreamListener(new CopyStreamListener() {
            @Override
            public void bytesTransferred(CopyStreamEvent event) {
                listener.a(new b.a.a.a.i.c(event));
            }

            @Override
            public void bytesTransferred(long totalBytesTransferred, int bytesTransferred, long streamSize) {
                listener.a(totalBytesTransferred, bytesTransferred, streamSize);
            }
        });
    }

    public void a(String host, int port) throws IOException {
        client.connect(host, port);
    }

    public boolean a(String remote, InputStream local) throws IOException {
        return client.storeFile(remote, local);
    }

    public void f(String encoding) {
        client.setControlEncoding(encoding);
    }

    public void f(int connectTimeout) {
        client.setConnectTimeout(connectTimeout);
    }

    public void ai() {
        client.enterLocalPassiveMode();
    }

    public void q(int bufferSize) {
        client.setBufferSize(bufferSize);
    }

    public void l(int dataTimeout) {
        client.setDataTimeout(dataTimeout);
    }

    public boolean l(String user, String password) throws IOException {
        return client.login(user, password);
    }

    public int H() {
        return client.getReplyCode();
    }

    public boolean H(String pathname) throws IOException {
        return client.changeWorkingDirectory(pathname);
    }

    public void i() throws IOException {
        client.disconnect();
    }

    public boolean m(int fileType) throws IOException {
        return client.setFileType(fileType);
    }

    public boolean j() {
        return client.isConnected();
    }

    public boolean ae() throws IOException {
        return client.logout();
    }

    public boolean ab(String pathname) throws IOException {
        return client.makeDirectory(pathname);
    }

    public InputStream Q(String remote) throws IOException {
        return client.retrieveFileStream(remote);
    }

    /** True while the control connection is open and the server answers NOOP. */
    public boolean checkConnection() throws IOException {
        return client.isConnected() && client.sendNoOp();
    }

    public h[] aA() throws IOException {
        FTPFile[] files = client.listFiles();
        h[] result = new h[files.length];
        for (int i = 0; i < files.length; i++) {
            result[i] = new h(files[i]);
        }
        return result;
    }
}
