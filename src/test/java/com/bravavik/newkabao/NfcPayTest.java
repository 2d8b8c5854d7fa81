/*
 * Runs an NFC collection from the home's fourth pay button to the success screen. The test turns
 * on the phone's NFC feature and adapter, enters an amount and waits for the fee and the tap
 * prompt. It then puts a card on TappedCard and hands the activity a mock ISO-DEP tag, which the
 * shadow named in the Config annotation answers with that card. After the PIN and signature it
 * checks the last payment the server recorded.
 */
package com.bravavik.newkabao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.bravavik.newkabao.view.dialog.index.nfc.NFCTipDialog;
import com.bravavik.newkabao.view.ui.index.nfc.NfcIndexActivity;
import com.bravavik.newkabao.view.ui.index.swipe.SwipePaySucActivity;
import com.zenmeno.qpboc.TappedCardIsoDepShadow;
import com.zenmeno.qpboc.platform.TappedCard;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;

import stubserver.PayRoutes;

/** Collecting by a contactless card tapped on the phone: amount, card read, PIN, signature, payment. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TappedCardIsoDepShadow.class)
public class NfcPayTest {

    /**
     * Clears the tapped card after each test so none is left over for a later one.
     */
    @After
    public void takeCardAway() {
        TappedCard.tap(null);
    }

    @Test
    public void tappedCardPaysWithPinAndSignature() {
        // Set before the merchant starts, so NFC support is already reported when the pay buttons
        // and NFC screen are built.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        Merchant m = SwipeTest.merchant("13800138041", "B");
        RecyclerView buttons = m.home.findViewById(R.id.recycleViewPay);
        assertTrue("pay buttons shown", Host.settle(() -> buttons.getChildCount() == 4, 10000));
        // The fourth button, at index 3, is the one expected to start the NFC screen.
        buttons.getChildAt(3).performClick();
        NfcIndexActivity index = Merchant.followTo(NfcIndexActivity.class, 5000);
        assertNotNull(index);
        shadowOf(NfcAdapter.getDefaultAdapter(index)).setEnabled(true);
        ((EditText) index.findViewById(R.id.etAmount)).setText("120");
        TextView fee = index.findViewById(R.id.tvFeeNFC);
        assertTrue("fee loaded", Host.settle(() -> fee.getText().length() > 0, 10000));
        // A short pause after the fee appears, before confirming.
        Host.settle(() -> false, 500);
        index.findViewById(R.id.frameConfirm).performClick();
        assertTrue("checked and asked for the tap: " + ShadowToast.getTextOfLatestToast(), Host.settle(() ->
                ShadowDialog.getLatestDialog() instanceof NFCTipDialog && ShadowDialog.getLatestDialog().isShowing(), 10000));

        TappedCard.tap(new TappedCard(SwipeTest.CARD, "2812", "01"));
        // A mock tag whose only technology is ISO_DEP, with a four-byte id.
        Tag tag = Tag.createMockTag(new byte[]{1, 2, 3, 4}, new int[]{TagTechnology.ISO_DEP}, new Bundle[]{new Bundle()}, 1L);
        // Delivered through onNewIntent, the way a discovered tag reaches an activity already in
        // front.
        index.onNewIntent(new Intent(NfcAdapter.ACTION_TAG_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag));
        // The PIN dialog is recognised by its etPwd field, since other dialogs may be the latest
        // one shown.
        assertTrue("PIN asked: " + ShadowToast.getTextOfLatestToast(), Host.settle(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.etPwd) != null, 10000));
        Dialog pin = ShadowDialog.getLatestDialog();
        ((EditText) pin.findViewById(R.id.etPwd)).setText("123456");
        pin.findViewById(R.id.btnConfirm).performClick();

        SwipeTest.sign(index);

        // followTo passes over any other screens started on the way.
        Activity done = Merchant.followTo(SwipePaySucActivity.class, 20000);
        assertTrue("paid: " + ShadowToast.getTextOfLatestToast(), done instanceof SwipePaySucActivity);
        PayRoutes pay = PayRoutes.of(Host.server());
        PayRoutes.Payment p = pay.payments.get(pay.payments.size() - 1);
        assertEquals("nfc", p.way);
        assertEquals(m.mobile, p.mobile);
        // BigDecimal equality counts the scale, so the amount typed as "120" must be recorded as
        // 120.00, with two decimals.
        assertEquals(new BigDecimal("120.00"), p.amount);
        assertEquals(SwipeTest.CARD, p.cardNo);
        // The success screen must show the order number the server recorded.
        assertTrue(Host.texts(done).contains(p.orderNo));
    }
}
