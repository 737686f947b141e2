/*
 * Binds the seven views of a FunctionFaxianAdapter.ViewHolder from a row layout and returns an
 * Unbinder that clears them again. bind looks up each id through the Finder, casts the typed
 * fields and stores them on the target. The three divider fields are plain View, so they need no
 * cast. The returned InnerUnbinder keeps the target until unbind is called, and that call nulls
 * the fields.
 */
package com.ixletro.app.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.ixletro.app.R;

public class FunctionFaxianAdapter$ViewHolder$$ViewBinder<T extends FunctionFaxianAdapter.ViewHolder> implements ViewBinder<T> {
    public Unbinder bind(Finder finder, T target, Object source) {
        InnerUnbinder<T> unbinder = createUnbinder(target);
        // Each description string names the target field, so a layout that lacks the id fails with
        // a message naming the field that could not be bound.
        View view = (View) finder.findRequiredView(source, R.id.div_top1, "field 'divTop1'");
        target.divTop1 = view;
        view = (View) finder.findRequiredView(source, R.id.div_top2, "field 'divTop2'");
        target.divTop2 = view;
        view = (View) finder.findRequiredView(source, R.id.iv_func, "field 'ivFunc'");
        target.ivFunc = (ImageView) finder.castView(view, R.id.iv_func, "field 'ivFunc'");
        view = (View) finder.findRequiredView(source, R.id.tv_FunktionName, "field 'tvFunktionName'");
        target.tvFunktionName = (TextView) finder.castView(view, R.id.tv_FunktionName, "field 'tvFunktionName'");
        view = (View) finder.findRequiredView(source, R.id.tv_jianjie, "field 'tvJianjie'");
        target.tvJianjie = (TextView) finder.castView(view, R.id.tv_jianjie, "field 'tvJianjie'");
        view = (View) finder.findRequiredView(source, R.id.ll_func, "field 'rlFunc'");
        target.rlFunc = (RelativeLayout) finder.castView(view, R.id.ll_func, "field 'rlFunc'");
        view = (View) finder.findRequiredView(source, R.id.div_bottom, "field 'divBottom'");
        target.divBottom = view;
        return unbinder;
    }

    /**
     * Protected so that a subclass binder can return an unbinder that also clears its own fields.
     */
    protected InnerUnbinder<T> createUnbinder(T target) {
        return new InnerUnbinder<>(target);
    }

    protected static class InnerUnbinder<T extends FunctionFaxianAdapter.ViewHolder> implements Unbinder {
        private T target;

        protected InnerUnbinder(T target) {
            this.target = target;
        }

        /**
         * The target is nulled after its fields are reset, so a second unbind call throws instead
         * of running twice.
         */
        public final void unbind() {
            if (this.target == null) {
                throw new IllegalStateException("Bindings already cleared.");
            } else {
                this.unbind(this.target);
                this.target = null;
            }
        }

        /**
         * This list must match the fields set in bind, or some view references stay on the holder
         * after unbinding.
         */
        protected void unbind(T target) {
            target.divTop1 = null;
            target.divTop2 = null;
            target.ivFunc = null;
            target.tvFunktionName = null;
            target.tvJianjie = null;
            target.rlFunc = null;
            target.divBottom = null;
        }
    }
}
