/*
 * Connects PushSettingActivity's nine view fields (three labels, three recommendation labels and
 * three switches) to their layout views through Butter Knife. bind looks up each id as a required
 * view, casts it to the field's type and assigns it on the target. It returns an unbinder that
 * later sets the same fields to null. createUnbinder is the hook that supplies that unbinder.
 */
package com.ixletro.app.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.ixletro.app.R;

import me.maxwin.view.switchbutton.SwitchButton;

public class PushSettingActivity$$ViewBinder<T extends PushSettingActivity> implements ViewBinder<T> {
  /**
   * The string passed with each lookup names the field, for use in the error Butter Knife raises
   * when a required view is missing. Every id bound here must also be cleared in
   * InnerUnbinder.unbind.
   */
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.tv_channel1, "field 'tvChannel1'");
    target.tvChannel1 = finder.castView(view, R.id.tv_channel1, "field 'tvChannel1'");
    view = finder.findRequiredView(source, R.id.tv_channel_dealft1, "field 'tvChannelDealft1'");
    target.tvChannelDealft1 = finder.castView(view, R.id.tv_channel_dealft1, "field 'tvChannelDealft1'");
    view = finder.findRequiredView(source, R.id.sb1, "field 'sb1'");
    target.sb1 = finder.castView(view, R.id.sb1, "field 'sb1'");
    view = finder.findRequiredView(source, R.id.tv_channel2, "field 'tvChannel2'");
    target.tvChannel2 = finder.castView(view, R.id.tv_channel2, "field 'tvChannel2'");
    view = finder.findRequiredView(source, R.id.tv_channel_dealft2, "field 'tvChannelDealft2'");
    target.tvChannelDealft2 = finder.castView(view, R.id.tv_channel_dealft2, "field 'tvChannelDealft2'");
    view = finder.findRequiredView(source, R.id.sb2, "field 'sb2'");
    target.sb2 = finder.castView(view, R.id.sb2, "field 'sb2'");
    view = finder.findRequiredView(source, R.id.tv_channel3, "field 'tvChannel3'");
    target.tvChannel3 = finder.castView(view, R.id.tv_channel3, "field 'tvChannel3'");
    view = finder.findRequiredView(source, R.id.tv_channel_dealft3, "field 'tvChannelDealft3'");
    target.tvChannelDealft3 = finder.castView(view, R.id.tv_channel_dealft3, "field 'tvChannelDealft3'");
    view = finder.findRequiredView(source, R.id.sb3, "field 'sb3'");
    target.sb3 = finder.castView(view, R.id.sb3, "field 'sb3'");
    return unbinder;
  }

  /** Creates the unbinder for the target. */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  /** Clears the bound views. Created by the default implementation of {@link #createUnbinder}. */
  protected static class InnerUnbinder<T extends PushSettingActivity> implements Unbinder {
    /**
     * Set to null once unbinding finishes, which marks the bindings as cleared.
     */
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    /**
     * A second call throws IllegalStateException. The target reference is dropped only after the
     * fields are nulled.
     */
    @Override public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Clears exactly the fields that bind assigned; a field added to bind needs a matching line
     * here.
     */
    protected void unbind(T target) {
      target.tvChannel1 = null;
      target.tvChannelDealft1 = null;
      target.sb1 = null;
      target.tvChannel2 = null;
      target.tvChannelDealft2 = null;
      target.sb2 = null;
      target.tvChannel3 = null;
      target.tvChannelDealft3 = null;
      target.sb3 = null;
    }
  }
}
