// Stands in for dom4j's Document under its repackaged name; hands on to org.dom4j.Document.
package b.b;

import org.dom4j.Document;
import org.dom4j.Element;

public class f_2 {
    public final Document document;

    public f_2(Document document) {
        this.document = document;
    }

    public void c(k_2 root) {
        document.setRootElement(root.element);
    }

    public k_2 f() {
        Element root = document.getRootElement();
        return root == null ? null : new k_2(root);
    }
}
