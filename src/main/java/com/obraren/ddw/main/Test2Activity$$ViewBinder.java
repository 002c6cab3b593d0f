/*
 * Binds Test2Activity's fields to views looked up by id in the given source, and sends clicks on
 * the two login buttons to its onClick; unbind clears the same five fields. findRequiredView fails
 * when an id is missing from the layout, and the description strings name the field in that error.
 */
package com.obraren.ddw.main;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.obraren.ddw.R;

public class Test2Activity$$ViewBinder<T extends Test2Activity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tvName, "field 'tvName'");
    target.tvName = finder.castView(view, R.id.tvName, "field 'tvName'");
    view = finder.findRequiredView(source, R.id.titleN, "field 'titleN'");
    target.titleN = finder.castView(view, R.id.titleN, "field 'titleN'");
    view = finder.findRequiredView(source, R.id.qq_login, "field 'qqLogin' and method 'onClick'");
    target.qqLogin = finder.castView(view, R.id.qq_login, "field 'qqLogin'");
    // The debouncing listener drops further clicks that arrive before the current one is handled,
    // so a double tap triggers onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.wx_login, "field 'wxLogin' and method 'onClick'");
    target.wxLogin = finder.castView(view, R.id.wx_login, "field 'wxLogin'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.imageView, "field 'imageView'");
    target.imageView = finder.castView(view, R.id.imageView, "field 'imageView'");
  }

  @Override public void unbind(T target) {
    target.tvName = null;
    target.titleN = null;
    target.qqLogin = null;
    target.wxLogin = null;
    target.imageView = null;
  }
}
