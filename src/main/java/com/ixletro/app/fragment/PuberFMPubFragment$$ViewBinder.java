/*
 * Binds each view field of a PuberFMPubFragment to its view in the layout, and returns an unbinder
 * that later clears those same fields. bind looks up every required id in the source, casts the
 * view to the field's declared type and assigns it straight into the target. The returned
 * InnerUnbinder keeps the target until unbind is called once. A second unbind call throws.
 */
package com.ixletro.app.fragment;

import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.ixletro.app.R;

public class PuberFMPubFragment$$ViewBinder<T extends PuberFMPubFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // The unbinder is created first so it holds the target for later clearing, and subclasses can
    // override createUnbinder to supply their own unbinder.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails if the id is absent from the source; the description string names the
    // field in that failure message.
    view = finder.findRequiredView(source, R.id.iv_record_anim, "field 'ivRecordAnim'");
    // castView converts the found view to the field's type, so a layout whose view has a different
    // type fails here at bind time.
    target.ivRecordAnim = finder.castView(view, R.id.iv_record_anim, "field 'ivRecordAnim'");
    view = finder.findRequiredView(source, R.id.record_timer, "field 'recordTimer'");
    target.recordTimer = finder.castView(view, R.id.record_timer, "field 'recordTimer'");
    view = finder.findRequiredView(source, R.id.iv_record_start, "field 'ivRecordStart'");
    target.ivRecordStart = finder.castView(view, R.id.iv_record_start, "field 'ivRecordStart'");
    view = finder.findRequiredView(source, R.id.ll_record_start, "field 'llRecordStart'");
    target.llRecordStart = finder.castView(view, R.id.ll_record_start, "field 'llRecordStart'");
    view = finder.findRequiredView(source, R.id.iv_play, "field 'ivPlay'");
    target.ivPlay = finder.castView(view, R.id.iv_play, "field 'ivPlay'");
    view = finder.findRequiredView(source, R.id.tv_play, "field 'tvPlay'");
    target.tvPlay = finder.castView(view, R.id.tv_play, "field 'tvPlay'");
    view = finder.findRequiredView(source, R.id.tv_playedLen, "field 'tvPlayedLen'");
    target.tvPlayedLen = finder.castView(view, R.id.tv_playedLen, "field 'tvPlayedLen'");
    view = finder.findRequiredView(source, R.id.sb_recording, "field 'sbRecording'");
    target.sbRecording = finder.castView(view, R.id.sb_recording, "field 'sbRecording'");
    view = finder.findRequiredView(source, R.id.tv_recordingLen, "field 'tvRecordingLen'");
    target.tvRecordingLen = finder.castView(view, R.id.tv_recordingLen, "field 'tvRecordingLen'");
    view = finder.findRequiredView(source, R.id.tv_record_start, "field 'tvRecordStart'");
    target.tvRecordStart = finder.castView(view, R.id.tv_record_start, "field 'tvRecordStart'");
    view = finder.findRequiredView(source, R.id.ll_recording_delete, "field 'llRecordingDelete'");
    target.llRecordingDelete = finder.castView(view, R.id.ll_recording_delete, "field 'llRecordingDelete'");
    view = finder.findRequiredView(source, R.id.ll_record_continue, "field 'llRecordContinue'");
    target.llRecordContinue = finder.castView(view, R.id.ll_record_continue, "field 'llRecordContinue'");
    view = finder.findRequiredView(source, R.id.ll_recording_next, "field 'llRecordingNext'");
    target.llRecordingNext = finder.castView(view, R.id.ll_recording_next, "field 'llRecordingNext'");
    view = finder.findRequiredView(source, R.id.ll_recording_pause, "field 'llRecordingPause'");
    target.llRecordingPause = finder.castView(view, R.id.ll_recording_pause, "field 'llRecordingPause'");
    // Every field from ivRecordAnim to llRecordingPause is assigned before the unbinder is handed
    // back.
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  /**
   * Holds the bound fragment until unbind, so the fields can be nulled without the caller keeping
   * its own reference.
   */
  protected static class InnerUnbinder<T extends PuberFMPubFragment> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A null target means unbind already ran, so repeat calls are rejected rather than silently
      // ignored.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      // Dropping the reference after clearing means the unbinder no longer keeps the fragment
      // reachable.
      target = null;
    }

    /**
     * Must null exactly the fields that bind assigns; a field added to bind but not here would
     * keep its view after unbinding.
     */
    protected void unbind(T target) {
      target.ivRecordAnim = null;
      target.recordTimer = null;
      target.ivRecordStart = null;
      target.llRecordStart = null;
      target.ivPlay = null;
      target.tvPlay = null;
      target.tvPlayedLen = null;
      target.sbRecording = null;
      target.tvRecordingLen = null;
      target.tvRecordStart = null;
      target.llRecordingDelete = null;
      target.llRecordContinue = null;
      target.llRecordingNext = null;
      target.llRecordingPause = null;
    }
  }
}
