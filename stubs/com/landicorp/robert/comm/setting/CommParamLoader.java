// Stand-in for the reader vendor's XML parameter loader (com.landicorp.robert.comm.setting); hands on to the tree's CommParamLoader2.
package com.landicorp.robert.comm.setting;

import com.landicorp.bluetooth.comm.api.CommParamLoader2;

public class CommParamLoader<T> extends CommParamLoader2<T> {
    public CommParamLoader(String commName) {
        super(commName);
    }

    public T LoadFromFileSystem(String path) {
        return loadFromFile(path);
    }

    public T LoadFromResource(String path) {
        return loadFromResource(path);
    }

    public boolean SaveToFileSystem(String path, T param) {
        return saveToFile(path, param);
    }
}
