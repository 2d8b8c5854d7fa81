/*
 * Works like the parent web screen, except that when back has no web history left, it opens the
 * index screen through Navigation and then finishes this screen.
 */
package com.bravavik.newkabao.view.ui.web;

import com.bravavik.newkabao.view.Navigation;

/**
 * 启动页广告网页：关闭后继续进入登录页或首页
 */
public class AgentWebWelcomeActivity extends AgentWebActivity {

    @Override
    public void onBackPressed() {
        if (!mAgentWeb.back()) {
            Navigation.showIndexActivity(this);
            finish();
        }
    }
}
