/*
 * Connects a News7x24UI fragment to its inflated layout: bind looks up the required XListView by
 * id, stores it in the target's lv7x24 field and returns an unbinder that later nulls that field.
 */
package com.ixletro.app.fragment.hangqing_ui;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.ixletro.app.R;

import me.maxwin.view.xlistview.XListView;

// Generated code from Butter Knife. Do not modify!
public class News7x24UI$$ViewBinder<T extends News7x24UI> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    Unbinder unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.lv_jindian_7x24, "field 'lv7x24'");
    target.lv7x24 = finder.castView(view, R.id.lv_jindian_7x24, "field 'lv7x24'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends News7x24UI> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // Setting target to null after the first unbind makes the unbinder one-shot, so a second
      // unbind call throws instead of passing silently.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.lv7x24 = null;
    }
  }
}
