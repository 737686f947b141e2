/*
 * Binds FeedFabuActivity's annotated view fields to views found by resource id, and later clears
 * them. bind looks up each required view in the given source, casts it to the field's type and
 * stores it on the target. It then returns an unbinder that holds the target. Calling unbind on
 * that object nulls the same fields once, and a second call fails. Every field written here must
 * exist on the activity with a matching view type.
 */
package com.ixletro.app.activity;

import android.view.View;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.ixletro.app.R;

/**
 * Generic in the activity type, so the same binder serves a subclass of FeedFabuActivity. It
 * writes package-visible fields directly, which is why those fields in the activity are not
 * private.
 */
public class FeedFabuActivity$$ViewBinder<T extends com.ixletro.app.activity.FeedFabuActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // The unbinder is made before any lookup, through an overridable factory, so it captures the
    // target whose fields it will later clear.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView throws if the id is absent from source, naming the field in the message.
    // castView then casts to the field type and throws with the same description on a mismatch. A
    // layout missing any of these 21 views therefore fails at bind time, not later with a null
    // field.
    view = finder.findRequiredView(source, R.id.tv_cancel, "field 'tvCancel'");
    target.tvCancel = finder.castView(view, R.id.tv_cancel, "field 'tvCancel'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.tv_menu, "field 'tvMenu'");
    target.tvMenu = finder.castView(view, R.id.tv_menu, "field 'tvMenu'");
    view = finder.findRequiredView(source, R.id.rl_actionBar, "field 'rlActionBar'");
    target.rlActionBar = finder.castView(view, R.id.rl_actionBar, "field 'rlActionBar'");
    view = finder.findRequiredView(source, R.id.et_text, "field 'etText'");
    target.etText = finder.castView(view, R.id.et_text, "field 'etText'");
    view = finder.findRequiredView(source, R.id.iv_choosepic, "field 'ivChoosepic'");
    target.ivChoosepic = finder.castView(view, R.id.iv_choosepic, "field 'ivChoosepic'");
    view = finder.findRequiredView(source, R.id.iv_choosephoto, "field 'ivChoosephoto'");
    target.ivChoosephoto = finder.castView(view, R.id.iv_choosephoto, "field 'ivChoosephoto'");
    view = finder.findRequiredView(source, R.id.iv_mp3, "field 'ivMp3'");
    target.ivMp3 = finder.castView(view, R.id.iv_mp3, "field 'ivMp3'");
    view = finder.findRequiredView(source, R.id.tv_secret, "field 'tvSecret'");
    target.tvSecret = finder.castView(view, R.id.tv_secret, "field 'tvSecret'");
    view = finder.findRequiredView(source, R.id.chr_timer, "field 'chrTimer'");
    target.chrTimer = finder.castView(view, R.id.chr_timer, "field 'chrTimer'");
    view = finder.findRequiredView(source, R.id.iv_anim, "field 'ivAnim'");
    target.ivAnim = finder.castView(view, R.id.iv_anim, "field 'ivAnim'");
    view = finder.findRequiredView(source, R.id.ll_recording_delete, "field 'llRecordingDelete'");
    target.llRecordingDelete = finder.castView(view, R.id.ll_recording_delete, "field 'llRecordingDelete'");
    view = finder.findRequiredView(source, R.id.iv_recording, "field 'ivRecording'");
    target.ivRecording = finder.castView(view, R.id.iv_recording, "field 'ivRecording'");
    view = finder.findRequiredView(source, R.id.tv_recording, "field 'tvRecording'");
    target.tvRecording = finder.castView(view, R.id.tv_recording, "field 'tvRecording'");
    view = finder.findRequiredView(source, R.id.ll_recording, "field 'llRecording'");
    target.llRecording = finder.castView(view, R.id.ll_recording, "field 'llRecording'");
    view = finder.findRequiredView(source, R.id.iv_recording_listen, "field 'ivRecordingListen'");
    target.ivRecordingListen = finder.castView(view, R.id.iv_recording_listen, "field 'ivRecordingListen'");
    view = finder.findRequiredView(source, R.id.tv_recording_listen, "field 'tvRecordingListen'");
    target.tvRecordingListen = finder.castView(view, R.id.tv_recording_listen, "field 'tvRecordingListen'");
    view = finder.findRequiredView(source, R.id.ll_recording_listen, "field 'llRecordingListen'");
    target.llRecordingListen = finder.castView(view, R.id.ll_recording_listen, "field 'llRecordingListen'");
    view = finder.findRequiredView(source, R.id.ll_recording_all, "field 'llRecordingAll'");
    target.llRecordingAll = finder.castView(view, R.id.ll_recording_all, "field 'llRecordingAll'");
    view = finder.findRequiredView(source, R.id.ll_bottom, "field 'llBottom'");
    target.llBottom = finder.castView(view, R.id.ll_bottom, "field 'llBottom'");
    view = finder.findRequiredView(source, R.id.gridView, "field 'gridView'");
    target.gridView = finder.castView(view, R.id.gridView, "field 'gridView'");
    // All 21 fields are set at this point, and the caller keeps this object to release them.
    return unbinder;
  }

  /**
   * Protected hook: a subclass binder can return its own InnerUnbinder subtype to clear extra
   * fields.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends com.ixletro.app.activity.FeedFabuActivity> implements Unbinder {
    /**
     * Non-null until the first unbind; null marks the bindings as already released.
     */
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second call reaches here with target null and throws instead of silently doing nothing.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      // Cleared after the fields are nulled, so the unbinder no longer keeps the activity
      // reachable and a repeat call is detected.
      target = null;
    }

    /**
     * Nulls exactly the 21 fields assigned in bind. A subclass overriding this still has to clear
     * these, by calling super.
     */
    protected void unbind(T target) {
      target.tvCancel = null;
      target.tvTitle = null;
      target.tvMenu = null;
      target.rlActionBar = null;
      target.etText = null;
      target.ivChoosepic = null;
      target.ivChoosephoto = null;
      target.ivMp3 = null;
      target.tvSecret = null;
      target.chrTimer = null;
      target.ivAnim = null;
      target.llRecordingDelete = null;
      target.ivRecording = null;
      target.tvRecording = null;
      target.llRecording = null;
      target.ivRecordingListen = null;
      target.tvRecordingListen = null;
      target.llRecordingListen = null;
      target.llRecordingAll = null;
      target.llBottom = null;
      target.gridView = null;
    }
  }
}
