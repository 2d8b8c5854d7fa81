/*
 * Maps every item to view type 0 and returns the last factory passed to toType for any requested
 * type.
 */
package com.bravavik.newkabao.view.adapter;

public class SingleTypeMapPolicy implements TypeMapPolicy {

  private ItemViewFactory item;

  @Override
  public int toType(ItemViewFactory item) {
    this.item = item;
    return 0;
  }

  @Override
  public ItemViewFactory toItemView(int type) {
    return item;
  }


}
