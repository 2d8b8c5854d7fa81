/*
 * Runs NfcUtil's card reading inside a Robolectric activity whose launch intent carries an ISO-DEP
 * tag. IsoDep is replaced by TappedCardIsoDepShadow, so every APDU goes to whatever card
 * TappedCard.tap last set. The listener stores the success message or the failure text in fields.
 * Each test asserts on those fields right after the read call returns, so the read is expected to
 * finish before returning.
 */
package com.zenmeno.qpboc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;

import com.zenmeno.qpboc.bean.NfcTackMsg;
import com.zenmeno.qpboc.listener.QpbocDataListener;
import com.zenmeno.qpboc.platform.TappedCard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** NfcUtil reads the tapped card through the qPBOC kernel. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, shadows = TappedCardIsoDepShadow.class)
public class NfcUtilTest {

    private NfcTackMsg success;
    private String fail;

    private final QpbocDataListener listener = new QpbocDataListener() {
        @Override
        public void getQpbocSuccess(NfcTackMsg msg) {
            success = msg;
        }

        @Override
        public void getQpbocFail(String msg) {
            fail = msg;
        }
    };

    private NfcUtil tapIntoActivity() {
        // The tag has a four-byte id and ISO_DEP as its only technology; the intents later passed
        // to the read calls carry no tag, so this one on the launch intent is the only tag in the
        // test.
        Tag tag = Tag.createMockTag(new byte[]{1, 2, 3, 4}, new int[]{TagTechnology.ISO_DEP},
                new Bundle[]{new Bundle()}, 1L);
        Intent intent = new Intent(NfcAdapter.ACTION_TAG_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag);
        Activity activity = Robolectric.buildActivity(Activity.class, intent).create().get();
        return new NfcUtil(activity, null);
    }

    @Test
    public void tappedCardGivesCardNumberTrack2AndField55() {
        NfcUtil nfc = tapIntoActivity();
        TappedCard.tap(new TappedCard("6222020000000000018", "2912", "01"));
        nfc.onReadCardTrack("12.50", new Intent(NfcAdapter.ACTION_TAG_DISCOVERED), listener);

        assertEquals(null, fail);
        assertEquals("6222020000000000018", success.getCardNo());
        // Track 2 is built from the card number, separator D and expiry 2912, followed by the
        // remaining digits.
        assertEquals("6222020000000000018D29122201" + "0000000000", success.getTrack2());
        assertEquals("2912", success.getExpireDate());
        assertEquals("01", success.getCardSn());
        // field 55 holds the amount in cents and the card's cryptogram
        assertTrue(success.getData55().contains("9F0206000000001250"));
        // Tag 9F26 with length 08 must hold the cryptogram the card last produced, read back from
        // TappedCard after the read.
        assertTrue(success.getData55().contains("9F2608" + hex(TappedCard.current().getLastAc())));
    }

    @Test
    public void cardTakenAwayAsksToRetry() {
        NfcUtil nfc = tapIntoActivity();
        // tap(null) removes any card, and the expected outcome is the failure callback with the
        // retry text rather than an exception.
        TappedCard.tap(null);
        nfc.onReadCard(new Intent(NfcAdapter.ACTION_TAG_DISCOVERED), listener);
        assertEquals("请重试", fail);
    }

    private static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02X", x & 0xFF));
        return sb.toString();
    }
}
