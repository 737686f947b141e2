/*
 * Binds the one XListView of a JinDianUI layout into lvJindian and returns an Unbinder that sets
 * it back to null. The lookup is required, so a missing id fails at bind time. The unbinder drops
 * its target after the first unbind and throws on any later call.
 */
package com.ixletro.app.fragment.hangqing_ui;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.ixletro.app.R;

import me.maxwin.view.xlistview.XListView;

public class JinDianUI$$ViewBinder<T extends JinDianUI> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.lv_jindian_7x24, "field 'lvJindian'");
    target.lvJindian = finder.castView(view, R.id.lv_jindian_7x24, "field 'lvJindian'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends JinDianUI> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Reached only through the final unbind above, after its already-cleared check.
     */
    protected void unbind(T target) {
      target.lvJindian = null;
    }
  }
}
