/*
 * Binds the three fields of ZhanJiZhiboAdapter.ViewHolder to views by id through Butter Knife.
 * bind finds each required view in the source, casts it into the holder and returns an unbinder
 * that later nulls the same three fields. unbind may run only once; a second call throws
 * IllegalStateException.
 */
package com.ixletro.app.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.ixletro.app.R;

import me.maxwin.view.MyTextView;

/**
 * Generated code from Butter Knife. Do not modify!
 */
public class ZhanJiZhiboAdapter$ViewHolder$$ViewBinder<T extends ZhanJiZhiboAdapter.ViewHolder> implements ViewBinder<T> {
  /**
   * Each quoted string names the field for Finder's error message when the view is missing or has
   * the wrong type.
   */
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.iv_zhanfu, "field 'ivZhanfu'");
    target.ivZhanfu = finder.castView(view, R.id.iv_zhanfu, "field 'ivZhanfu'");
    view = finder.findRequiredView(source, R.id.tv_zhanfFu, "field 'tvZhanfFu'");
    target.tvZhanfFu = finder.castView(view, R.id.tv_zhanfFu, "field 'tvZhanfFu'");
    view = finder.findRequiredView(source, R.id.tv_text, "field 'tvText'");
    target.tvText = finder.castView(view, R.id.tv_text, "field 'tvText'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends ZhanJiZhiboAdapter.ViewHolder> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // target is nulled after the first unbind, and that is what makes this check reject a repeat
      // call.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Because it is protected, a subclass can override it to clear extra fields as well.
     */
    protected void unbind(T target) {
      target.ivZhanfu = null;
      target.tvZhanfFu = null;
      target.tvText = null;
    }
  }
}
