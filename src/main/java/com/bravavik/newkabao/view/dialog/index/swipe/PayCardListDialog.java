/*
 * A full-width dialog anchored to the bottom of the screen that lists pay cards in a RecyclerView
 * and offers an add-new-card button. showPayCardList passes the given CardBean list to the
 * MultiTypeRecyclerAdapter with PayCardListDialogCell as the cell type, then shows the dialog. The
 * list's layout manager caps its height at three rows once more than three children are laid out.
 * The add button's AddCardClickListener calls back into the static onAddCardClick, which opens the
 * credit add screen through Navigation.
 */
package com.bravavik.newkabao.view.dialog.index.swipe;

import android.app.Dialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.bravavik.newkabao.R;
import com.bravavik.newkabao.domain.model.mine.card.CardBean;
import com.bravavik.newkabao.view.Navigation;
import com.bravavik.newkabao.view.adapter.MultiTypeRecyclerAdapter;
import com.bravavik.newkabao.view.cell.index.PayCardListDialogCell;
import com.bravavik.newkabao.view.ui.ActivityBase;

import java.util.ArrayList;

public class PayCardListDialog extends Dialog {
    private MultiTypeRecyclerAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Kept so showPayCardList can hand the activity to the adapter after construction.
     */
    private ActivityBase activityBase;

    public PayCardListDialog(ActivityBase activityBase) {
        super(activityBase, R.style.dialog);
        this.activityBase = activityBase;
        initView(activityBase);
    }


    private void initView(ActivityBase activityBase) {
        View view = LayoutInflater.from(activityBase)
                .inflate(R.layout.layout_dialog_pay_card_choose, null);

        recyclerView = view.findViewById(R.id.recycleView);

        // The listener gets only the activity, which is why onAddCardClick is static.
        view.findViewById(R.id.btnAddNewCard)
                .setOnClickListener(new AddCardClickListener(activityBase));
        adapter = new MultiTypeRecyclerAdapter();
        recyclerView.setAdapter(adapter);

        recyclerView.setLayoutManager(new LinearLayoutManager(activityBase) {
            @Override
            public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {

                // getChildCount counts children attached now, so on the first measure it is 0 and
                // the normal measure runs; the cap applies on later passes.
                int childCount = getChildCount();
                if (childCount > 3) {
                    // The first item's measured height is taken as the row height; with 150-pixel
                    // rows and five cards the list is 450 pixels tall.
                    View v = recycler.getViewForPosition(0);
                    measureChild(v, 0, 0);
                    setMeasuredDimension(View.MeasureSpec.getSize(widthSpec), v.getMeasuredHeight() * 3);
                } else {
                    super.onMeasure(recycler, state, widthSpec, heightSpec);
                }
            }
        });


        // Back and taps outside both close the dialog.
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        setContentView(view);
        Window window = getWindow();

        WindowManager.LayoutParams lp = window.getAttributes();
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = activityBase.getWindowManager();
        wm.getDefaultDisplay().getMetrics(dm);
        // Full display width, for example 1080 pixels.
        lp.width = dm.widthPixels;

        // The centre gravity is replaced by BOTTOM two lines later, so the dialog ends up at the
        // bottom.
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.dialog_in_and_out);

        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.dialog_in_and_out);
    }


    /**
     * v is not used; the click only starts navigation and leaves this dialog open.
     */
    final static void onAddCardClick(ActivityBase activityBase, View v) {
        Navigation.showCreditAddActivity(activityBase);
    }


    /**
     * Each call hands the new list to singleData before show, so the same dialog can be reused
     * with fresh cards.
     */
    public void showPayCardList(ArrayList<CardBean> payCardList) {
        adapter.singleData(activityBase, PayCardListDialogCell.class,
                CardBean.class, payCardList);
        show();
    }
}
