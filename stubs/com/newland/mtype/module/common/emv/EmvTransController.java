// Stand-in for the NewLand reader SDK: controls a running chip transaction.
package com.newland.mtype.module.common.emv;

public interface EmvTransController {
    void cancelEmv();

    void secondIssuance(SecondIssuanceRequest request);
}
