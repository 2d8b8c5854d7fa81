/*
 * Hosts two swipeable tabs of saved cards, credit first and debit second, plus an add button that
 * opens the add screen for whichever tab is showing. doWhat carries that choice. It starts from
 * the "doWhat" intent extra, picks the first page shown, and is then overwritten by the page
 * listener on each page change. toAddCard maps doWhat to a route string for DoTurnUtils.
 */
package com.bravavik.newkabao.view.ui.mine.card;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.bravavik.newkabao.R;
import com.bravavik.newkabao.presentation.presenters.a_impl.mine.card.CardListPresenterImpl;
import com.bravavik.newkabao.presentation.presenters.mine.card.CardListPresenter;
import com.bravavik.newkabao.view.adapter.viewpage.FragmentMapPolicy;
import com.bravavik.newkabao.view.ui.ActivityBase;
import com.bravavik.newkabao.view.utils.DoTurnUtils;

import java.util.ArrayList;

public class CardListActivity extends ActivityBase<CardListPresenter> implements CardListPresenter.View {

    public static final String TAG = "Card_CreditList";

    @BindView(R.id.imAdd)
    ImageView imAdd;
    @BindView(R.id.viewPagerTab)
    SmartTabLayout viewPagerTab;
    @BindView(R.id.vp_content)
    ViewPager vpContent;
    // 0: credit card tab, 1: debit card tab
    private int doWhat;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_card_list;
    }

    @Override
    protected void doInitArgs(Bundle savedInstanceState) {
        doWhat = getIntent().getIntExtra("doWhat", 0);
    }

    @Override
    protected CardListPresenter getPresenter() {
        return new CardListPresenterImpl(this);
    }

    @Override
    protected void doInitView() {
        // Fragments and titles are parallel lists. Index 0 must be the credit tab and index 1 the
        // debit tab, to match doWhat and the cases in toAddCard.
        ArrayList<Fragment> list_fragments = new ArrayList<>();
        ArrayList<String> list_title = new ArrayList<>();

        list_fragments.add(new CreditCardFragment());
        list_fragments.add(new DebitCardFragment());

        list_title.add("信用卡");
        list_title.add("借记卡");

        FragmentMapPolicy adapter = new FragmentMapPolicy(getSupportFragmentManager(), list_fragments, list_title);
        vpContent.setAdapter(adapter);
        vpContent.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps doWhat equal to the visible page, so imAdd opens the matching add screen.
                doWhat = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Runs after the adapter is set, because the tab strip builds its tabs from the pager's
        // adapter and its page titles.
        viewPagerTab.setViewPager(vpContent);


        // The modulo folds the extra into the two pages. For example, an extra of 3 opens page 1,
        // the debit tab.
        vpContent.setCurrentItem(doWhat % 2);

    }

    @Override
    protected void doLoadData() {

    }


    private void toAddCard() {
        switch (doWhat) {
            case 0:
                // The text after the colon equals CreditCardAddActivity.TAG.
                DoTurnUtils.getInstance().doTurnActivity(this, "51SKB.URL:Card_CreditAdd");
                break;
            case 1:
                DoTurnUtils.getInstance().doTurnActivity(this, "51SKB.URL:Card_DebitAdd");
                break;
        }
    }

    @OnClick({R.id.btnLeft, R.id.imAdd})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btnLeft:
                finish();
                break;
            case R.id.imAdd:
                toAddCard();
                break;
        }
    }
}
