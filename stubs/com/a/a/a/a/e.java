// Stands in for the MMS PDU EncodedStringValue under its repackaged name; hands on to com.google.android.mms.pdu.EncodedStringValue.
package com.a.a.a.a;

import com.google.android.mms.pdu.EncodedStringValue;

public class e {
    final EncodedStringValue value;

    e(EncodedStringValue value) {
        this.value = value;
    }

    public static e[] b(String src) {
        EncodedStringValue[] values = EncodedStringValue.extract(src);
        if (values == null) {
            return null;
        }
        e[] result = new e[values.length];
        for (int i = 0; i < values.length; i++) {
            result[i] = new e(values[i]);
        }
        return result;
    }
}
