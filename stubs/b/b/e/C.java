// Stands in for dom4j's XMLWriter under its repackaged name; hands on to org.dom4j.io.XMLWriter.
package b.b.e;

import b.b.f_2;

import org.dom4j.io.XMLWriter;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.io.Writer;

public class C {
    private final XMLWriter writer;

    public C(Writer out) {
        writer = new XMLWriter(out);
    }

    public C(Writer out, l format) {
        writer = new XMLWriter(out, format.format);
    }

    public C(OutputStream out, l format) throws UnsupportedEncodingException {
        writer = new XMLWriter(out, format.format);
    }

    public void a(f_2 document) throws IOException {
        writer.write(document.document);
    }

    public void f() throws IOException {
        writer.flush();
    }

    public void g() throws IOException {
        writer.close();
    }
}
