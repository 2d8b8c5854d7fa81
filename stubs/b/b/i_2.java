// Stands in for dom4j's DocumentHelper under its repackaged name; hands on to org.dom4j.DocumentHelper.
package b.b;

import org.dom4j.DocumentHelper;

public final class i_2 {
    private i_2() {
    }

    public static f_2 a() {
        return new f_2(DocumentHelper.createDocument());
    }

    public static k_2 a(String name) {
        return new k_2(DocumentHelper.createElement(name));
    }

    public static f_2 a(k_2 root) {
        return new f_2(DocumentHelper.createDocument(root.element));
    }
}
