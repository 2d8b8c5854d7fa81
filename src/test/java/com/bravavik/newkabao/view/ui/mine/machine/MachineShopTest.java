/*
 * Drives the card-reader shop screens under Robolectric against the stub server that Host exposes.
 * Each test seeds a logged-in account, walks the catalogue to the order screen with
 * orderTwoOfTheSecondReader, and may save an address with addAddress before tapping confirm.
 * PayTask.answerNext sets the result code the next payment call returns. The tests then check
 * which screen opens and which orders the stub server has recorded for the account, and the
 * purchase-history test reads those orders back through the record screen.
 */
package com.bravavik.newkabao.view.ui.mine.machine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.bravavik.newkabao.Host;
import com.bravavik.newkabao.R;
import com.bravavik.newkabao.domain.cache.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import stubserver.Accounts;
import stubserver.LoginRoutes;
import stubserver.State;
import stubserver.StubServer;

/**
 * Buying card readers: catalogue with quantity and total, delivery address with the area picker,
 * the order paid (or not) through the payment service, and the purchase history.
 */
@RunWith(RobolectricTestRunner.class)
public class MachineShopTest {

    /**
     * Adds the account and issues its token while holding the server state's lock. Session then
     * carries that token and mobile into the app's requests.
     */
    private static State.User loggedIn(String mobile) {
        StubServer s = Host.server();
        synchronized (s.state) {
            State.User user = LoginRoutes.of(s).addAccount(mobile, "pass1234");
            Session.setToken(s.state.login(user));
            Session.setMobile(mobile);
            return user;
        }
    }

