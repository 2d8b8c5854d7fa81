// Stand-in for the reader vendor's audio-jack link (com.landicorp.robert.comm.api); no reader sits on the jack here.
package com.landicorp.robert.comm.api;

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
        return "audiojack-standin";
    }

    @Override
    public DeviceCommunicationChannel getDeviceCommunicationChannel() {
        return DeviceCommunicationChannel.AUDIOJACK;
    }
}
