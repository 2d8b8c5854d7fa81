// Stands in for commons-net's FTPFile under its repackaged name; an org.apache.commons.net.ftp.FTPFile carrying the listed entry.
package b.a.a.a.g;

import org.apache.commons.net.ftp.FTPFile;

public class h extends FTPFile {
    public h(FTPFile file) {
        setRawListing(file.getRawListing());
        setName(file.getName());
        setType(file.getType());
        setSize(file.getSize());
        setTimestamp(file.getTimestamp());
        setUser(file.getUser());
        setGroup(file.getGroup());
        setLink(file.getLink());
        setHardLinkCount(file.getHardLinkCount());
    }

    public String g() {
        return getName();
    }
}
