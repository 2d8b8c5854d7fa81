// Stands in for the MMS PduBody under its repackaged name; hands on to com.google.android.mms.pdu.PduBody.
package com.a.a.a.a;

import com.google.android.mms.pdu.PduBody;

public class j {
    final PduBody body = new PduBody();

    public boolean a(o part) {
        return body.addPart(part.part);
    }
}
