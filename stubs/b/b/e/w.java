// Stands in for dom4j's SAXReader under its repackaged name; hands on to org.dom4j.io.SAXReader.
package b.b.e;

import b.b.f_2;
import b.b.g_2;

import org.dom4j.DocumentException;
import org.dom4j.io.SAXReader;

import java.io.File;
import java.io.InputStream;

public class w {
    private final SAXReader reader = new SAXReader();

    public f_2 a(InputStream in) throws g_2 {
        try {
            return new f_2(reader.read(in));
        } catch (DocumentException e) {
            throw new g_2(e);
        }
    }

    public f_2 a(File file) throws g_2 {
        try {
            return new f_2(reader.read(file));
        } catch (DocumentException e) {
            throw new g_2(e);
        }
    }
}
