// Stands in for a vendor ROM's android.net.PppoeManager (PPPoE dial-up service); keeps the account and state it is given.
package android.net;

public class PppoeManager {
    private static final int STATE_DISABLED = 1;
    private static final int STATE_CONNECTED = 3;
    private boolean enabled;
    private String user;
    private String phyIface;

    public boolean isPppoeEnabled() {
        return enabled;
    }

    public boolean setPppoeEnabled(boolean enable) {
        if (enable && user == null) {
            return false;
        }
        enabled = enable;
        return true;
    }

    public int getPppoeState() {
        return enabled ? STATE_CONNECTED : STATE_DISABLED;
    }

    public boolean setPppoeAccount(String name, String password) {
        if (name == null || name.isEmpty()) {
            return false;
        }
        user = name;
        return true;
    }

    public boolean disconnect() {
        boolean was = enabled;
        enabled = false;
        return was;
    }

    public boolean setupPppoe(String iface, String service, String mtu, String mru, String auth) {
        phyIface = iface;
        return iface != null;
    }

    public boolean startPppoe() {
        return setPppoeEnabled(true);
    }

    public boolean stopPppoe() {
        return disconnect();
    }

    public String getPppoePhyIface() {
        return phyIface;
    }
}
