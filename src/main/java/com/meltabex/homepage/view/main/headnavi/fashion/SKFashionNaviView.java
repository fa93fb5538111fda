/*
 * A vertical LinearLayout that keeps a list of SKFashionNaviBodyView sections and fans a listener
 * out to them. getView returns the container itself unless the surgeon takes id "1", in which case
 * the View the surgeon returns is used. setListener likewise defers to the surgeon for id "3".
 */
package com.meltabex.homepage.view.main.headnavi.fashion;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import java.util.ArrayList;
import java.util.List;

import app.home.main.NaviActionListener;

public class SKFashionNaviView extends LinearLayout {
  private static transient ISurgeon $surgeonFlag;

  @NonNull
  private final List<SKFashionNaviBodyView> bodyViews;

  public SKFashionNaviView(@NonNull Context context) {
    super(context);

    setOrientation(LinearLayout.VERTICAL);

    bodyViews = new ArrayList<>();
  }

  public View getView() {
    ISurgeon surgeon = $surgeonFlag;
    if (InstrumentAPI.support(surgeon, "1")) {
      return (View) surgeon.surgeon$dispatch("1", new Object[]{this});
    }
    return this;
  }

  public void setListener(NaviActionListener listener) {
    ISurgeon surgeon = $surgeonFlag;
    if (InstrumentAPI.support(surgeon, "3")) {
      surgeon.surgeon$dispatch("3", new Object[]{this, listener});
      return;
    }
    // The same listener object goes to every section, in list order.
    for (SKFashionNaviBodyView bodyView : bodyViews) {
      bodyView.setListener(listener);
    }
  }
}
