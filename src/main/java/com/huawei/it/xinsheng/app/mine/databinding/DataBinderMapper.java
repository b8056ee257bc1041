/*
 * Maps layout ids and view tags to data-binding objects, but every switch here has no cases, so
 * both getDataBinder overloads always return null and getLayoutId always returns 0, including for
 * a null tag. Binding-resource ids turn into names through a one-entry key table.
 */
package com.huawei.it.xinsheng.app.mine.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;

import small.databinding.DataBinderMappable;

class DataBinderMapper implements DataBinderMappable {
  final static int TARGET_MIN_SDK = 16;

  public DataBinderMapper() {
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    switch(layoutId) {
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] view, int layoutId) {
    switch(layoutId) {
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    switch((tag).hashCode()) {
    }
    return 0;
  }

  private static class InnerBrLookup {
    static String[] sKeys = new String[]{
      "_all"};
  }

  @Override
  public String convertBrIdToString(int id) {
    // Only id 0 falls in range and gives "_all"; any negative or larger id returns null.
    if (id < 0 || id >= InnerBrLookup.sKeys.length) {
        return null;
    }
    return InnerBrLookup.sKeys[id];
  }
}
