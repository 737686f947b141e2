/*
 * Binds the seven text views of an HQStockAHAdapter.ViewHolder from a row layout and returns an
 * Unbinder that clears them. bind finds each required id through the Finder, casts it to TextView
 * and stores it on the holder. The returned InnerUnbinder keeps the holder until unbind is called;
 * that call nulls all seven fields and drops the holder.
 */
package com.ixletro.app.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.ixletro.app.R;

public class HQStockAHAdapter$ViewHolder$$ViewBinder<T extends HQStockAHAdapter.ViewHolder> implements ViewBinder<T> {
    public Unbinder bind(Finder finder, T target, Object source) {
        InnerUnbinder<T> unbinder = createUnbinder(target);
        // The field name in each description string appears in the error if the layout lacks the
        // id or the view is not a TextView.
        View view = (View) finder.findRequiredView(source, R.id.tv_stock_title, "field 'tvStockTitle'");
        target.tvStockTitle = (TextView) finder.castView(view, R.id.tv_stock_title, "field 'tvStockTitle'");
        view = (View) finder.findRequiredView(source, R.id.tv_stock_code, "field 'tvStockCode'");
        target.tvStockCode = (TextView) finder.castView(view, R.id.tv_stock_code, "field 'tvStockCode'");
        view = (View) finder.findRequiredView(source, R.id.tv_a_gu, "field 'tvAGu'");
        target.tvAGu = (TextView) finder.castView(view, R.id.tv_a_gu, "field 'tvAGu'");
        view = (View) finder.findRequiredView(source, R.id.tv_zhangfu1, "field 'tvZhangfu1'");
        target.tvZhangfu1 = (TextView) finder.castView(view, R.id.tv_zhangfu1, "field 'tvZhangfu1'");
        view = (View) finder.findRequiredView(source, R.id.tv_h_gu, "field 'tvHGu'");
        target.tvHGu = (TextView) finder.castView(view, R.id.tv_h_gu, "field 'tvHGu'");
        view = (View) finder.findRequiredView(source, R.id.tv_zhangfu2, "field 'tvZhangfu2'");
        target.tvZhangfu2 = (TextView) finder.castView(view, R.id.tv_zhangfu2, "field 'tvZhangfu2'");
        view = (View) finder.findRequiredView(source, R.id.tv_yijia, "field 'tvYijia'");
        target.tvYijia = (TextView) finder.castView(view, R.id.tv_yijia, "field 'tvYijia'");
        return unbinder;
    }

    /**
     * Protected so that a subclass binder can supply an unbinder that also clears fields added by
     * a subclass holder.
     */
    protected InnerUnbinder<T> createUnbinder(T target) {
        return new InnerUnbinder<>(target);
    }

    protected static class InnerUnbinder<T extends HQStockAHAdapter.ViewHolder> implements Unbinder {
        private T target;

        protected InnerUnbinder(T target) {
            this.target = target;
        }

        /**
         * Nulling the target after the reset makes a second unbind call throw "Bindings already
         * cleared." instead of acting twice.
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
         * Must list the same fields that bind assigns, so the holder keeps no view references
         * after unbinding.
         */
        protected void unbind(T target) {
            target.tvStockTitle = null;
            target.tvStockCode = null;
            target.tvAGu = null;
            target.tvZhangfu1 = null;
            target.tvHGu = null;
            target.tvZhangfu2 = null;
            target.tvYijia = null;
        }
    }
}
