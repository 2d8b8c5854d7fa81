/*
 * Turns a list of IndexBtnModel entries into ViewPager cards that show each entry's title and a
 * fixed fee text, and that pass the entry's link to DoTurnUtils when tapped. Each inflated card
 * serves as its own page key, which is how instantiateItem, isViewFromObject and destroyItem match
 * pages to views.
 */
package com.bravavik.newkabao.view.adapter.viewpage;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravavik.newkabao.R;
import com.bravavik.newkabao.domain.model.index.IndexBtnModel;
import com.bravavik.newkabao.view.utils.DoTurnUtils;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class IndexCardViewPage extends PagerAdapter {

    private Context context;
    private List<IndexBtnModel> titleList;

    public IndexCardViewPage(Context context, final List<IndexBtnModel> titleList) {
        this.context = context;
        this.titleList = titleList;
    }

    @Override
    public int getCount() {
        // A null list gives zero pages rather than an exception.
        return titleList == null ? 0 : titleList.size();
    }

    @Override
    public boolean isViewFromObject(@NotNull View view, @NotNull Object o) {
        return view == o;
    }

    @NotNull
    @Override
    public View instantiateItem(@NotNull ViewGroup container, final int position) {

        // No parent is passed, so the card is built detached and joins the pager only through the
        // addView call below.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_item_home_index_card, null);

        LinearLayout btnConfirm = view.findViewById(R.id.btnConfirm);
        TextView tvPayType = view.findViewById(R.id.tvPayType);
        TextView tvFee = view.findViewById(R.id.tvFee);
        ImageView imPayType = view.findViewById(R.id.imPayType);

        final IndexBtnModel indexBtnModel = titleList.get(position);

        if (indexBtnModel == null) {
            return null;
        }

        tvPayType.setText(indexBtnModel.getTitle());
        // Every card shows this same literal, whatever the model holds.
        tvFee.setText("0.56%+3");

        // double clicks are filtered by the woven AspectNoDoubleClickUtil aspect
        btnConfirm.setOnClickListener(v -> DoTurnUtils.getInstance().doTurnActivity(context, indexBtnModel.getLink()));

        // The pager expects instantiateItem to attach the page itself, and the returned view is
        // the same object later handed to destroyItem and isViewFromObject.
        container.addView(view);
        return view;
    }


    @Override
    public void destroyItem(@NotNull ViewGroup container, int position, @NotNull Object object) {
        View view = (View) object;
        container.removeView(view);
    }


    @Override
    public CharSequence getPageTitle(int position) {

        // The modulo wraps any position onto the list; for example, position 4 with three entries
        // reads index 1.
        return titleList == null ? "" : titleList.get(position % titleList.size()).getTitle();
    }


    public void setTitleList(List<IndexBtnModel> titleList) {
        this.titleList = titleList;
    }
}
