// Stands in for the MMS PduPart under its repackaged name; hands on to com.google.android.mms.pdu.PduPart.
package com.a.a.a.a;

import android.net.Uri;

import com.google.android.mms.pdu.PduPart;

public class o {
    final PduPart part = new PduPart();

    public void a(int charset) {
        part.setCharset(charset);
    }

    // The repackager named the byte[] setters a, b, c... in declaration order; the 7th is setName
    // (the 5th, e, is setContentType).
    public void g(byte[] name) {
        part.setName(name);
    }

    public void e(byte[] contentType) {
        part.setContentType(contentType);
    }

    public void a(Uri dataUri) {
        part.setDataUri(dataUri);
    }
}
