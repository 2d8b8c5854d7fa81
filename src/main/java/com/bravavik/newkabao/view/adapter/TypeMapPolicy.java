/*
 * Two-way mapping between ItemViewFactory instances and integer view types.
 */
package com.bravavik.newkabao.view.adapter;

public interface TypeMapPolicy {

  int toType(ItemViewFactory item);

  ItemViewFactory toItemView(int type);
}
