/*
 * Finds the required ImageView with id image_detail_view in the source view and assigns it to
 * mImgDetailView; unbind clears it once and throws IllegalStateException if bindings were already
 * cleared.
 */
package kr.co.solvemex.mobile.fragments;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import kr.co.solvemex.mobile.R;

public class ImageViewFragment_ViewBinding implements Unbinder {
  private ImageViewFragment target;

  public ImageViewFragment_ViewBinding(ImageViewFragment target, View source) {
    this.target = target;

    target.mImgDetailView = Utils.findRequiredViewAsType(source, R.id.image_detail_view, "field \'mImgDetailView\'", ImageView.class);
  }

  @Override
  public void unbind() {
    ImageViewFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImgDetailView = null;
  }
}
