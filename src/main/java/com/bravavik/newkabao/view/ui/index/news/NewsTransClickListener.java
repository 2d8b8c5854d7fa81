package com.bravavik.newkabao.view.ui.index.news;

import android.view.View;

/**
 * Retry button handler that forwards the click to the fragment's reload.
 */
final class NewsTransClickListener implements View.OnClickListener {
    private final NewsTransFragment fragment;

    NewsTransClickListener(NewsTransFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View arg0) {
        fragment.reloadNewsList(arg0);
    }
}
