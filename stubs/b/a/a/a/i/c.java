// Stands in for commons-net's CopyStreamEvent under its repackaged name; hands on to org.apache.commons.net.io.CopyStreamEvent.
package b.a.a.a.i;

import org.apache.commons.net.io.CopyStreamEvent;

public class c {
    private final CopyStreamEvent event;

    public c(CopyStreamEvent event) {
        this.event = event;
    }

    public int a() {
        return event.getBytesTransferred();
    }

    public long b() {
        return event.getTotalBytesTransferred();
    }

    public long c() {
        return event.getStreamSize();
    }
}
