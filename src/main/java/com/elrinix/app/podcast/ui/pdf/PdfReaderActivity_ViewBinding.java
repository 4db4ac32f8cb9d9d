/*
 * Assigns PdfReaderActivity's three views from the given source view in the constructor, throwing
 * if any id is absent. The two plain View fields need no cast, while the list must be a
 * RecyclerView. unbind leaves all three fields set.
 */
package com.elrinix.app.podcast.ui.pdf;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrinix.app.redcast.R;

/**
 * Binds the loading bar, the error text and the page list of PdfReaderActivity from its content view.
 */
public class PdfReaderActivity_ViewBinding implements Unbinder {
  @UiThread
  public PdfReaderActivity_ViewBinding(PdfReaderActivity target, View source) {
    target.pbLoading = Utils.findRequiredView(source, R.id.pb_loading, "field 'pbLoading'");
    target.tvPdfError = Utils.findRequiredView(source, R.id.tv_pdf_error, "field 'tvPdfError'");
    target.rvPdfPages = Utils.findRequiredViewAsType(source, R.id.rv_pdf_pages, "field 'rvPdfPages'", RecyclerView.class);
  }

  @Override
  public void unbind() {
  }
}
