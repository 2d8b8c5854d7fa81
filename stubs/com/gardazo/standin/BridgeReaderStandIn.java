// Stand-in for the card reader behind the dbridge4 Bluetooth serial bridge: answers DHService's text lines with the card the run presents.
package com.gardazo.standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/** INFO -> KSN=serial; READ cents -> CARD pan=..;type=..;t2=..;exp=..[;ic=..;sn=..] or ERR reason. */
public class BridgeReaderStandIn {

    private static volatile String[] presented;

    /** The card the reader sees until the next call: number, track 2, expiry (YYMM), chip or stripe; null pan takes it away. */
    public static void presentCard(String pan, String track2, String expiry, boolean chip) {
        presented = pan == null ? null : new String[]{pan, track2, expiry, chip ? "051" : "021"};
    }

    private final BufferedReader in;
    private final OutputStream out;
    private final String serial;

    public BridgeReaderStandIn(InputStream fromHost, OutputStream toHost, String serial) {
        this.in = new BufferedReader(new InputStreamReader(fromHost, StandardCharsets.US_ASCII));
        this.out = toHost;
        this.serial = serial;
        Thread t = new Thread(this::serve, "bridge-reader-standin");
        t.setDaemon(true);
        t.start();
    }

    private void serve() {
        try {
            for (String line; (line = in.readLine()) != null; ) {
                line = line.trim();
                if (line.equals("INFO")) {
                    send("KSN=" + serial);
                } else if (line.startsWith("READ ")) {
                    send(read(line.substring(5).trim()));
                } else {
                    send("ERR 未知指令");
                }
            }
        } catch (IOException e) {
            // the host closed the link
        }
    }

    private String read(String cents) {
        String[] card = presented;
        if (card == null) return "ERR 未检测到卡片";
        String answer = "CARD pan=" + card[0] + ";type=" + card[3] + ";t2=" + card[1] + ";exp=" + card[2];
        if ("051".equals(card[3])) {
            String amount = "000000000000" + Long.parseLong(cents);
            answer += ";ic=9F0206" + amount.substring(amount.length() - 12) + "5F3401" + "01;sn=001";
        }
        return answer;
    }

    private void send(String line) throws IOException {
        out.write((line + "\n").getBytes(StandardCharsets.US_ASCII));
        out.flush();
    }
}
