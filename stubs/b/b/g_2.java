// Stands in for dom4j's DocumentException under its repackaged name; carries an org.dom4j.DocumentException.
package b.b;

public class g_2 extends Exception {
    public g_2(Throwable cause) {
        super(cause.getMessage(), cause);
    }
}
