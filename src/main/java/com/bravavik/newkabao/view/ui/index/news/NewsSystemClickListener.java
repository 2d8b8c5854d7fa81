package com.bravavik.newkabao.view.ui.index.news;

import android.view.View;

/**
 * Retry button handler that forwards the click to the fragment's reload.
 */
final class NewsSystemClickListener implements View.OnClickListener {
    private final NewsSystemFragment fragment;

    NewsSystemClickListener(NewsSystemFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View arg0) {
        fragment.reloadNewsList(arg0);
    }
}
