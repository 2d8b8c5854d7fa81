/*
 * Draws a vertical wheel picker whose current item sits at the centre, with the adapter's items
 * drawn above and below it. Touch drags build up scrollingOffset, which onDraw uses to shift the
 * rows; on release itemForOffset turns the offset into whole items, and setCurrentItem commits the
 * result and tells the changed listeners. A short tap is turned into a clicked item index instead.
 * Changes to the adapter's data only cause a redraw, and in cyclic mode every index wraps modulo
 * the item count.
 */
package com.yang.picker.wheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.yang.picker.wheel.adapter.WheelViewAdapter;

import java.util.LinkedList;
import java.util.List;

/**
 * 滚轮视图：竖直滚动的选择器，当前项居中显示
 */
public class WheelView extends View {

    /** 默认可见项目数 */
    private static final int DEF_VISIBLE_ITEMS = 5;

    private WheelViewAdapter viewAdapter;
    private int currentItem = 0;
    private int visibleItems = DEF_VISIBLE_ITEMS;
    private boolean isCyclic = false;

    // 滚动状态
    private boolean isScrollingPerformed;
    /**
     * downY is where the gesture began and is used for the touch-slop and tap tests; lastTouchY is
     * the previous move position, so each move adds only its own delta.
     */
    private float lastTouchY;
    private float downY;
    /**
     * Pixels dragged since scrolling started, positive when the finger moves down; it is reset to
     * 0 on up or cancel.
     */
    private int scrollingOffset;

    private final List<OnWheelChangedListener> changingListeners = new LinkedList<>();
    private final List<OnWheelScrollListener> scrollingListeners = new LinkedList<>();
    private final List<OnWheelClickedListener> clickingListeners = new LinkedList<>();

