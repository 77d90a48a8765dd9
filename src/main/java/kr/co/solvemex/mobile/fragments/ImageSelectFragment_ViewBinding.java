/*
 * Finds the required GridView with id grdImages in the source view and stores it in the fragment's
 * grdImages field; unbind nulls that field and throws IllegalStateException on a second call.
 */
package kr.co.solvemex.mobile.fragments;

import android.view.View;
import android.widget.GridView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import kr.co.solvemex.mobile.R;

public class ImageSelectFragment_ViewBinding implements Unbinder {
  private ImageSelectFragment target;

  public ImageSelectFragment_ViewBinding(ImageSelectFragment target, View source) {
    this.target = target;

    target.grdImages = Utils.findRequiredViewAsType(source, R.id.grdImages, "field 'grdImages'", GridView.class);
  }

  @Override
  public void unbind() {
    ImageSelectFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.grdImages = null;
  }
}
