/*
 * Wires the four views of one sector grid cell into its holder and clears them again. bind looks
 * up each view by id in the source and casts it into the matching holder field. It then returns an
 * unbinder that holds the target until unbind is called once.
 */
package com.ixletro.app.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.ixletro.app.R;

public class HQStockBanKuaiAdapter$BanKuaiAdapter$ViewHolder$$ViewBinder<T extends HQStockBanKuaiAdapter.BanKuaiAdapter.ViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails with an error naming the field when the id is absent. So the inflated
    // cell layout must contain all four ids.
    view = finder.findRequiredView(source, R.id.tv_bankuai_name, "field 'tvBankuaiName'");
    target.tvBankuaiName = finder.castView(view, R.id.tv_bankuai_name, "field 'tvBankuaiName'");
    view = finder.findRequiredView(source, R.id.tv_bankuai_zhangdiefu, "field 'tvBankuaiZhangdiefu'");
    target.tvBankuaiZhangdiefu = finder.castView(view, R.id.tv_bankuai_zhangdiefu, "field 'tvBankuaiZhangdiefu'");
    view = finder.findRequiredView(source, R.id.tv_zhangdie_stock, "field 'tvZhangdieStock'");
    target.tvZhangdieStock = finder.castView(view, R.id.tv_zhangdie_stock, "field 'tvZhangdieStock'");
    view = finder.findRequiredView(source, R.id.ll_bankuai, "field 'llBankuai'");
    target.llBankuai = finder.castView(view, R.id.ll_bankuai, "field 'llBankuai'");
    return unbinder;
  }

  /**
   * Overridable so a subclass can return its own unbinder that also clears extra fields.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends HQStockBanKuaiAdapter.BanKuaiAdapter.ViewHolder> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // The target is nulled after clearing, so a second unbind call throws instead of touching
      // the holder again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.tvBankuaiName = null;
      target.tvBankuaiZhangdiefu = null;
      target.tvZhangdieStock = null;
      target.llBankuai = null;
    }
  }
}
