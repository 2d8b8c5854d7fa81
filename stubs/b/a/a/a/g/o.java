// Stands in for commons-net's FTPReply under its repackaged name; hands on to org.apache.commons.net.ftp.FTPReply.
package b.a.a.a.g;

import org.apache.commons.net.ftp.FTPReply;

public final class o {
    private o() {
    }

    public static boolean b(int reply) {
        return FTPReply.isPositiveCompletion(reply);
    }
}
