// Stand-in for the reader vendor's cardholder validation step (com.landicorp.mpos.reader.model).
package com.landicorp.mpos.reader.model;

public enum CardHolderValidationStep {
    START, COMPLETE
}
