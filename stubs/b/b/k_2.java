// Stands in for dom4j's Element under its repackaged name; hands on to org.dom4j.Element.
package b.b;

import org.dom4j.Attribute;
import org.dom4j.Element;

import java.util.Iterator;

public class k_2 {
    final Element element;

    public k_2(Element element) {
        this.element = element;
    }

    public String getName() {
        return element.getName();
    }

    public k_2 d(String name) {
        return new k_2(element.addElement(name));
    }

    public k_2 b(String name, String value) {
        element.addAttribute(name, value);
        return this;
    }

    public a_2 m(String name) {
        Attribute attribute = element.attribute(name);
        return attribute == null ? null : new a_2(attribute);
    }

    /** Iterates the child elements, each handed out as k_2. */
    public Iterator t() {
        final Iterator<Element> children = element.elementIterator();
        return new Iterator() {
            @Override
            public boolean hasNext() {
                return children.hasNext();
            }

            @Override
            public Object next() {
                return new k_2(children.next());
            }
        };
    }

    public String l() {
        return element.getText();
    }

    public void v(String text) {
        element.setText(text);
    }
}
