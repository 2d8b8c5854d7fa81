// Stands in for dom4j's OutputFormat under its repackaged name; hands on to org.dom4j.io.OutputFormat.
package b.b.e;

import org.dom4j.io.OutputFormat;

public class l {
    final OutputFormat format;

    private l(OutputFormat format) {
        this.format = format;
    }

    public l(String indent, boolean newlines) {
        this(new OutputFormat(indent, newlines));
    }

    public static l n() {
        return new l(OutputFormat.createPrettyPrint());
    }
}
