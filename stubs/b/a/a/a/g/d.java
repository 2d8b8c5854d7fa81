// Stands in for commons-net's FTPClientConfig under its repackaged name; hands on to org.apache.commons.net.ftp.FTPClientConfig.
package b.a.a.a.g;

import org.apache.commons.net.ftp.FTPClientConfig;

public class d extends FTPClientConfig {
    public d() {
        super();
    }

    public d(String systemKey) {
        super(systemKey);
    }

    public void c(String timeZoneId) {
        setServerTimeZoneId(timeZoneId);
    }

    public void e(String languageCode) {
        setServerLanguageCode(languageCode);
    }
}
