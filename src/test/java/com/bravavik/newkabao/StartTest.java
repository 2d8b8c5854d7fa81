package com.bravavik.newkabao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;

import com.bravavik.newkabao.domain.cache.Session;
import com.bravavik.newkabao.domain.cmd.AppCmd;
import com.bravavik.newkabao.domain.model.AppConfigBean;
import com.bravavik.newkabao.domain.model.HttpResultModel;
import com.bravavik.newkabao.view.ui.HomeNavigationActivity;
import com.bravavik.newkabao.view.ui.WelcomeActivity;
import com.bravavik.newkabao.view.ui.login.LoginIndexActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.State;

/**
 * The start job: launcher -> permissions -> GPS fix -> config, version check, splash ad -> login.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @After
    public void resetServer() {
        Host.server().state.latestVersion = "9.0.3";
    }

    @Test
    public void launcherOpensLoginWhenNoTokenIsStored() {
        Host.preparePhone(34.26, 108.94);
        Activity welcome = Host.launch();
        assertTrue(welcome instanceof WelcomeActivity);
        Activity next = Host.follow(15000);
        assertNotNull("the splash went on to the next screen", next);
        assertEquals(LoginIndexActivity.class, next.getClass());
        assertEquals("34.26-108.94", Session.getGPS());
    }

    @Test
    public void newerVersionShowsTheTipAndCancelGoesOn() {
        Host.server().state.latestVersion = "9.1.0";
        Host.preparePhone(34.26, 108.94);
        Host.launch();
        assertTrue(Host.settle(() -> ShadowDialog.getLatestDialog() != null, 10000));
        Dialog tip = ShadowDialog.getLatestDialog();
        assertNotNull(Session.getVersionConfig());
        tip.findViewById(R.id.btnCancel).performClick();
        Activity next = Host.follow(15000);
        assertEquals(LoginIndexActivity.class, next.getClass());
    }

    @Test
    public void storedTokenOpensTheHomeScreen() {
        State.User user = Host.server().state.addUser("13900000001", "0f1e2d3c");
        Session.setToken(Host.server().state.login(user));
        Host.preparePhone(34.26, 108.94);
        Host.launch();
        Activity next = Host.follow(15000);
        assertEquals(HomeNavigationActivity.class, next.getClass());
    }

    @Test
    public void cipheredRouteRoundTripsThroughTheServer() {
        Host.server();
        Session.setRsaRoute("{\"respCode\":\"200\",\"respData\":{\"routes\":[\"AppConfig_getAppDefaultConfig\"]}}");
        HttpResultModel<AppConfigBean> result = AppCmd.getAppConfig().blockingFirst();
        assertEquals("200", result.getRespCode());
        assertTrue(result.getRespData().getWelcome_image().endsWith("welcome.png"));
    }
}
