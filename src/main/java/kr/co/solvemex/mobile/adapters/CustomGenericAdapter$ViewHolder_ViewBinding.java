/*
 * Binds the text and "more" views of a CustomGenericAdapter.ViewHolder from the spinner row layout
 * and clears them again. Lookups throw when an id is missing. unbind nulls both fields plus the
 * target and throws on a repeated call.
 */
package kr.co.solvemex.mobile.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import kr.co.solvemex.mobile.R;

public class CustomGenericAdapter$ViewHolder_ViewBinding implements Unbinder {
  private CustomGenericAdapter.ViewHolder target;

  public CustomGenericAdapter$ViewHolder_ViewBinding(CustomGenericAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.textView = Utils.findRequiredViewAsType(source, R.id.custom_spinner_text, "field 'textView'", TextView.class);
    target.moreView = Utils.findRequiredView(source, R.id.custom_spinner_more_view, "field 'moreView'");
  }

  @Override
  public void unbind() {
    CustomGenericAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textView = null;
    target.moreView = null;
  }
}
