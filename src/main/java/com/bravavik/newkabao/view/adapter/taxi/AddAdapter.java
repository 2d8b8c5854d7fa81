/*
 * Binds a list of AddrBean results to item_addr rows, each showing a POI title and a hyphen-joined
 * address. Callers set the data, search text and display mode through the setters, and each bind
 * reads those fields, so changes appear only once rows rebind. Items lacking a province or POI
 * info are collapsed rather than removed, which keeps positions aligned with the list. Tapping a
 * shown row passes its bean to the registered listener.
 */
package com.bravavik.newkabao.view.adapter.taxi;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravavik.newkabao.R;
import com.bravavik.newkabao.domain.model.AddrBean;

import java.util.ArrayList;

import org.apache.commons.lang.StringUtils;

public class AddAdapter extends RecyclerView.Adapter<AddAdapter.ViewHolder> {


    // 需要重写的三个方法
    // onCreateViewHolder  onBindViewHolder  getItemCount()
    private Context mContext;
    /**
     * Null until setList is called; getItemCount then reports 0.
     */
    private ArrayList<AddrBean> mList;
    /**
     * Highlighted in blue inside titles, unless it is empty or isAllBlack is set.
     */
    private String inputKey;
    private boolean isAllBlack=false;

    /**
     * Read at tap time, so it must be set before any shown row is tapped.
     */
    private OnItemClickListener mOnItemClickListener;

    public AddAdapter(Context mContext) {
        this.mContext = mContext;
    }


    /**
     * 1,创建ViewHolder
     */
    @NonNull
    @Override
    public AddAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        //获取xml
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_addr, parent, false);

        return new ViewHolder(view);

    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvName;
        private TextView tvAddr;
        private LinearLayout llAddr;

        public ViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_name);
            tvAddr = itemView.findViewById(R.id.tv_addr);
            llAddr = itemView.findViewById(R.id.ll_addr);
        }

    }

    /**
     * 2,渲染真正的界面和数据  holder拿到   position代表 每一个 item
     */
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final AddrBean item=mList.get(position);
        // Both branches reuse and reapply this LayoutParams object, because a recycled holder may
        // still carry the 0x0 size or GONE state left by a hidden item.
        ViewGroup.LayoutParams layoutParams= holder.llAddr.getLayoutParams();
        // Any other item takes the collapse branch; on this path the bean's title is overwritten
        // with the POI name on each bind.
        if (item!=null&&!StringUtils.isEmpty(item.getProvince())&&item.getPoiInfo() !=null) {
            holder.llAddr.setVisibility(View.VISIBLE);
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            holder.llAddr.setLayoutParams(layoutParams);
            //标题取POI名称
            item.setTitle(item.getPoiInfo().getName());
            //title黑色显示
            if (isAllBlack){
                // The whole title is spanned, for example 0 to 6 for a six-character title; the
                // bold face set here is undone in the other branch for recycled holders.
                SpannableStringBuilder style = new SpannableStringBuilder(item.getTitle());
                ForegroundColorSpan blackSpan = new ForegroundColorSpan(Color.parseColor("#333333"));
                style.setSpan(blackSpan, 0, item.getTitle().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.tvName.setText(style);
                //加粗显示
                holder.tvName.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            }else {
                //取消加粗显示
                holder.tvName.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                //搜索变色 show
                if (!StringUtils.isEmpty(item.getTitle()) && !StringUtils.isEmpty(inputKey) && item.getTitle().contains(inputKey)){
                    // Only the first match is colored: title "Central Park East" with key "Park"
                    // gives start 8 and a span from 8 to 12.
                    int StrStart = item.getTitle().indexOf(inputKey);
                    SpannableStringBuilder style = new SpannableStringBuilder(item.getTitle());
                    ForegroundColorSpan blueSpan = new ForegroundColorSpan(Color.parseColor("#FF1866FE"));
                    style.setSpan(blueSpan, StrStart, StrStart + inputKey.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.tvName.setText(style);
                }else {
                    // Plain text replaces any span left from this holder's previous bind.
                    holder.tvName.setText(item.getTitle());
                }
            }
            //拼接地址
            String addr="";
            // Province is non-empty here, so the address never starts with a hyphen; province A,
            // city B, street C and no district give "A-B-C".
            if (!StringUtils.isEmpty(item.getProvince())){
                addr+=item.getProvince();
            }
            if (!StringUtils.isEmpty(item.getCity())){
                addr+="-"+item.getCity();
            }
            if (!StringUtils.isEmpty(item.getDistrict())){
                addr+="-"+item.getDistrict();
            }
            if (!StringUtils.isEmpty(item.getStreet())){
                addr+="-"+item.getStreet();
            }
            if (!StringUtils.isEmpty(item.getStreetNumber())){
                addr+="-"+item.getStreetNumber();
            }
            holder.tvAddr.setText(addr);
            // Captures this bind's item, so the click reports the bean shown in the row.
            holder.llAddr.setOnClickListener(v -> {
                mOnItemClickListener.onClick(item);
            });
        }else {
            // Hidden items still count in getItemCount, so each position keeps its mList index.
            holder.llAddr.setVisibility(View.GONE);
            layoutParams.height = 0;
            layoutParams.width = 0;
            holder.llAddr.setLayoutParams(layoutParams);
        }

    }


    /**
     * 3,返回要 渲染的xml view数量 mList 的数量
     */
    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    //暴露点击事件
    public interface OnItemClickListener {
        void onClick(AddrBean addr);
    }

    //暴露点击事件的设置接口
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    /**
     * No change notification is sent, so the caller must trigger a rebind to show the new list.
     */
    public void setList(ArrayList<AddrBean>list){
        this.mList=list;
    }
    public void setInputKey(String key){
        this.inputKey=key;
    }
    public void setAllBlack(boolean allBlack){
        isAllBlack=allBlack;
    }

}
