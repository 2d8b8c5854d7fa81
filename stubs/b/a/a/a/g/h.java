// Stands in for commons-net's FTPFile under its repackaged name; hands on to org.apache.commons.net.ftp.FTPFile.
package b.a.a.a.g;

import org.apache.commons.net.ftp.FTPFile;

public class h {
    private final FTPFile file;

    public h(FTPFile file) {
        this.file = file;
    }

    public String g() {
        return file.getName();
    }
}
