/*
 * Wires the five views of a market index row into its holder and clears them again. bind looks up
 * each view by id in the source and casts it into the matching holder field. It then returns an
 * unbinder that keeps the target until its single unbind call.
 */
package com.ixletro.app.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.ixletro.app.R;

public class HQStockIndexAdapter$ViewHolder$$ViewBinder<T extends HQStockIndexAdapter.ViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails with an error naming the field when the id is missing, so the row
    // layout must contain all five ids.
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tvName'");
    target.tvName = finder.castView(view, R.id.tv_name, "field 'tvName'");
    view = finder.findRequiredView(source, R.id.tv_index_num, "field 'tvIndexNum'");
    target.tvIndexNum = finder.castView(view, R.id.tv_index_num, "field 'tvIndexNum'");
    view = finder.findRequiredView(source, R.id.tv_index_change_num, "field 'tvIndexChangeNum'");
    target.tvIndexChangeNum = finder.castView(view, R.id.tv_index_change_num, "field 'tvIndexChangeNum'");
    view = finder.findRequiredView(source, R.id.tv_index_change_percent, "field 'tvIndexChangePercent'");
    target.tvIndexChangePercent = finder.castView(view, R.id.tv_index_change_percent, "field 'tvIndexChangePercent'");
    view = finder.findRequiredView(source, R.id.ll_market, "field 'llMarket'");
    target.llMarket = finder.castView(view, R.id.ll_market, "field 'llMarket'");
    return unbinder;
  }

  /**
   * Overridable so a subclass can supply an unbinder that also clears its own extra fields.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends HQStockIndexAdapter.ViewHolder> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // The target is cleared after the fields are nulled, so any repeated unbind call throws
      // rather than running twice.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Releases every view reference so the holder no longer keeps the row's views.
     */
    protected void unbind(T target) {
      target.tvName = null;
      target.tvIndexNum = null;
      target.tvIndexChangeNum = null;
      target.tvIndexChangePercent = null;
      target.llMarket = null;
    }
  }
}
