// Stands in for the MMS SendReq under its repackaged name; hands on to com.google.android.mms.pdu.SendReq.
package com.a.a.a.a;

import com.google.android.mms.pdu.SendReq;

public class v {
    final SendReq req = new SendReq();

    // EncodedStringValue setters were named in declaration order up the class tree: setFrom (a),
    // setSubject (b), addTo (c).
    public void b(e subject) {
        req.setSubject(subject.value);
    }

    public void c(e to) {
        req.addTo(to.value);
    }

    public void a(j body) {
        req.setBody(body.body);
    }
}
