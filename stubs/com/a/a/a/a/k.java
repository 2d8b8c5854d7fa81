// Stands in for the MMS PduComposer under its repackaged name; hands on to com.google.android.mms.pdu.PduComposer.
package com.a.a.a.a;

import android.content.Context;

import com.google.android.mms.pdu.PduComposer;

public class k {
    private final PduComposer composer;

    public k(Context context, v sendReq) {
        composer = new PduComposer(context, sendReq.req);
    }

    public byte[] a() {
        return composer.make();
    }
}
