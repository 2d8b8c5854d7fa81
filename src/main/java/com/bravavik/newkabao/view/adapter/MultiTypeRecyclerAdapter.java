/*
 * Adapter that shows a list of ItemViewFactory rows, each supplying its own view creation and
 * binding. View types come from a TypeMapPolicy. The default policy gives each row class one type
 * number, in the order classes are first seen, and keeps that first row as the prototype whose
 * onCreateViewHolder builds holders for the type. singleData and appendSingData build rows
 * reflectively from a model list through a (context, model) constructor on the cell class. Binding
 * records the row's position, applies optional margins, then calls the row's own onBindViewHolder
 * with its stored context and data.
 */
package com.bravavik.newkabao.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

/**
 * 多类型列表适配器：每一行是一个 ItemViewFactory；默认每个单元格类一种视图类型，
 * 也可用 TypeMapPolicy 指定
 */
public class MultiTypeRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final ArrayList<ItemViewFactory> items = new ArrayList<>();
    /**
     * Rows A, B and A2 of classes X, Y and X map to types 0, 1 and 0, and type 0 holders are
     * created through A. The types list is never cleared, so after setData the prototype is still
     * the first X ever seen. Its data, not that of the row being shown, is what onCreateViewHolder
     * sees.
     */
    private TypeMapPolicy typeMapPolicy = new TypeMapPolicy() {
        private final List<ItemViewFactory> types = new ArrayList<>();

        @Override
        public int toType(ItemViewFactory item) {
            for (int i = 0; i < types.size(); i++) {
                if (types.get(i).getClass() == item.getClass()) {
                    return i;
                }
            }
            types.add(item);
            return types.size() - 1;
        }

        @Override
        public ItemViewFactory toItemView(int type) {
            return types.get(type);
        }
    };

    /**
     * A custom policy must return, from toItemView, a row able to create holders for every number
     * its toType returns.
     */
    public void setTypeMapPolicy(TypeMapPolicy typeMapPolicy) {
        this.typeMapPolicy = typeMapPolicy;
    }

    public void setData(ArrayList<ItemViewFactory> data) {
        // Clearing before appendData means one notifyDataSetChanged covers both the removal and
        // the new rows.
        items.clear();
        appendData(data);
    }

    public void appendData(ArrayList<ItemViewFactory> data) {
        // A null list adds nothing but still triggers a full refresh.
        if (data != null) {
            for (ItemViewFactory item : data) {
                // The back reference lets a row report the list size through getItemCount.
                item.adapter = this;
                items.add(item);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * 用同一种单元格展示整个列表（替换原有数据），单元格需有 (Context, 数据) 构造方法
     */
    public <T> void singleData(Context context, Class<? extends ItemViewFactory> cellClass, Class<T> modelClass, List<T> list) {
        // Passing null margins leaves each row's layout margins as the holder already has them.
        setData(createCells(context, cellClass, modelClass, list, null));
    }

    /**
     * 追加同一种单元格，四个参数为每行的左、上、右、下外边距（像素）
     */
    public <T> void appendSingData(Context context, Class<? extends ItemViewFactory> cellClass, Class<T> modelClass, List<T> list,
                                   int left, int top, int right, int bottom) {
        appendData(createCells(context, cellClass, modelClass, list, new int[]{left, top, right, bottom}));
    }

    private <T> ArrayList<ItemViewFactory> createCells(Context context, Class<? extends ItemViewFactory> cellClass, Class<T> modelClass,
                                                       List<T> list, int[] margins) {
        ArrayList<ItemViewFactory> cells = new ArrayList<>();
        // A null model list yields no rows, so singleData then empties the adapter.
        if (list == null) {
            return cells;
        }
        try {
            // The constructor is looked up once and reused for every model. setAccessible allows
            // constructors that are not public.
            Constructor<? extends ItemViewFactory> constructor = findConstructor(cellClass, context, modelClass);
            constructor.setAccessible(true);
            for (T model : list) {
                ItemViewFactory cell = constructor.newInstance(context, model);
                // All rows built in one call share the same margins array.
                cell.margins = margins;
                cells.add(cell);
            }
        } catch (ReflectiveOperationException e) {
            // Reflection failures, including a missing constructor or one that throws, become an
            // IllegalArgumentException naming the cell class and the model type.
            throw new IllegalArgumentException("cell " + cellClass.getName() + " needs a (Context, " + modelClass.getSimpleName() + ") constructor", e);
        }
        return cells;
    }

    /**
     * 第一个参数可为 Context、Activity 等，取能接收传入 context 的构造方法
     */
    private static Constructor<? extends ItemViewFactory> findConstructor(Class<? extends ItemViewFactory> cellClass, Context context,
                                                                          Class<?> modelClass) throws NoSuchMethodException {
        for (Constructor<?> c : cellClass.getDeclaredConstructors()) {
            Class<?>[] params = c.getParameterTypes();
            // The first parameter must accept the given context object, so
            // LoginBrandCell(LoginActivity, ...) matches only when the context passed is a
            // LoginActivity. The second parameter must be modelClass or a supertype of it. The
            // first fitting constructor found is used.
            if (params.length == 2 && params[0].isInstance(context) && params[1].isAssignableFrom(modelClass)) {
                return (Constructor<? extends ItemViewFactory>) c;
            }
        }
        throw new NoSuchMethodException(cellClass.getName());
    }

    @Override
    public int getItemViewType(int position) {
        return typeMapPolicy.toType(items.get(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The holder is built by the type's prototype row, not necessarily the row about to be
        // bound, using the parent's context.
        return typeMapPolicy.toItemView(viewType).onCreateViewHolder(parent.getContext(), parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemViewFactory item = items.get(position);
        // The position is set before binding so the row can read it during onBindViewHolder.
        item.mPosition = position;
        // Margins are applied only when the layout params support them, and on every bind so that
        // a recycled view takes this row's margins.
        if (item.margins != null && holder.itemView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams())
                    .setMargins(item.margins[0], item.margins[1], item.margins[2], item.margins[3]);
        }
        // Passes the row's stored context and data rather than anything from the holder.
        item.onBindViewHolder(item.context, holder, item.data);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
