// Stand-in for the NewLand reader SDK: the audio-jack reader's result (module that read the card, key + track data).
package com.newland.mtype.module.external.me11;

import com.newland.mtype.ModuleType;
import com.newland.mtype.module.common.swiper.SwipResult;

public class ME11SwipResult extends SwipResult {
    private final byte[] extInfo;
    private final ModuleType[] readModels;

    public ME11SwipResult(ModuleType readModel, String acctNo, byte[] extInfo, String validDate) {
        super(acctNo, null, null, validDate);
        this.extInfo = extInfo;
        this.readModels = new ModuleType[]{readModel};
    }

    public byte[] getExtInfo() {
        return extInfo;
    }

    public ModuleType[] getReadModels() {
        return readModels;
    }
}
