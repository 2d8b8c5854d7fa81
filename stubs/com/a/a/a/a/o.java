// Stands in for the MMS PduPart under its repackaged name; hands on to com.google.android.mms.pdu.PduPart.
package com.a.a.a.a;

import android.net.Uri;

import com.google.android.mms.pdu.PduPart;

public class o {
    final PduPart part = new PduPart();

    public void a(int charset) {
        part.setCharset(charset);
    }

    public void g(byte[] contentId) {
        part.setContentId(contentId);
    }

    public void e(byte[] contentType) {
        part.setContentType(contentType);
    }

    public void a(Uri dataUri) {
        part.setDataUri(dataUri);
    }
}
