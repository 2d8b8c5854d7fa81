// Stand-in for the RP150x reader SDK's audio-jack link (com.landicorp.rp150x.comm.api).
package com.landicorp.rp150x.comm.api;

import android.content.Context;

import com.landicorp.emv.comm.api.CommunicationManagerBase;

public class AudioJackManager extends CommunicationManagerBase {
    private static AudioJackManager instance;

    public static synchronized AudioJackManager getInstance(Context context) {
        if (instance == null) {
            instance = new AudioJackManager();
        }
        return instance;
    }

    public static String getLibVersion() {
        return "rp150x-audiojack-standin";
    }
}
