// Stand-in for the overseas reader SDK's audio-jack link (com.landicorp.emv.comm.api).
package com.landicorp.emv.comm.api;

import android.content.Context;

public class AudioJackManager extends CommunicationManagerBase {
    private static AudioJackManager instance;

    public static synchronized AudioJackManager getInstance(Context context) {
        if (instance == null) {
            instance = new AudioJackManager();
        }
        return instance;
    }

    public static String getLibVersion() {
        return "emv-audiojack-standin";
    }
}
