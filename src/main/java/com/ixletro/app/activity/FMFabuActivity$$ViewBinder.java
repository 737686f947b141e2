/*
 * Binds FMFabuActivity's four annotated view fields to views found by id in the given source, and
 * returns an unbinder that sets them back to null. bind fills the fields one after another and
 * returns an InnerUnbinder holding the target. findRequiredView fails if an id is absent from the
 * source.
 */
package com.ixletro.app.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.ixletro.app.R;

public class FMFabuActivity$$ViewBinder<T extends FMFabuActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.iv_back, "field 'ivBack'");
    target.ivBack = (ImageView) finder.castView(view, R.id.iv_back, "field 'ivBack'");
    view = finder.findRequiredView(source, R.id.et_title, "field 'etTitle'");
    target.etTitle = (EditText) finder.castView(view, R.id.et_title, "field 'etTitle'");
    view = finder.findRequiredView(source, R.id.et_price, "field 'etPrice'");
    target.etPrice = (EditText) finder.castView(view, R.id.et_price, "field 'etPrice'");
    view = finder.findRequiredView(source, R.id.tv_pub, "field 'tvPub'");
    target.tvPub = (TextView) finder.castView(view, R.id.tv_pub, "field 'tvPub'");
    return unbinder;
  }

  /**
   * Protected so that a subclass binder can return an unbinder that also clears extra fields.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends FMFabuActivity> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    /**
     * Single use: the target is cleared after the first call, so a second call throws instead of
     * nulling the fields again.
     */
    @Override
    public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.ivBack = null;
      target.etTitle = null;
      target.etPrice = null;
      target.tvPub = null;
    }
  }
}
