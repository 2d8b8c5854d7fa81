/*
 * Replaces IsoDep under Robolectric: construction does nothing, and transceive returns whatever
 * TappedCard.exchange answers for the command bytes.
 */
package com.zenmeno.qpboc;

import android.nfc.Tag;
import android.nfc.tech.IsoDep;

import com.zenmeno.qpboc.platform.TappedCard;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBasicTagTechnology;

import java.io.IOException;

/** Hands the APDUs sent through IsoDep to the card the test taps. */
@Implements(IsoDep.class)
public class TappedCardIsoDepShadow extends ShadowBasicTagTechnology {

    /**
     * Left empty so that building IsoDep from a created tag runs none of the real constructor.
     */
    @Implementation
    protected void __constructor__(Tag tag) {
    }

    @Implementation
    protected byte[] transceive(byte[] data) throws IOException {
        return TappedCard.exchange(data);
    }
}