    /**
     * Only requests a redraw; currentItem is left as it is.
     */
    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            invalidate();
        }

        @Override
        public void onInvalidated() {
            invalidate();
        }
    };

    public WheelView(Context context) {
        super(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public WheelViewAdapter getViewAdapter() {
        return viewAdapter;
    }

    /**
     * Moves the observer from the old adapter to the new one, so only the current adapter triggers
     * redraws.
     */
    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        if (this.viewAdapter != null) {
            this.viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        this.viewAdapter = viewAdapter;
        if (this.viewAdapter != null) {
            this.viewAdapter.registerDataSetObserver(dataObserver);
        }
        invalidate();
    }

    public int getVisibleItems() {
        return visibleItems;
    }

    /**
     * Read by getItemHeight and onDraw on the next draw; no redraw is requested here.
     */
    public void setVisibleItems(int count) {
        visibleItems = count;
    }

    public boolean isCyclic() {
        return isCyclic;
    }

    public void setCyclic(boolean isCyclic) {
        this.isCyclic = isCyclic;
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * 设置当前项：循环模式下越界的索引绕回，非循环模式下越界的索引被忽略
     */
    public void setCurrentItem(int index) {
        if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
            return;
        }
        int itemCount = viewAdapter.getItemsCount();
        // Example in cyclic mode with 10 items: -3 becomes 7 after the loop, and 23 becomes 3
        // through the modulo.
        if (index < 0 || index >= itemCount) {
            if (isCyclic) {
                while (index < 0) {
                    index += itemCount;
                }
                index %= itemCount;
            } else {
                return;
            }
        }
        // Listeners hear only about a real change, and they receive both the old and the new
        // index.
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            notifyChangingListeners(old, currentItem);
            invalidate();
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void removeChangingListener(OnWheelChangedListener listener) {
        changingListeners.remove(listener);
    }

    protected void notifyChangingListeners(int oldValue, int newValue) {
        for (OnWheelChangedListener listener : changingListeners) {
            listener.onChanged(this, oldValue, newValue);
        }
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    public void removeScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.remove(listener);
    }

    public void addClickingListener(OnWheelClickedListener listener) {
        clickingListeners.add(listener);
    }

    public void removeClickingListener(OnWheelClickedListener listener) {
        clickingListeners.remove(listener);
    }

    /** 项目高度：视图高度按可见项目数平分 */
    private int getItemHeight() {
        // Integer division: a 500 px view with 5 visible items gives 100 px. At least 1 is
        // returned, so callers can divide by it even before layout.
        int h = getHeight() / Math.max(visibleItems, 1);
        return h > 0 ? h : 1;
    }

    /**
     * 滚动指定的像素后应选中的项目：按项目高度取整，循环时绕回，否则停在两端
     */
    int itemForOffset(int offset) {
        int count = viewAdapter == null ? 0 : viewAdapter.getItemsCount();
        if (count == 0) {
            return 0;
        }
        int itemHeight = getItemHeight();
        // A downward drag (positive offset) moves toward earlier items. With 100 px items, an
        // offset of 260 rounds to 3 steps, so item 5 becomes 2; an offset of -40 rounds to 0 and
        // keeps the current item.
        int steps = Math.round((float) offset / itemHeight);
        int target = currentItem - steps;
        if (isCyclic) {
            // Java's % keeps the sign, so a negative remainder is shifted up by count: with 10
            // items, -3 gives 7.
            target %= count;
            if (target < 0) {
                target += count;
            }
        } else {
            // Clamped into 0..count-1, e.g. -2 becomes 0.
            target = Math.max(0, Math.min(count - 1, target));
        }
        return target;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Events are consumed even when the view is disabled or has no adapter, so they never
        // reach views behind it.
        if (!isEnabled() || viewAdapter == null) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastTouchY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // 移动超过系统触摸阈值才算滚动，否则按点击处理
                if (!isScrollingPerformed && Math.abs(event.getY() - downY)
                        < ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    break;
                }
                if (!isScrollingPerformed) {
                    isScrollingPerformed = true;
                    for (OnWheelScrollListener listener : scrollingListeners) {
                        listener.onScrollingStarted(this);
                    }
                }
                // The cast truncates, so each move event's sub-pixel part is dropped.
                scrollingOffset += (int) (event.getY() - lastTouchY);
                lastTouchY = event.getY();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                if (isScrollingPerformed) {
                    // The offset is converted before it is cleared, and the item is set before
                    // onScrollingFinished, so listeners see the final item.
                    int target = itemForOffset(scrollingOffset);
                    scrollingOffset = 0;
                    isScrollingPerformed = false;
                    setCurrentItem(target);
                    for (OnWheelScrollListener listener : scrollingListeners) {
                        listener.onScrollingFinished(this);
                    }
                } else if (Math.abs(event.getY() - downY) < getItemHeight() / 2f) {
                    // 点击：按点击位置相对中心的偏移求出被点击的项目
                    int distance = (int) event.getY() - getHeight() / 2;
                    // A tap counts only when the finger moved less than half an item height.
                    // Example with 100 px items in a 500 px view: a tap at y 420 is 170 px below
                    // the centre, which rounds to 2, so currentItem + 2 is reported.
                    int items = Math.round((float) distance / getItemHeight());
                    int index = currentItem + items;
                    int count = viewAdapter.getItemsCount();
                    if (isCyclic && count > 0) {
                        // The double modulo also wraps negative indices; in non-cyclic mode an
                        // index outside 0..count-1 reports no click.
                        index = ((index % count) + count) % count;
                    }
                    if (index >= 0 && index < count) {
                        for (OnWheelClickedListener listener : clickingListeners) {
                            listener.onItemClicked(this, index);
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled drag snaps back without changing the current item.
                if (isScrollingPerformed) {
                    scrollingOffset = 0;
                    isScrollingPerformed = false;
                    invalidate();
                    for (OnWheelScrollListener listener : scrollingListeners) {
                        listener.onScrollingFinished(this);
                    }
                }
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
            return;
        }
        int count = viewAdapter.getItemsCount();
        int itemHeight = getItemHeight();
        int half = visibleItems / 2;
        // Whole items of offset go into base, and the remainder shifts the rows. With 100 px items
        // and an offset of 250, base is currentItem - 2 and every row moves 50 px down.
        int centerTop = getHeight() / 2 - itemHeight / 2 + scrollingOffset % itemHeight;
        int base = currentItem - scrollingOffset / itemHeight;
        // One extra row beyond the visible range on each side fills the partly shown slots at the
        // edges during a drag.
        for (int i = -half - 1; i <= half + 1; i++) {
            int index = base + i;
            View item;
            if (isCyclic) {
                index = ((index % count) + count) % count;
                item = viewAdapter.getItem(index, null, null);
            } else if (index < 0 || index >= count) {
                // Past either end in non-cyclic mode, the adapter's empty item is drawn, so the
                // wheel shows blank rows there.
                item = viewAdapter.getEmptyItem(null, null);
            } else {
                item = viewAdapter.getItem(index, null, null);
            }
            if (item == null) {
                continue;
            }
            // Each item is measured and laid out at full width and one item height here, because
            // it is drawn straight onto this canvas.
            item.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
            item.layout(0, 0, getWidth(), itemHeight);
            // save and restore stop each row's translate from adding onto the next row's.
            canvas.save();
            canvas.translate(0, centerTop + i * itemHeight);
            item.draw(canvas);
            canvas.restore();
        }
    }
}
