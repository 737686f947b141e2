/*
 * Fills the five view fields of HQStockRankAdapter.ViewHolder from a row view and returns an
 * Unbinder that clears them again. bind looks up each id in source through the Finder, casts the
 * found view to the field's type and assigns it. The returned unbinder later sets the same five
 * fields back to null, and it can be used only once.
 */
package com.ixletro.app.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.ixletro.app.R;

public class HQStockRankAdapter$ViewHolder$$ViewBinder<T extends HQStockRankAdapter.ViewHolder> implements ViewBinder<T> {
  /**
   * Every field here is required. The quoted description names the field in the error the Finder
   * raises when the id is missing from source, so a layout that lacks any of these five ids cannot
   * be bound.
   */
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.tv_stock_title, "field 'tvStockTitle'");
    target.tvStockTitle = finder.castView(view, R.id.tv_stock_title, "field 'tvStockTitle'");
    view = finder.findRequiredView(source, R.id.tv_stock_code, "field 'tvStockCode'");
    target.tvStockCode = finder.castView(view, R.id.tv_stock_code, "field 'tvStockCode'");
    view = finder.findRequiredView(source, R.id.tv_stock_price, "field 'tvStockPrice'");
    target.tvStockPrice = finder.castView(view, R.id.tv_stock_price, "field 'tvStockPrice'");
    view = finder.findRequiredView(source, R.id.tv_stock_zhanfu, "field 'tvStockZhanfu'");
    target.tvStockZhanfu = finder.castView(view, R.id.tv_stock_zhanfu, "field 'tvStockZhanfu'");
    view = finder.findRequiredView(source, R.id.ll_zixuan, "field 'llZixuan'");
    target.llZixuan = finder.castView(view, R.id.ll_zixuan, "field 'llZixuan'");
    return unbinder;
  }

  /**
   * bind gets its Unbinder only through this method, so overriding it changes what bind returns.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends HQStockRankAdapter.ViewHolder> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    /**
     * target is cleared after the first call, so a second unbind throws instead of clearing the
     * fields twice.
     */
    @Override public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.tvStockTitle = null;
      target.tvStockCode = null;
      target.tvStockPrice = null;
      target.tvStockZhanfu = null;
      target.llZixuan = null;
    }
  }
}
