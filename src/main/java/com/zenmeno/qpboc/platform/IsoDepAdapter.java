package com.zenmeno.qpboc.platform;

import android.nfc.Tag;
import android.nfc.tech.IsoDep;

import java.io.IOException;

/**
 * 非接卡通道：在发现的卡片上打开IsoDep，收发APDU
 */
public class IsoDepAdapter {

    private IsoDep mIsoDep;

    /**
     * 发现卡片时调用，关闭上一张卡后连接这张卡
     */
    public void onTagDiscovered(Tag tag) {
        _PowerOff();
        mIsoDep = tag == null ? null : IsoDep.get(tag);
        if (mIsoDep != null) {
            try {
                mIsoDep.connect();
            } catch (IOException e) {
                mIsoDep = null;
            }
        }
    }

    /**
     * 发送一条APDU，返回卡片的应答（含状态字）
     *
     * @throws IOException 无卡或卡片离开
     */
    public byte[] transceive(byte[] apdu) throws IOException {
        if (mIsoDep == null) {
            throw new IOException("no card");
        }
        return mIsoDep.transceive(apdu);
    }

    /**
     * 下电：断开当前卡片
     */
    public void _PowerOff() {
        if (mIsoDep != null) {
            try {
                mIsoDep.close();
            } catch (IOException ignored) {
            }
            mIsoDep = null;
        }
    }
}
