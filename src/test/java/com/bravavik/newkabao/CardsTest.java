package com.bravavik.newkabao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.bravavik.newkabao.domain.cache.Session;
import com.bravavik.newkabao.view.ui.mine.card.CreditCardAddActivity;
import com.bravavik.newkabao.view.ui.mine.card.DebitCardFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.CardRoutes;

/**
 * Credit cards are bound with the SMS code; the debit list switches the main card and keeps the
 * main card from being unbound.
 */
@RunWith(RobolectricTestRunner.class)
public class CardsTest {

    @Test
    public void creditCardIsBoundOnlyWithTheCodeSentToThePhone() {
        // A different number in each test keeps every account's card book apart on the stub
        // server.
        Merchant m = Merchant.start("13800138011");
        Activity add = m.open("51SKB.URL:Card_CreditAdd");
        assertTrue(add instanceof CreditCardAddActivity);
        ((EditText) add.findViewById(R.id.etCardNo)).setText("6225751234567890");
        ((EditText) add.findViewById(R.id.etPhoneNum)).setText(m.mobile);
        ((EditText) add.findViewById(R.id.etName)).setText("张三");
        ((EditText) add.findViewById(R.id.etId)).setText("110101199001011234");
        add.findViewById(R.id.tvGetCode).performClick();
        CardRoutes.Book book = CardRoutes.of(Host.server()).book(m.user);
        // Waits until the stub server has recorded the SMS code for this user.
        assertTrue(Host.settle(() -> book.codeSent != null, 10000));
        String sent = book.codeSent;

        ((EditText) add.findViewById(R.id.etCode)).setText(sent.equals("000000") ? "111111" : "000000");
        add.findViewById(R.id.btnConfirmSolid).performClick();
        assertTrue(Host.settle(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // A wrong code must bind nothing and leave the screen open for another try.
        assertTrue(book.credit.isEmpty());
        assertFalse(add.isFinishing());

        ((EditText) add.findViewById(R.id.etCode)).setText(sent);
        add.findViewById(R.id.btnConfirmSolid).performClick();
        assertTrue(Host.settle(() -> !book.credit.isEmpty(), 10000));
        // The bound card carries the bank found for the number and the name that was typed.
        assertEquals("招商银行", book.credit.get(0).cardname);
        assertEquals("张三", book.credit.get(0).uname);
    }

    @Test
    public void anotherDebitCardBecomesMainAndTheMainCardCannotBeUnbound() {
        Merchant m = Merchant.start("13800138012");
        CardRoutes.Book book = CardRoutes.of(Host.server()).book(m.user);
        // The two cards are seeded straight into the stub. The first is main ("1") and the second
        // is not ("0").
        book.debit.add(card("6222021234567890123", "工商银行", "1"));
        book.debit.add(card("6217001234567890", "建设银行", "0"));

        AppCompatActivity list = (AppCompatActivity) m.open("51SKB.URL:Card_CreditList?doWhat=1");
        RecyclerView rows = debitRows(list);
        // Both seeded cards must be listed before a row is tapped.
        assertTrue(Host.settle(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 2, 10000));
        Merchant.row(rows, 1).findViewById(R.id.btnSetMain).performClick();
        // Setting the main card must flip both flags on the server and update the cached session
        // card.
        assertTrue(Host.settle(() -> "1".equals(book.debit.get(1).main), 10000));
        assertEquals("0", book.debit.get(0).main);
        assertTrue(Host.settle(() -> "6217001234567890".equals(Session.getMainCard().getCardno()), 10000));

        // the list now shows the new main card first
        assertTrue(Host.settle(() -> ((android.widget.TextView) Merchant.row(rows, 0).findViewById(R.id.tvCardNum)).getText().toString().startsWith("6217"), 10000));
        // Row 0 is now the main card, so unbinding must be refused with a toast and both cards
        // must remain.
        Merchant.row(rows, 0).findViewById(R.id.btnUnbind).performClick();
        assertTrue(Host.settle(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("结算主卡不能解绑"), 10000));
        assertEquals(2, book.debit.size());
    }

    /**
     * The list lives inside the DebitCardFragment's view. The test fails if that tab is missing.
     */
    private static RecyclerView debitRows(AppCompatActivity list) {
        for (Fragment f : list.getSupportFragmentManager().getFragments()) {
            if (f instanceof DebitCardFragment) {
                return f.getView().findViewById(R.id.rv_credit);
            }
        }
        throw new AssertionError("no debit tab");
    }

    /**
     * main is "1" for the main card and "0" otherwise.
     */
    private static CardRoutes.Card card(String no, String bank, String main) {
        CardRoutes.Card c = new CardRoutes.Card();
        c.cardno = no;
        c.cardname = bank;
        c.main = main;
        return c;
    }
}