    /**
     * Idling the main looper runs whatever the click posted, so the assertions that follow see the
     * screen after the tap.
     */
    private static void click(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * With no real window the RecyclerView creates no view holders until it is measured and laid
     * out; the 1000x4000 box makes room for the rows checked here.
     */
    private static View row(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** From the catalogue: the second reader, two of them, to the order screen. */
    private static Activity orderTwoOfTheSecondReader() {
        Activity shop = Robolectric.buildActivity(MachineShopActivity.class).setup().get();
        RecyclerView list = shop.findViewById(R.id.recycleView);
        // Waits up to 5 s for the catalogue adapter to hold the three readers the stub server
        // returns.
        assertTrue(Host.settle(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3, 5000));
        View second = row(list, 1);
        // Selecting the second card and then tapping its add button takes the quantity to two, and
        // the total reads 98.00, two readers at 49.00 each.
        click(second.findViewById(R.id.cardView));
        click(row(list, 1).findViewById(R.id.imAdd));
        assertEquals("¥98.00", text(shop, R.id.tvAmount));
        click(shop.findViewById(R.id.btnConfirmSolid));
        // Host.next returns the activity that the confirm tap started, which is the order screen.
        return Host.next();
    }

    /** Fills the address form, picks the first province, city and area, and saves it. */
    private static void addAddress(Activity info) {
        // frameAdd opens the address form for a result. The request is only peeked, so the same
        // intent can be used when the form's result is handed back to info.
        click(info.findViewById(R.id.frameAdd));
        Intent request = shadowOf(info).peekNextStartedActivityForResult().intent;
        Activity form = Host.next();
        ((EditText) form.findViewById(R.id.etName)).setText("李四");
        ((EditText) form.findViewById(R.id.etPhone)).setText("13700000000");
        ((EditText) form.findViewById(R.id.etAddress)).setText("文一路1号");
        // The tap on the city row is repeated inside settle until the picker dialog is showing
        // with its confirm button, so a tap made before the picker can open is simply tried again.
        assertTrue(Host.settle(() -> {
            click(form.findViewById(R.id.llCity));
            Dialog picker = ShadowDialog.getLatestDialog();
            return picker != null && picker.isShowing() && picker.findViewById(R.id.btnConfirm) != null;
        }, 5000));
        // Confirming without scrolling keeps the first province, city and area, and their names
        // are joined into the single text checked next.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirm));
        assertEquals("浙江省杭州市上城区", text(form, R.id.tvCity));
        click(form.findViewById(R.id.btnConfirmSolid));
        assertTrue(Host.settle(form::isFinishing, 5000));
        // Robolectric does not deliver activity results by itself, so once the form is finishing,
        // its result code and intent are passed to info by hand.
        shadowOf(info).receiveResult(request, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
    }

    @Test
    public void orderIsPaidOnlyWhenThePaymentServiceSaysSo() {
        State.User user = loggedIn("13600000010");
        Activity info = orderTwoOfTheSecondReader();
        assertEquals(MachineShopInfoActivity.class, info.getClass());
        // A condition that is never true makes settle run the looper for the full 500 ms, giving
        // the order screen time to load before the address row is checked.
        Host.settle(() -> false, 500);
        assertEquals(View.VISIBLE, info.findViewById(R.id.frameAdd).getVisibility());
        addAddress(info);
        assertEquals("李四", text(info, R.id.tvName));
        assertEquals("音频刷卡器 ME11", text(info, R.id.tvMachine));

        // The payment service answers "cancelled" unless this test chooses otherwise.
        click(info.findViewById(R.id.btnConfirmSolid));
        Host.settle(() -> false, 1500);
        // After the cancelled payment no new screen may start. Even so, the stub server already
        // holds the order with quantity 2 and total 98.00.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        Map<String, String> order = Accounts.of(user).orders.get(0);
        assertEquals("2", order.get("number"));
        assertEquals("98.00", order.get("total"));

        // With this answer queued, the same confirm tap is expected to lead to the success screen.
        PayTask.answerNext("9000");
        click(info.findViewById(R.id.btnConfirmSolid));
        Activity success = Host.follow(5000);
        assertEquals(MachineShopSuccessActivity.class, success.getClass());
    }

    @Test
    public void failedPaymentShowsItsMessage() {
        loggedIn("13600000011");
        Activity info = orderTwoOfTheSecondReader();
        addAddress(info);
        // Any other answer, here "4000", must keep the user on the order screen and show the
        // failure toast.
        PayTask.answerNext("4000");
        click(info.findViewById(R.id.btnConfirmSolid));
        assertTrue(Host.settle(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void orderNeedsAnAddress() {
        loggedIn("13600000012");
        Activity info = orderTwoOfTheSecondReader();
        Host.settle(() -> false, 500);
        // No address has been saved for this account, so the confirm tap stops at a toast asking
        // for one.
        click(info.findViewById(R.id.btnConfirmSolid));
        assertEquals("请先添加收货地址", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void historyListsTheOrdersWithTheirStatus() {
        loggedIn("13600000013");
        // This first order screen only saves an address for the account. The next order is then
        // confirmed twice, once cancelled and once paid.
        addAddress(orderTwoOfTheSecondReader());
        Activity info = orderTwoOfTheSecondReader();
        Host.settle(() -> false, 500);
        click(info.findViewById(R.id.btnConfirmSolid));
        Host.settle(() -> false, 1000);
        PayTask.answerNext("9000");
        click(info.findViewById(R.id.btnConfirmSolid));
        assertEquals(MachineShopSuccessActivity.class, Host.follow(5000).getClass());

        Activity record = Robolectric.buildActivity(MachineShopRecordActivity.class).setup().get();
        RecyclerView list = record.findViewById(R.id.recycleView);
        // The history holds both attempts: the paid one in the first row and the unpaid one in the
        // second row.
        assertTrue(Host.settle(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2, 5000));
        View first = row(list, 0);
        assertEquals("购买数量：2", ((TextView) first.findViewById(R.id.tvMachineNum)).getText().toString());
        assertEquals("已支付", ((TextView) first.findViewById(R.id.tvStatus)).getText().toString());
        assertEquals("未支付", ((TextView) row(list, 1).findViewById(R.id.tvStatus)).getText().toString());
    }
}
