// Stands in for dom4j's Attribute under its repackaged name; hands on to org.dom4j.Attribute.
package b.b;

import org.dom4j.Attribute;

public class a_2 {
    private final Attribute attribute;

    public a_2(Attribute attribute) {
        this.attribute = attribute;
    }

    public String getName() {
        return attribute.getName();
    }

    public String getValue() {
        return attribute.getValue();
    }

    public String l() {
        return attribute.getText();
    }
}
