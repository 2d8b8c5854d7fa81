package com.bravavik.newkabao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.bravavik.newkabao.view.ui.mine.card.DebitCardAddActivity;
import com.bravavik.newkabao.view.ui.mine.card.DebitCardBranchListActivity;
import com.turui.bank.ocr.CaptureActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.CardRoutes;
import stubserver.LoginRoutes;

/**
 * Adding a settlement (debit) card: scanned number, bank found from the number, branch searched,
 * bound with the card photo.
 */
@RunWith(RobolectricTestRunner.class)
public class DebitCardTest {

    @After
    public void takeCardAway() {
        // Clears the simulated card so the next test's scanner starts with none.
        CaptureActivity.cardInFront = null;
    }

    @Test
    public void scannedCardIsBoundWithItsBankAndBranchAsTheMainCard() {
        Merchant m = Merchant.start("13800138001");
        Activity add = m.open("51SKB.URL:Card_DebitAdd");
        assertTrue(add instanceof DebitCardAddActivity);

        // The value the camera screen reads. The number field receives it without spaces, as
        // asserted below.
        CaptureActivity.cardInFront = "6222 0212 3456 7890 123";
        add.findViewById(R.id.imScan).performClick();
        // The scanner and branch screens are started for a result. deliver passes their result
        // back to the add screen.
        Activity capture = Merchant.startedForResult(add, 5000);
        assertNotNull("the camera screen opened", capture);
        Merchant.deliver(add, capture);
        TextView bank = add.findViewById(R.id.tvBankName);
        assertTrue(Host.settle(() -> "工商银行".equals(bank.getText().toString()), 10000));
        assertEquals("6222021234567890123", ((EditText) add.findViewById(R.id.etCardNo)).getText().toString());

        ((EditText) add.findViewById(R.id.etBankBranch)).setText("上海");
        add.findViewById(R.id.tvSearch).performClick();
        Activity branches = Merchant.startedForResult(add, 10000);
        assertTrue(branches instanceof DebitCardBranchListActivity);
        RecyclerView list = findList(branches);
        Merchant.row(list, 0).performClick();
        // Picking a row must close the branch list at once.
        assertTrue(branches.isFinishing());
        Merchant.deliver(add, branches);
        assertEquals("工商银行上海分行营业部", ((EditText) add.findViewById(R.id.etBankBranch)).getText().toString());

        ((EditText) add.findViewById(R.id.etPhoneNum)).setText(m.mobile);
        add.findViewById(R.id.btnConfirmSolid).performClick();
        CardRoutes.Book book = CardRoutes.of(Host.server()).book(m.user);
        assertTrue(Host.settle(() -> !book.debit.isEmpty() && add.isFinishing(), 10000));
        assertEquals("6222021234567890123", book.debit.get(0).cardno);
        // The first debit card bound becomes the main card, both in the book and in the profile
        // below.
        assertEquals("1", book.debit.get(0).main);
        assertTrue("the card photo was sent", book.debitImage.length > 0);
        assertEquals("6222021234567890123", LoginRoutes.of(Host.server()).profile(m.mobile).mainCard.get("cardno"));
    }

    @Test
    public void bankIsLookedUpOnlyOnceMoreThanFifteenDigitsAreTyped() {
        Merchant m = Merchant.start("13800138002");
        Activity add = m.open("51SKB.URL:Card_DebitAdd");
        EditText number = add.findViewById(R.id.etCardNo);
        TextView bank = add.findViewById(R.id.tvBankName);
        // Fifteen digits must not trigger a bank lookup, but sixteen must.
        number.setText("621700123456789");
        // Gives a lookup time to run, so the empty name below means none was started.
        Host.settle(() -> false, 1500);
        assertEquals("", bank.getText().toString());
        number.setText("6217001234567890");
        assertTrue(Host.settle(() -> "建设银行".equals(bank.getText().toString()), 10000));
    }

    static RecyclerView findList(Activity activity) {
        // Depth-first search that returns the first RecyclerView in the window, or null if there
        // is none.
        return find(activity.getWindow().getDecorView());
    }

    private static RecyclerView find(android.view.View view) {
        if (view instanceof RecyclerView) return (RecyclerView) view;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) {
                RecyclerView r = find(g.getChildAt(i));
                if (r != null) return r;
            }
        }
        return null;
    }
}
