/*
 * Shows address search history as a list of strings, one TextView per entry, and passes the
 * clicked entry's text to an OnItemClickListener. The list and the listener are both set after
 * construction. setList only stores the reference, so the caller must refresh the adapter after
 * changing the list.
 */
package com.bravavik.newkabao.view.adapter.taxi;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravavik.newkabao.R;

import java.util.List;

/**
 * 地址搜索历史：每行是一次搜索的文字，点击交回该文字
 */
public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.ViewHolder> {

    private Context mContext;
    private List<String> mList;
    private OnItemClickListener mOnItemClickListener;

    public HistoryAdapter(Context mContext) {
        this.mContext = mContext;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with the parent and attachToRoot false gives the row the parent's layout
        // params while leaving the adding of the view to RecyclerView.
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_history, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The text is captured on each bind, so a recycled holder's new click handler hands back
        // the entry it now shows.
        final String item = mList.get(position);
        holder.tvHistory.setText(item);
        holder.tvHistory.setOnClickListener(v -> {
            // The listener is read at click time, so setting it after binding still works, and
            // clicks are ignored while it is null.
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onClick(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so nothing is bound before setList is called.
        return mList == null ? 0 : mList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvHistory;

        ViewHolder(View itemView) {
            super(itemView);
            tvHistory = itemView.findViewById(R.id.tv_history);
        }
    }

    public interface OnItemClickListener {
        void onClick(String data);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public void setList(List<String> list) {
        this.mList = list;
    }
}
