package com.zenmeno.qpboc.platform;

import android.content.Context;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 内核所需的终端服务：随机数和交易日期时间
 */
public class CoreAdapter {

    private final Context mContext;
    private final SecureRandom mRandom = new SecureRandom();

    public CoreAdapter(Context context) {
        this.mContext = context;
    }

    /** 不可预知数 9F37 */
    public byte[] getRandom(int len) {
        byte[] b = new byte[len];
        mRandom.nextBytes(b);
        return b;
    }

    /** 交易日期 9A，YYMMDD */
    public String getDate() {
        return new SimpleDateFormat("yyMMdd", Locale.US).format(new Date());
    }

    /** 交易时间 9F21，HHMMSS */
    public String getTime() {
        return new SimpleDateFormat("HHmmss", Locale.US).format(new Date());
    }
}
