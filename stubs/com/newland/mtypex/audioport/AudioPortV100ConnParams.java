// Stand-in for the NewLand reader SDK: connection over the audio jack (no address).
package com.newland.mtypex.audioport;

import com.newland.mtype.conn.DeviceConnParams;

public class AudioPortV100ConnParams implements DeviceConnParams {
    @Override
    public String getAddress() {
        return "AUDIO";
    }
}
