package com.bravavik.newkabao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravavik.newkabao.view.ui.index.swipe.SignActivity;
import com.bravavik.newkabao.view.ui.index.swipe.SignImgActivity;
import com.bravavik.newkabao.view.ui.index.swipe.SwipeBtConnectActivity;
import com.bravavik.newkabao.view.ui.index.swipe.SwipeIndexActivity;
import com.bravavik.newkabao.view.ui.index.swipe.SwipePaySucActivity;
import com.bravavik.newkabao.domain.zmMachineApi.machineService.landy.LandyServiceTest;
import com.landicorp.standin.BluetoothReaderStandIn;
import com.gardazo.standin.BridgeReaderStandIn;
import com.newland.me.DeviceManager;
import com.zenrebex.anf01.lib.bluetooth3.ConnectDevice;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.UUID;

import stubserver.CardRoutes;
import stubserver.LoginRoutes;
import stubserver.PayRoutes;

/**
 * Card-present payment from the home's swipe link through a card reader, the PIN, the signature,
 * the payment and the uploaded sales slip.
 */
@RunWith(RobolectricTestRunner.class)
public class SwipeTest {

    static final String CARD = "6222021111111111118";

    @After
    public void takeCardAway() {
        DeviceManager.presentCard(null);
        BluetoothReaderStandIn.presentCard(null);
        ConnectDevice.presentCard(null, null, null, null, false);
        BridgeReaderStandIn.presentCard(null, null, null, false);
    }

    /** A merchant with a settlement card, a credit card and the reader type; the bank knows the card. */
    static Merchant merchant(String mobile, String posType) {
        stubserver.StubServer s = Host.server();
        Merchant m = Merchant.startWith(mobile, profile -> {
            profile.posType = posType;
            return settlementCard(profile);
        });
        CardRoutes.Card credit = new CardRoutes.Card();
        credit.cardno = "6225751234567890";
        credit.cardname = "招商银行";
        CardRoutes.of(s).book(m.user).credit.add(credit);
        CardRoutes.of(s).issue(new CardRoutes.Issued(CARD, "123", "2812", "123456"));
        return m;
    }

    /** The merchant's settlement card, bound before. */
    static CardRoutes.Card settlementCard(LoginRoutes.Profile profile) {
        CardRoutes.Card main = new CardRoutes.Card();
        main.cardno = "6217001234567890";
        main.cardname = "建设银行";
        main.main = "1";
        java.util.Map<String, String> mc = new java.util.LinkedHashMap<>();
        mc.put("cardno", main.cardno);
        mc.put("cardname", main.cardname);
        mc.put("main", "1");
        profile.mainCard = mc;
        return main;
    }

    /** From the home's link to the reader screen, with the amount entered and the T0 pay chosen. */
    static SwipeBtConnectActivity toReader(Merchant m, String amount) {
        Activity index = m.open("51SKB.URL:Pay_Swipe");
        assertTrue(index instanceof SwipeIndexActivity);
        ((EditText) index.findViewById(R.id.etAmount)).setText(amount);
        TextView feeT0 = index.findViewById(R.id.tvFeeT0);
        assertTrue("fees and cards loaded", Host.settle(() -> feeT0.getText().length() > 0, 10000));
        Host.settle(() -> false, 500);
        index.findViewById(R.id.btnConfirmSolid).performClick();
        Activity reader = Host.follow(10000);
        assertTrue("checked and went on: " + ShadowToast.getTextOfLatestToast(), reader instanceof SwipeBtConnectActivity);
        return (SwipeBtConnectActivity) reader;
    }

