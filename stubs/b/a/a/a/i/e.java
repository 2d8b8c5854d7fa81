// Stands in for commons-net's CopyStreamListener under its repackaged name; c hands its calls on from org.apache.commons.net.io.CopyStreamListener.
package b.a.a.a.i;

public interface e {
    void a(c event);

    void a(long totalBytesTransferred, int bytesTransferred, long streamSize);
}
