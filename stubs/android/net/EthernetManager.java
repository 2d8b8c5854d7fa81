// Stands in for a vendor ROM's extended android.net.EthernetManager (members the Ethernet lib calls); at run time the framework's own class is loaded.
package android.net;

public class EthernetManager {
    private static final int STATE_DISABLED = 1;
    private static final int STATE_CONNECTED = 3;
    private boolean enabled;
    private boolean connected;

    public boolean isEthernetEnabled() {
        return enabled;
    }

    public boolean setEthernetEnabled(boolean enable) {
        enabled = enable;
        connected = enable;
        return true;
    }

    public int getEthernetState() {
        return connected ? STATE_CONNECTED : STATE_DISABLED;
    }

    public boolean disconnect() {
        boolean wasConnected = connected;
        connected = false;
        return wasConnected;
    }

    public int getEthernetIfaceState() {
        return enabled ? 1 : 0;
    }

    public int getEthernetCarrierState() {
        return connected ? 1 : 0;
    }

    public String getEthernetIfaceName() {
        return "eth0";
    }

    public String getEthernetHwaddr(String iface) {
        return null;
    }

    public DhcpInfo getDhcpInfo() {
        return new DhcpInfo();
    }
}
