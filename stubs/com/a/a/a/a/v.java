// Stands in for the MMS SendReq under its repackaged name; hands on to com.google.android.mms.pdu.SendReq.
package com.a.a.a.a;

import com.google.android.mms.pdu.SendReq;

public class v {
    final SendReq req = new SendReq();

    public void b(e to) {
        req.addTo(to.value);
    }

    public void c(e from) {
        req.setFrom(from.value);
    }

    public void a(j body) {
        req.setBody(body.body);
    }
}
