package com.bravavik.newkabao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.bravavik.newkabao.view.ui.index.nocard.NoCardConfirmActivity;
import com.bravavik.newkabao.view.ui.index.nocard.NoCardIndexActivity;
import com.bravavik.newkabao.view.ui.index.nocard.PayNoCardSuc;
import com.bravavik.newkabao.view.ui.index.qrcode.QrCodeActivity;
import com.bravavik.newkabao.view.ui.index.qrcode.QrCodeInfoActivity;
import com.bravavik.newkabao.view.ui.mine.card.DebitCardAddActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;

import stubserver.Accounts;
import stubserver.CardRoutes;
import stubserver.PayRoutes;

/**
 * Collecting without a reader: a QR code order, and card-not-present pay with a saved credit card.
 */
@RunWith(RobolectricTestRunner.class)
public class OtherWaysTest {

    @Test
    public void alipayCodeIsAnOrderForTheAmount() {
        Merchant m = SwipeTest.merchant("13800138031", "B");
        // Posting type "B" and a settlement card from SwipeTest let the QR order go through.
        Activity qr = m.open("51SKB.URL:Pay_QrCodeAli");
        assertTrue(qr instanceof QrCodeActivity);
        ((EditText) qr.findViewById(R.id.etAmount)).setText("200");
        TextView fee = qr.findViewById(R.id.tvFeeAli);
        assertTrue(Host.settle(() -> fee.getText().length() > 0, 10000));
        qr.findViewById(R.id.frameConfirm).performClick();
        Activity code = Merchant.followTo(QrCodeInfoActivity.class, 10000);
        assertNotNull("the code screen opened: " + ShadowToast.getTextOfLatestToast(), code);
        PayRoutes pay = PayRoutes.of(Host.server());
        assertTrue(Host.settle(() -> pay.payments.stream().anyMatch(p -> m.mobile.equals(p.mobile) && "ali".equals(p.way)), 10000));
        // The first payment for this number. Each test uses its own number, so it is this order.
        PayRoutes.Payment order = pay.payments.stream().filter(p -> m.mobile.equals(p.mobile)).findFirst().get();
        assertEquals(new BigDecimal("200.00"), order.amount);
        // The code only creates the order; it stays waiting until paid.
        assertEquals("waiting", order.status);
    }

    @Test
    public void checkPayLinkSendsAMerchantWithoutSettlementCardToAddOne() {
        // Started without a settlement card, which is what sends the merchant to add one.
        Merchant m = Merchant.start("13800138032");
        Activity qr = m.open("51SKB.URL:Pay_QrCodeAli");
        ((EditText) qr.findViewById(R.id.etAmount)).setText("200");
        TextView fee = qr.findViewById(R.id.tvFeeAli);
        assertTrue(Host.settle(() -> fee.getText().length() > 0, 10000));
        qr.findViewById(R.id.frameConfirm).performClick();
        assertNotNull("sent to add a debit card", Merchant.followTo(DebitCardAddActivity.class, 10000));
        // No order is created for a merchant without a settlement card.
        assertTrue(PayRoutes.of(Host.server()).payments.stream().noneMatch(p -> m.mobile.equals(p.mobile)));
    }

    @Test
    public void cardNotPresentPayNeedsTheCodeSentToThePayer() {
        Merchant m = SwipeTest.merchant("13800138033", "B");
        // The card the payer holds. The CVN2 and date typed on the confirm screen must match it.
        CardRoutes.of(Host.server()).issue(new CardRoutes.Issued("6225751234567890", "321", "2707", "000000"));
        Activity index = m.open("51SKB.URL:Pay_NoCard");
        assertTrue(index instanceof NoCardIndexActivity);
        ((EditText) index.findViewById(R.id.etAmount)).setText("300");
        TextView fee = index.findViewById(R.id.tvFeeNoCard);
        assertTrue(Host.settle(() -> fee.getText().length() > 0, 10000));
        // Lets pending looper work finish after the fee shows, before confirming.
        Host.settle(() -> false, 500);
        index.findViewById(R.id.frameConfirm).performClick();
        // The card picker dialog. Row 0 is the saved card.
        Dialog cards = ShadowDialog.getLatestDialog();
        RecyclerView rows = cards.findViewById(R.id.recycleView);
        Merchant.row(rows, 0).findViewById(R.id.frameCard).performClick();
        Activity confirm = Merchant.followTo(NoCardConfirmActivity.class, 10000);
        assertNotNull("checked and went on: " + ShadowToast.getTextOfLatestToast(), confirm);

        ((EditText) confirm.findViewById(R.id.etCVN2)).setText("321");
        ((EditText) confirm.findViewById(R.id.etDate)).setText("2707");
        confirm.findViewById(R.id.tvGetCode).performClick();
        PayRoutes pay = PayRoutes.of(Host.server());
        // The code exists once the server has handled the send request.
        assertTrue(Host.settle(() -> pay.payments.stream().anyMatch(p -> m.mobile.equals(p.mobile) && p.code != null), 10000));
        PayRoutes.Payment order = pay.payments.stream().filter(p -> m.mobile.equals(p.mobile)).findFirst().get();

        EditText code = confirm.findViewById(R.id.etVerificationCode);
        // Picks a code that differs from the one sent: 111111 if "000000" was sent, otherwise
        // "000000".
        code.setText(order.code.equals("000000") ? "111111" : "000000");
        confirm.findViewById(R.id.btnConfirmSolid).performClick();
        assertTrue(Host.settle(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // A wrong code leaves the order waiting, so the same order can still be paid.
        assertEquals("waiting", order.status);

        code.setText(order.code);
        confirm.findViewById(R.id.btnConfirmSolid).performClick();
        assertNotNull(Merchant.followTo(PayNoCardSuc.class, 10000));
        assertEquals("success", order.status);
        // 300 typed is stored as 30000 cents (300 × 100). The account records the full amount.
        assertEquals(30000L, Accounts.of(m.user).payments.get(0).cents);
    }
}
