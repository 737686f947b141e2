/*
 * Binds the fragment's radio group and five radio buttons to its fields, and sends clicks on those
 * five buttons to the fragment's onClick. bind looks up each view by id in source, casts it into
 * the matching field, stores the clickable ones in an unbinder and attaches a debouncing click
 * listener to each. InnerUnbinder keeps those views so that unbind can detach their listeners and
 * clear the fields. unbind works once per binding; a second call throws.
 */
package com.ixletro.app.fragment;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.ixletro.app.R;

public class SuberHangqingFragment$$ViewBinder<T extends SuberHangqingFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // The unbinder is created first so that each view can be recorded in it as soon as that view
    // is bound.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails when the id is absent from source. The description string names the
    // field and method in that error.
    view = finder.findRequiredView(source, R.id.radio_zixuan, "field 'radioZixuan' and method 'onClick'");
    target.radioZixuan = finder.castView(view, R.id.radio_zixuan, "field 'radioZixuan'");
    unbinder.radioZixuanView = view;
    // Butter Knife's debouncing listener drops further clicks that arrive before the previous one
    // has been handled, so quick repeated taps reach onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.radio_hushen, "field 'radioHushen' and method 'onClick'");
    target.radioHushen = finder.castView(view, R.id.radio_hushen, "field 'radioHushen'");
    unbinder.radioHushenView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.radio_yaowen, "field 'radioYaowen' and method 'onClick'");
    target.radioYaowen = finder.castView(view, R.id.radio_yaowen, "field 'radioYaowen'");
    unbinder.radioYaowenView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.radio_jindian, "field 'radioJindian' and method 'onClick'");
    target.radioJindian = finder.castView(view, R.id.radio_jindian, "field 'radioJindian'");
    unbinder.radioJindianView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.radio_24, "field 'radio24' and method 'onClick'");
    target.radio24 = finder.castView(view, R.id.radio_24, "field 'radio24'");
    unbinder.radio24View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // radioHangqing gets no listener and has no slot in the unbinder, so unbind only clears its
    // field.
    view = finder.findRequiredView(source, R.id.radioHangqing, "field 'radioHangqing'");
    target.radioHangqing = finder.castView(view, R.id.radioHangqing, "field 'radioHangqing'");
    return unbinder;
  }

  /**
   * This protected hook lets a subclass binder supply its own InnerUnbinder subtype.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends SuberHangqingFragment> implements Unbinder {
    View radioZixuanView;
    private T target;
    View radioHushenView;
    View radioYaowenView;
    View radioJindianView;
    View radio24View;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // target is set to null after unbinding, which makes a second call fail here instead of
      // clearing fields again.
      if (this.target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(this.target);
      this.target = null;
    }

    /**
     * Each listener is removed before its field is cleared. This relies on bind having filled in
     * all five stored views.
     */
    protected void unbind(T target) {
      radioZixuanView.setOnClickListener(null);
      target.radioZixuan = null;
      radioHushenView.setOnClickListener(null);
      target.radioHushen = null;
      radioYaowenView.setOnClickListener(null);
      target.radioYaowen = null;
      radioJindianView.setOnClickListener(null);
      target.radioJindian = null;
      radio24View.setOnClickListener(null);
      target.radio24 = null;
      target.radioHangqing = null;
    }
  }
}
