// Stands in for commons-net's PrintCommandListener under its repackaged name; hands on to org.apache.commons.net.PrintCommandListener.
package b.a.a.a;

import org.apache.commons.net.PrintCommandListener;

import java.io.PrintWriter;

public class f_2 extends PrintCommandListener {
    public f_2(PrintWriter writer) {
        super(writer);
    }
}
