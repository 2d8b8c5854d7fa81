/*
 * Connects an Android activity's NFC foreground dispatch to a QPboc card transaction and reports
 * the outcome to a QpbocDataListener as an NfcTackMsg or as failure text. The constructor builds
 * one IsoDepAdapter and one CoreAdapter, gives both to a single QPboc, and then sets its
 * parameters and AID. Every later read and initDestroy share these instances. The activity calls
 * initResume and initPause from its resume and pause, passes discovered-tag intents to a read
 * method, and calls initDestroy at the end.
 */
package com.zenmeno.qpboc;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;

import com.zenmeno.qpboc.bean.NfcTackMsg;
import com.zenmeno.qpboc.callback.QCallback;
import com.zenmeno.qpboc.core.QPboc;
import com.zenmeno.qpboc.listener.QpbocDataListener;
import com.zenmeno.qpboc.platform.CoreAdapter;
import com.zenmeno.qpboc.platform.IsoDepAdapter;
import com.zenmeno.qpboc.util.HexUtil;

/**
 * NFC帮助类
 */
public class NfcUtil {
    Activity mContext;
    NfcAdapter mAdapter;
    private PendingIntent mPendingIntent = null;
    private IsoDepAdapter mICC = null;
    private QPboc mQPboc = null;
    private CoreAdapter mCoreAdapter = null;

    public NfcUtil(Activity mContext, NfcAdapter adapter) {
        this.mContext = mContext;
        this.mAdapter = adapter;
        // SINGLE_TOP makes dispatched tag intents go to the running instance of this activity
        // class instead of starting a new copy.
        mPendingIntent = PendingIntent.getActivity(mContext, 0, new Intent(
                mContext, mContext.getClass())
                        .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP),
                0);
        mICC = new IsoDepAdapter();
        mCoreAdapter = new CoreAdapter(mContext);
        // QPboc reaches the card through mICC, so mICC must receive the tag through
        // onTagDiscovered before each transaction runs.
        mQPboc = new QPboc(mICC, mCoreAdapter);
        mQPboc.setParam(
                "123456789012345",
                "12345678",
                "BCTC",
                "FFFFFFFF");
        String newAid = "9F0608A000000333010101DF0101009F08020020DF1105D84000A800DF1205D84004F800DF130500100000009F1B0400000001DF150400000000DF160199DF170199DF14039F3704DF1801019F7B06000000100000DF1906000000100000DF2006000000100000DF2106000000100000";
        // This setup runs once for each NfcUtil, before any read, so every transaction uses these
        // parameters and this AID entry.
        mQPboc.updateAid(newAid, true);
    }

    /**
     * nfc读卡
     *
     * @param intent
     * @param mListener 结果回调
     */
    public void onReadCard(Intent intent, QpbocDataListener mListener) {
        String action = intent.getAction();
        try {
            // Intents with any other action are ignored, and the listener is not called.
            if (NfcAdapter.ACTION_TAG_DISCOVERED.equals(action)) {
                Tag tag = mContext.getIntent().getParcelableExtra(
                        NfcAdapter.EXTRA_TAG);
                mICC.onTagDiscovered(tag);
                // The fixed amount 10 is in the same units that onReadCardTrack produces by
                // scaling by 100.
                mQPboc.onTransactionProcess((byte) 0x0, 10, new QCallback() {
                    public void onAccept() {
                    }

                    public void onDecline() {
                    }

                    public void onOnline() {
                        NfcTackMsg trackMsg = new NfcTackMsg();
                        // Removing every F drops padding digits. The part before the first D
                        // becomes the card number, and the first four digits after it become the
                        // expiry, so 6212345678901234D2512101 gives 6212345678901234 and 2512.
                        String track2 = mQPboc.getValues().getTrack2()
                                .replaceAll("F", "");
                        trackMsg.setTrack2(track2);
                        trackMsg.setCardNo(track2.split("D")[0]);
                        trackMsg.setExpireDate(track2.split("D")[1].substring(0,
                                4));
                        trackMsg.setData55(HexUtil.ByteArrayToHexString(mQPboc
                                .getField55()));
                        trackMsg
                                .setCardSn(mQPboc.getValues().getCardSn());
                        mListener.getQpbocSuccess(trackMsg);
                    }

                    @Override
                    public void onTermination(int reason) {
                        // Result code 62535 is reported as a retry; any other termination code is
                        // reported as an unsupported card.
                        if (reason == 62535) {
                            mListener.getQpbocFail("请重试");
                        } else {
                            mListener.getQpbocFail("卡片不支持");
                        }
                    }
                });
            }
        } catch (Exception e) {
            // Exceptions thrown while this method handles the tag, including those from the
            // transaction call, are reported as a retry.
            if (mListener != null) {
                mListener.getQpbocFail("请重试");
            }
        }
    }

    /**
     * nfc读卡带交易金额
     *
     * @param amount 交易金额
     * @param intent
     * @param mListener 结果回调
     */
    public void onReadCardTrack(String amount, Intent intent, QpbocDataListener mListener) {
        String action = intent.getAction();
        if (NfcAdapter.ACTION_TAG_DISCOVERED.equals(action)) {
            Tag tag = mContext.getIntent().getParcelableExtra(
                    NfcAdapter.EXTRA_TAG);
            mICC.onTagDiscovered(tag);
            // The amount text is parsed as a decimal, multiplied by 100 and rounded, so "12.34"
            // becomes 1234. Non-numeric text throws NumberFormatException out of this method,
            // after the tag has already been handed to mICC.
            mQPboc.onTransactionProcess((byte) 0x0, (int) Math.round(Double.parseDouble(amount) * 100),
                    new QCallback() {

                        @Override
                        public void onOnline() {
                            NfcTackMsg trackMsg = new NfcTackMsg();
                            String track2 = mQPboc.getValues().getTrack2()
                                    .replaceAll("F", "");
                            trackMsg.setTrack2(track2);
                            trackMsg.setCardNo(track2.split("D")[0]);
                            trackMsg.setExpireDate(track2.split("D")[1].substring(0,
                                    4));
                            trackMsg.setData55(HexUtil
                                    .ByteArrayToHexString(mQPboc.getField55()));
                            trackMsg.setCardSn(mQPboc.getValues()
                                    .getCardSn());
                            mListener.getQpbocSuccess(trackMsg);

                        }

                        @Override
                        public void onDecline() {

                        }

                        @Override
                        public void onAccept() {

                        }

                        @Override
                        public void onTermination(int result) {
                            if (result == 62535) {
                                mListener.getQpbocFail("请重试");
                            } else {
                                mListener.getQpbocFail("卡片不支持");
                            }
                        }
                    });
        }
    }

    /**
     * Call this from onPause so that tag intents stop going to an activity that is no longer in
     * front.
     */
    public void initPause() {
        if (mAdapter != null)
            mAdapter.disableForegroundDispatch(mContext);
    }

    // onResume()，加入下列语句，使当前应用有优先接收NFC信息的权利(即在前台的activity)。
    public void initResume() {
        if (mAdapter != null) {
            // With null filters and tech lists, the front activity receives every tag as
            // ACTION_TAG_DISCOVERED, the only action the read methods accept.
            mAdapter.enableForegroundDispatch(mContext, mPendingIntent, null,
                    null);
        }
    }

    public void initDestroy() {
        if (mICC != null) {
            mICC._PowerOff();
        }
    }
}
