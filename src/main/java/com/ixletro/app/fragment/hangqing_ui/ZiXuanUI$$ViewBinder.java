/*
 * Connects a ZiXuanUI to the seven views it uses from an inflated layout. bind looks up each view
 * by id in the source, casts it to the type of the matching field on the target and stores it
 * there. It then returns an unbinder that holds the target and sets the same fields back to null
 * when unbind is called. The unbinder works once, and a second call throws.
 */
package com.ixletro.app.fragment.hangqing_ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.ixletro.app.R;
import com.ixletro.msg.wiget.MyListView;

public class ZiXuanUI$$ViewBinder<T extends ZiXuanUI> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    // The unbinder is created first and keeps a reference to the target, so the fields assigned
    // below can be cleared later.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails with the quoted field description if the id is absent, and castView
    // fails the same way if the view's type does not match the field.
    view = finder.findRequiredView(source, R.id.et_search, "field 'etSearch'");
    target.etSearch = finder.castView(view, R.id.et_search, "field 'etSearch'");
    view = finder.findRequiredView(source, R.id.tv_cancel, "field 'tvCancel'");
    target.tvCancel = finder.castView(view, R.id.tv_cancel, "field 'tvCancel'");
    view = finder.findRequiredView(source, R.id.iv_delete, "field 'ivDelete'");
    target.ivDelete = finder.castView(view, R.id.iv_delete, "field 'ivDelete'");
    view = finder.findRequiredView(source, R.id.ll_search_before, "field 'llSearchBefore'");
    target.llSearchBefore = finder.castView(view, R.id.ll_search_before, "field 'llSearchBefore'");
    view = finder.findRequiredView(source, R.id.ll_stock_title, "field 'llStockTitle'");
    target.llStockTitle = finder.castView(view, R.id.ll_stock_title, "field 'llStockTitle'");
    view = finder.findRequiredView(source, R.id.tv_add_zixuan, "field 'tvAddZixuan'");
    target.tvAddZixuan = finder.castView(view, R.id.tv_add_zixuan, "field 'tvAddZixuan'");
    view = finder.findRequiredView(source, R.id.lv_zixun, "field 'lvZixun'");
    target.lvZixun = finder.castView(view, R.id.lv_zixun, "field 'lvZixun'");
    return unbinder;
  }

  /**
   * Protected so a subclass can return its own unbinder that clears extra fields.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends ZiXuanUI> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // The target is nulled after clearing, so this guard turns a second unbind into an error
      // instead of a silent repeat.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Clears exactly the seven fields that bind assigned.
     */
    protected void unbind(T target) {
      target.etSearch = null;
      target.tvCancel = null;
      target.ivDelete = null;
      target.llSearchBefore = null;
      target.llStockTitle = null;
      target.tvAddZixuan = null;
      target.lvZixun = null;
    }
  }
}
