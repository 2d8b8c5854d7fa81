// Stand-in for the bank-card OCR SDK: the fields a recognised card holds.
package com.idcard;

public enum TFieldID {
    TBANK_NUM
}
