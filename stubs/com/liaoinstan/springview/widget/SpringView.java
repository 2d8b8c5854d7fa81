// Stand-in for the SpringView pull-to-refresh library (not served): a FrameLayout that holds the
// content and reports a pull down (callFresh) or a pull up (callLoadmore) to its listener.
package com.liaoinstan.springview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SpringView extends FrameLayout {

    public interface OnFreshListener {
        void onRefresh();

        void onLoadmore();
    }

    public interface DragHander {
        View getView(LayoutInflater inflater, ViewGroup viewGroup);
    }

    private OnFreshListener listener;
    private DragHander header;
    private DragHander footer;
    private boolean enableFooter = true;
    private boolean busy;

    public SpringView(Context context) {
        super(context);
    }

    public SpringView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(OnFreshListener listener) {
        this.listener = listener;
    }

    public void setHeader(DragHander header) {
        this.header = header;
    }

    public void setFooter(DragHander footer) {
        this.footer = footer;
    }

    public void setEnableFooter(boolean enable) {
        this.enableFooter = enable;
    }

    /** The user pulled the content down. */
    public void callFresh() {
        if (listener != null && !busy) {
            busy = true;
            listener.onRefresh();
        }
    }

    /** The user pulled the content up past its end. */
    public void callLoadmore() {
        if (listener != null && enableFooter && !busy) {
            busy = true;
            listener.onLoadmore();
        }
    }

    public void onFinishFreshAndLoad() {
        busy = false;
    }
}
