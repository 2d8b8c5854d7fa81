/*
 * Static helpers that turn raw values from the UI into reader command parameters. They build an
 * AID from version and parameter bytes, a public-key parameter through its setters, and PIN-entry
 * input with key index, mode, timeout, amount and card number. Each call returns a new object, and
 * no value is checked here.
 */
package com.landicorp.android.mpos.reader.io;

import com.landicorp.mpos.reader.model.MPosAID;
import com.landicorp.mpos.reader.model.MPosAddPublicKeyParameter;
import com.landicorp.mpos.reader.model.MPosInputPinDataIn;

/**
 * 由界面层参数组装读卡器指令参数
 */
public class ReaderParamFactory {
    public static MPosAID createAid(byte[] version, byte[] aidParams) {
        return new MPosAID(version, aidParams);
    }

    public static MPosAddPublicKeyParameter createPublicKeyParameter(byte[] version, byte[] keyParams) {
        MPosAddPublicKeyParameter parameter = new MPosAddPublicKeyParameter();
        parameter.setVersion(version);
        parameter.setParams(keyParams);
        return parameter;
    }

    /**
     * timeout, mode and keyIndex are single bytes and are passed to the setters unchanged, as are
     * the amount bytes and the card number.
     */
    public static MPosInputPinDataIn createInputPinDataIn(byte keyIndex, byte mode, byte timeout, byte[] amount, String cardNo) {
        MPosInputPinDataIn dataIn = new MPosInputPinDataIn();
        dataIn.setKeyIndex(keyIndex);
        dataIn.setMode(mode);
        dataIn.setTimeout(timeout);
        dataIn.setAmount(amount);
        dataIn.setCardNo(cardNo);
        return dataIn;
    }
}
