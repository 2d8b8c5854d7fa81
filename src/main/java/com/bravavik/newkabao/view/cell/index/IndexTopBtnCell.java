/*
 * Builds one list item that shows a button image for an IndexBtnModel and opens the model's link
 * when tapped. The cell inflates the item layout into a ViewHolder whose btnImg field ButterKnife
 * fills. It then loads the image from the model's image1 URL and attaches an
 * IndexTopBtnClickListener, which filters repeat taps before calling back into onBtnClick.
 */
package com.bravavik.newkabao.view.cell.index;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.landicorp.robert.comm.util.StringUtil;
import com.bravavik.newkabao.R;
import com.bravavik.newkabao.domain.model.index.IndexBtnModel;
import com.bravavik.newkabao.view.adapter.ItemViewFactory;
import com.bravavik.newkabao.view.utils.DoTurnUtils;
import com.bravavik.newkabao.view.utils.ImageLoaderUtil;

public class IndexTopBtnCell extends ItemViewFactory<IndexBtnModel, IndexTopBtnCell.ViewHolder> {


    public IndexTopBtnCell(Context context, IndexBtnModel data) {
        super(context, data);
    }

    @Override
    public ViewHolder onCreateViewHolder(Context context, ViewGroup parent) {
        return new ViewHolder(LayoutInflater.from(context).inflate(
                R.layout.layout_item_index_top_btn, parent, false));
    }

    @Override
    public void onBindViewHolder(Context context, ViewHolder holder, IndexBtnModel data) {
        // With null data or an empty image1 nothing is set on the holder: no image is loaded and
        // no listener is attached.
        if (data != null && !StringUtil.isEmpty(data.getImage1())) {
            ImageLoaderUtil.displayCacheImage(data.getImage1(), holder.btnImg);
            holder.btnImg.setOnClickListener(new IndexTopBtnClickListener(context, data));
        }
    }

    final static void onBtnClick(Context context, IndexBtnModel data, View arg0) {
        // IndexTopBtnClickListener calls this once a tap passes its repeat-click check; the
        // model's link goes to the shared DoTurnUtils instance.
        DoTurnUtils.getInstance().doTurnActivity(context, data.getLink());
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.btnImg)
        ImageView btnImg;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