    /** The Bluetooth search finds the reader and the user taps it. */
    static void pickReader(SwipeBtConnectActivity reader, String name, String address) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        reader.findViewById(R.id.btnConfirmSolid).performClick();
        BluetoothDevice device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(name);
        Intent found = new Intent(BluetoothDevice.ACTION_FOUND);
        found.putExtra(BluetoothDevice.EXTRA_DEVICE, device);
        RuntimeEnvironment.getApplication().sendBroadcast(found);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("the search dialog", dialog);
        RecyclerView rows = dialog.findViewById(R.id.rvDevice);
        assertTrue(Host.settle(() -> rows.getAdapter().getItemCount() > 0, 5000));
        Merchant.row(rows, 0).findViewById(R.id.tvItem).performClick();
    }

    /** The holder signs on the signature screen and confirms; the reader screen gets the result. */
    static void sign(Activity reader) {
        Activity sign = Merchant.startedForResult(reader, 20000);
        assertTrue("the signature screen opened: " + ShadowToast.getTextOfLatestToast(), sign instanceof SignActivity);
        ViewGroup pad = sign.findViewById(R.id.tablet_view);
        View paint = pad.getChildAt(0);
        long t = SystemClock.uptimeMillis();
        paint.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        paint.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 60, 40, 0));
        paint.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 90, 60, 0));
        sign.findViewById(R.id.bt_ok).performClick();
        assertTrue(Host.settle(sign::isFinishing, 10000));
        Merchant.deliver(reader, sign);
    }

    static String text(Activity a) {
        return ((TextView) a.findViewById(R.id.tvTip)).getText().toString();
    }

    @Test
    public void keypadReaderTakesAStripeCardAndTheSlipIsUploaded() {
        Merchant m = merchant("13800138021", "B");
        Activity done = payOnKeypad(m, "100");
        PayRoutes pay = PayRoutes.of(Host.server());
        PayRoutes.Payment p = pay.payments.get(pay.payments.size() - 1);
        assertEquals(new BigDecimal("100.00"), p.amount);
        assertEquals(CARD, p.cardNo);
        assertTrue(Host.texts(done).contains(p.orderNo));
        assertTrue("the slip was uploaded", Host.settle(() -> p.signImage != null, 20000));
        assertSignedSlip(p.signImage, done.findViewById(R.id.iv_qm));
        done.findViewById(R.id.btnConfirm).performClick();
        Activity slip = Merchant.followTo(SignImgActivity.class, 5000);
        ImageView shown = slip.findViewById(R.id.iv_sign);
        assertTrue("the slip is shown", Host.settle(() -> shown.getDrawable() != null, 10000));

        payOnKeypad(m, "50");
        PayRoutes.Payment second = pay.payments.get(pay.payments.size() - 1);
        assertTrue(Host.settle(() -> second.signImage != null, 20000));
        assertFalse("each payment its own slip", Arrays.equals(p.signImage, second.signImage));

        payOnKeypad(m, "10.15");
        assertEquals("charged to the cent", new BigDecimal("10.15"), pay.payments.get(pay.payments.size() - 1).amount);
    }

    /** A payment of the amount with a stripe card on the keypad reader, up to the success screen. */
    static Activity payOnKeypad(Merchant m, String amount) {
        SwipeBtConnectActivity reader = toReader(m, amount);
        DeviceManager.presentCard(new DeviceManager.Card(CARD, "2812", false, "123456"));
        pickReader(reader, "ME30-4455", "00:11:22:33:44:55");
        sign(reader);
        Activity done = Merchant.followTo(SwipePaySucActivity.class, 20000);
        assertTrue("paid: " + ShadowToast.getTextOfLatestToast(), done instanceof SwipePaySucActivity);
        return done;
    }

    /** The uploaded slip is white paper with the signature's dark pixels where the signature sits. */
    static void assertSignedSlip(byte[] jpeg, View signature) {
        Bitmap slip = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        int white = 0, dark = 0;
        for (int y = signature.getTop(); y < signature.getBottom(); y++) {
            for (int x = 0; x < slip.getWidth(); x++) {
                int red = Color.red(slip.getPixel(x, y));
                white += red > 200 ? 1 : 0;
                dark += red < 100 ? 1 : 0;
            }
        }
        assertTrue("white paper: " + white + ", signature: " + dark, white > 0 && dark > 0);
    }

    @Test
    public void wrongPinOnTheKeypadIsDeclinedWithTheServersMessage() {
        Merchant m = merchant("13800138022", "B");
        SwipeBtConnectActivity reader = toReader(m, "50");
        DeviceManager.presentCard(new DeviceManager.Card(CARD, "2812", false, "654321"));
        pickReader(reader, "ME30-4466", "00:11:22:33:44:66");
        sign(reader);
        assertTrue(Host.settle(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()), 20000));
        assertTrue(reader.isFinishing());
        assertTrue(PayRoutes.of(Host.server()).payments.stream().noneMatch(p -> m.mobile.equals(p.mobile)));
    }

    @Test
    public void audioReaderReadsAChipCardAndThePinIsTypedInTheApp() {
        Merchant m = merchant("13800138023", "A");
        DeviceManager.presentCard(new DeviceManager.Card(CARD, "2812", true, null));
        pinSignAndPay(toReader(m, "88.5"));
        PayRoutes pay = PayRoutes.of(Host.server());
        assertEquals(new BigDecimal("88.50"), pay.payments.get(pay.payments.size() - 1).amount);
    }

    @Test
    public void bluetoothReaderWithoutKeypadTakesThePinInTheApp() {
        Merchant m = merchant("13800138024", "D");
        SwipeBtConnectActivity reader = toReader(m, "20");
        DeviceManager.presentCard(new DeviceManager.Card(CARD, "2812", false, null));
        pickReader(reader, "ME15-7788", "00:11:22:33:77:88");
        pinSignAndPay(reader);
    }

    /** The app's PIN dialog takes the PIN, the holder signs and the payment goes through. */
    static void pinSignAndPay(SwipeBtConnectActivity reader) {
        assertTrue("PIN asked: " + text(reader), Host.settle(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.etPwd) != null, 30000));
        Dialog pin = ShadowDialog.getLatestDialog();
        ((EditText) pin.findViewById(R.id.etPwd)).setText("123456");
        pin.findViewById(R.id.btnConfirm).performClick();
        sign(reader);
        Activity done = Merchant.followTo(SwipePaySucActivity.class, 20000);
        assertTrue("paid: " + ShadowToast.getTextOfLatestToast(), done instanceof SwipePaySucActivity);
    }

    @Test
    @Config(shadows = LandyServiceTest.ReaderLink.class)
    public void landiReaderTakesAChipCardThenAStripeCardsTrackUnderItsTrackKey() {
        Merchant m = merchant("13800138025", "E");
        PayRoutes pay = PayRoutes.of(Host.server());
        // the same reader twice in a row: a chip card, then a stripe card
        for (int type = 2; type >= 1; type--) {
            String amount = type == 2 ? "30" : "35";
            SwipeBtConnectActivity reader = toReader(m, amount);
            BluetoothReaderStandIn.presentCard(new BluetoothReaderStandIn.Card(type, CARD, CARD + "=28122201000000000", null, "2812"));
            pickReader(reader, "M18-DBC3", "00:15:83:68:DB:C3");
            pinSignAndPay(reader);
            PayRoutes.Payment p = pay.payments.get(pay.payments.size() - 1);
            assertEquals(new BigDecimal(amount + ".00"), p.amount);
            assertEquals(CARD, p.cardNo);
        }
    }

    @Test
    public void anfuReaderSendsNoWorkingKeyAndIsPaidWithItsSessionKey() {
        Merchant m = merchant("13800138026", "FF");
        SwipeBtConnectActivity reader = toReader(m, "40");
        ConnectDevice.presentCard(CARD, "2812", CARD + "D28122201000000000", null, false);
        pickReader(reader, "AF-0102", "00:15:83:01:01:02");
        pinSignAndPay(reader);
        PayRoutes pay = PayRoutes.of(Host.server());
        PayRoutes.Payment p = pay.payments.get(pay.payments.size() - 1);
        assertEquals(new BigDecimal("40.00"), p.amount);
        assertEquals(m.mobile, p.mobile);
    }

    /** Puts the stand-in bridge reader at the far end of every RFCOMM socket the app opens. */
    @Implements(BluetoothDevice.class)
    public static class BridgeLink extends ShadowBluetoothDevice {
        @Implementation
        protected BluetoothSocket createRfcommSocketToServiceRecord(UUID uuid) throws IOException {
            BluetoothSocket socket = super.createRfcommSocketToServiceRecord(uuid);
            ShadowBluetoothSocket link = Shadow.extract(socket);
            new BridgeReaderStandIn(link.getOutputStreamSink(), link.getInputStreamFeeder(), "DH00012345");
            return socket;
        }
    }

    @Test
    @Config(shadows = BridgeLink.class)
    public void bridgeReaderReadsAChipCardOverTheSerialLink() {
        Merchant m = merchant("13800138027", "DH");
        SwipeBtConnectActivity reader = toReader(m, "60");
        BridgeReaderStandIn.presentCard(CARD, CARD + "D28122201000000000", "2812", true);
        pickReader(reader, "DH-2345", "00:15:83:02:23:45");
        pinSignAndPay(reader);
        PayRoutes pay = PayRoutes.of(Host.server());
        PayRoutes.Payment p = pay.payments.get(pay.payments.size() - 1);
        assertEquals(new BigDecimal("60.00"), p.amount);
        assertEquals(CARD, p.cardNo);
    }
}
