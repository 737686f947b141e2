/*
 * Wires three views of a HuShenUI layout into the fragment's fields and returns an Unbinder that
 * clears them again. bind finds each view by id in the source, casts it to the field's type and
 * stores it. The returned InnerUnbinder holds the target until its single unbind call.
 */
package com.ixletro.app.fragment.hangqing_ui;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.ixletro.app.R;

import me.maxwin.view.CustomExpandListview;
import me.maxwin.view.HQGridView;

public class HuShenUI$$ViewBinder<T extends HuShenUI> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // Each lookup is required, so a layout without this id fails here, with the quoted field name
    // in the message, instead of leaving the field null.
    view = finder.findRequiredView(source, R.id.gv_stockIndex, "field 'gvStockIndex'");
    target.gvStockIndex = finder.castView(view, R.id.gv_stockIndex, "field 'gvStockIndex'");
    view = finder.findRequiredView(source, R.id.lv_stock_rank, "field 'lvStockRank'");
    target.lvStockRank = finder.castView(view, R.id.lv_stock_rank, "field 'lvStockRank'");
    view = finder.findRequiredView(source, R.id.lv_bankuai_rank, "field 'lvBankuaiRank'");
    target.lvBankuaiRank = finder.castView(view, R.id.lv_bankuai_rank, "field 'lvBankuaiRank'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends HuShenUI> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second call finds target already null and throws, so each unbinder can be used only
      // once.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.gvStockIndex = null;
      target.lvStockRank = null;
      target.lvBankuaiRank = null;
    }
  }
}
