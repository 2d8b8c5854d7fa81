package com.bravavik.newkabao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.bravavik.newkabao.view.ui.index.swipe.SwipeBtConnectActivity;
import com.bravavik.newkabao.view.ui.mine.machine.MachineBindConfirmActivity;
import com.bravavik.newkabao.view.ui.mine.machine.MachineManageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.LoginRoutes;

/**
 * Binding a reader (a ZD user): the reader types are listed, the chosen type's reader is found
 * over Bluetooth and bound by its KSN; other users pick the default type.
 */
@RunWith(RobolectricTestRunner.class)
public class MachineManageTest {

    @Test
    public void foundReaderIsBoundByItsKsn() {
        Merchant m = Merchant.startWith("13800138041", profile -> {
            profile.posType = "B";
            profile.userType = "1";
            return SwipeTest.settlementCard(profile);
        });
        Activity manage = m.open("51SKB.URL:Machine_Manage");
        assertTrue(manage instanceof MachineManageActivity);
        // Rows are counted by the adapter, since only laid-out rows exist as children.
        RecyclerView rows = manage.findViewById(R.id.recycleView);
        // a spacer, then every type in the server's order (A, B, ...): with no reader bound none
        // stays marked as in use
        assertTrue("rows: " + Host.texts(manage), Host.settle(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 7, 10000));
        // Row 2 is type B, the second type after the spacer. The test later checks that B is still
        // the bound type.
        Merchant.row(rows, 2).performClick();
        SwipeBtConnectActivity bind = Merchant.followTo(SwipeBtConnectActivity.class, 10000);
        assertNotNull("the bind search opened", bind);
        // The name and address the Bluetooth search reports for the reader. The KSN checked below
        // comes from this reader's answer.
        SwipeTest.pickReader(bind, "ME30-9900", "00:11:22:33:99:00");
        Activity confirm = Merchant.followTo(MachineBindConfirmActivity.class, 20000);
        assertNotNull("the reader answered its KSN: " + SwipeTest.text(bind), confirm);
        confirm.findViewById(R.id.btnConfirmSolid).performClick();
        LoginRoutes.Profile profile = LoginRoutes.of(Host.server()).profile(m.mobile);
        // Binding is done by the server call, so the test waits for the profile instead of the
        // screen.
        assertTrue(Host.settle(() -> "ME3X001122339900".equals(profile.pos), 10000));
        assertEquals("B", profile.posType);
    }

    @Test
    public void aMerchantWhoBindsNoReaderPicksTheDefaultType() {
        Merchant m = Merchant.startWith("13800138043", profile -> {
            profile.posType = "B";
            profile.userType = "0";
            return SwipeTest.settlementCard(profile);
        });
        Activity manage = m.open("51SKB.URL:Machine_Manage");
        RecyclerView rows = manage.findViewById(R.id.recycleView);
        // a spacer, the type in use with its tip, then the other types in the server's order (A, D, ...)
        assertTrue(Host.settle(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 8, 10000));
        // After the spacer and the two rows for the type in use, A is at 3 and D at 4. D is the
        // type checked next.
        Merchant.row(rows, 4).performClick();
        LoginRoutes.Profile profile = LoginRoutes.of(Host.server()).profile(m.mobile);
        assertTrue(Host.settle(() -> "D".equals(profile.posType), 10000));
        // Picking a type binds no reader, so pos stays empty.
        assertEquals("no reader is bound", "", profile.pos);
    }
}
