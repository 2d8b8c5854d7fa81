package com.bravavik.newkabao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bravavik.newkabao.view.ui.HomeNavigationActivity;
import com.bravavik.newkabao.view.ui.promotion.PromotionOpenAccountActivity;
import com.bravavik.newkabao.view.ui.promotion.PromotionQrCodeActivity;
import com.bravavik.newkabao.view.ui.promotion.PromotionShareActivity;
import com.bravavik.newkabao.view.utils.wechat.ShareToWeChatUtil;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;

import stubserver.Accounts;
import stubserver.State;
import stubserver.StubServer;

/**
 * Promotion, from the started program: the tab and the QR code screen show the invite code, an
 * account opened for a prospect counts as the promoter's referral and can log in, a used mobile is
 * refused, and the invite link is shared to a WeChat chat.
 */
@RunWith(RobolectricTestRunner.class)
public class PromotionTest {

    private static boolean shows(ImageView image) {
        Drawable d = image.getDrawable();
        return d != null && d.getIntrinsicWidth() > 0;
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void promotionTabAndQrScreenShowTheInviteCode() {
        Merchant m = Merchant.start("13300000090");
        Screens.tap(m.home, R.id.tab_icon_share);
        ImageView tabCode = m.home.getSupportFragmentManager().findFragmentByTag(HomeNavigationActivity.SHARE_TAG_INDEX)
                .getView().findViewById(R.id.imQrCode);
        assertTrue("the tab shows the code", Host.settle(() -> shows(tabCode), 10000));

        // the mine tab's row opens the QR code screen
        Screens.tap(m.home, R.id.tab_icon_mine);
        RecyclerView rows = m.home.findViewById(R.id.rv_mine);
        assertTrue(Host.settle(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 7, 5000));
        View row = Merchant.row(rows, 7);
        assertEquals("二维码推广", ((TextView) row.findViewById(R.id.tv_mineTitle)).getText().toString());
        Screens.clearStartedActivities();
        row.findViewById(R.id.rlInfo).performClick();
        Activity qr = Host.follow(5000);
        assertTrue(qr instanceof PromotionQrCodeActivity);
        ImageView code = qr.findViewById(R.id.imQrCode);
        assertTrue("the screen shows the code", Host.settle(() -> shows(code), 10000));
    }

    @Test
    public void anAccountOpenedForAProspectIsTheReferralOfThePromoter() {
        Merchant m = Merchant.start("13300000060");
        State.User promoter = m.user;
        Activity open = m.open("51SKB.URL:" + PromotionOpenAccountActivity.TAG);
        type(open, R.id.etPhone, "13300000061");
        click(open, R.id.tvGetCode);
        // The code is sent, and the app has its answer (its progress dialog is gone).
        assertTrue(Host.settle(() -> Accounts.of(promoter).prospectCodes.containsKey("13300000061")
                && !ShadowDialog.getLatestDialog().isShowing(), 5000));
        type(open, R.id.etCode, Accounts.of(promoter).prospectCodes.get("13300000061"));
        type(open, R.id.etPwd, "prospect1");
        type(open, R.id.etPwdRe, "prospect1");
        click(open, R.id.btnConfirm);
        assertTrue(Host.settle(open::isFinishing, 5000));

        State.User prospect = Host.server().state.users.get("13300000061");
        assertNotNull(prospect);
        assertSame(promoter, Accounts.of(prospect).referrer);
        // Logging in sends the password's MD5.
        assertEquals(StubServer.md5("prospect1"), prospect.pwdMd5);
    }

    @Test
    public void aMobileAlreadyRegisteredIsRefused() {
        Activity open = Merchant.start("13300000070").open("51SKB.URL:" + PromotionOpenAccountActivity.TAG);
        type(open, R.id.etPhone, "13300000070");
        click(open, R.id.tvGetCode);
        assertTrue(Host.settle(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertFalse(open.isFinishing());
    }

    @Test
    public void theInviteLinkIsSentToAWeChatChat() throws Exception {
        Merchant m = Merchant.start("13300000080");
        // The WeChat app is not here: the SDK's request is caught where it would be handed over.
        BaseReq[] sent = new BaseReq[1];
        Field api = ShareToWeChatUtil.class.getDeclaredField("api");
        api.setAccessible(true);
        api.set(ShareToWeChatUtil.getInstance(), Proxy.newProxyInstance(IWXAPI.class.getClassLoader(),
                new Class<?>[]{IWXAPI.class}, (proxy, method, args) -> {
                    if (method.getName().equals("sendReq")) {
                        sent[0] = (BaseReq) args[0];
                        return true;
                    }
                    return method.getReturnType() == boolean.class ? false : null;
                }));
        Activity share = m.open("51SKB.URL:" + PromotionShareActivity.TAG);
        assertTrue(Host.settle(() -> {
            click(share, R.id.btnConfirm);
            Dialog latest = ShadowDialog.getLatestDialog();
            return latest != null && latest.isShowing() && latest.findViewById(R.id.tvToFriend) != null;
        }, 5000));
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tvToFriend).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(Host.settle(() -> sent[0] != null, 10000));
        SendMessageToWX.Req req = (SendMessageToWX.Req) sent[0];
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals("邀请您开通收款账户", req.message.title);
        String invite = StubServer.md5("13300000080").substring(0, 6).toUpperCase();
        assertTrue(((WXWebpageObject) req.message.mediaObject).webpageUrl.endsWith("invite-" + invite + ".html"));
    }
}
