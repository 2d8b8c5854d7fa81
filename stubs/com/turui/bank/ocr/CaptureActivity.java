// Stand-in for the bank-card OCR SDK's camera screen: the camera and recogniser are a device; it "sees" the card number the run holds up.
package com.turui.bank.ocr;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;

import com.idcard.CardInfo;
import com.idcard.TFieldID;

public class CaptureActivity extends Activity {

    /** The picture of the last recognised card. */
    public static Bitmap TakeBitmap;

    /** The card the run holds in front of the camera (its number as printed, groups split by spaces). */
    public static volatile String cardInFront;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String number = cardInFront;
        if (number == null) {
            setResult(RESULT_CANCELED);
        } else {
            Bitmap bitmap = Bitmap.createBitmap(856, 540, Bitmap.Config.RGB_565);
            bitmap.eraseColor(Color.rgb(40, 90, 160));
            TakeBitmap = bitmap;
            CardInfo info = new CardInfo();
            info.setFieldString(TFieldID.TBANK_NUM, number);
            Intent data = new Intent();
            data.putExtra("cardinfo", info);
            setResult(1, data);
        }
        finish();
    }
}
