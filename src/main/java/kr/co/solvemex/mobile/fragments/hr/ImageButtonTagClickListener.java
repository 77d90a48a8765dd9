/*
 * Forwards a click on a view to the ImageButton stored as that view's tag, through one shared
 * stateless instance; the tag must hold an ImageButton.
 */
package kr.co.solvemex.mobile.fragments.hr;

import android.view.View;
import android.widget.ImageButton;

public final class ImageButtonTagClickListener implements View.OnClickListener {
  public static final ImageButtonTagClickListener INSTANCE = new ImageButtonTagClickListener();
  @Override
  public final void onClick(View view) {
    ImageButton targetBtn = (ImageButton) view.getTag();
    targetBtn.performClick();
  }

  private ImageButtonTagClickListener() {
  }
}
