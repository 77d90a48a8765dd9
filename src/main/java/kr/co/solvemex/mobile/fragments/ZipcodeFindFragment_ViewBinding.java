/*
 * Fills the search fragment's view fields from its inflated layout and clears them on unbind. The
 * constructor resolves thirteen views by resource id. Each lookup fails if the id is absent, and a
 * typed lookup also fails if the view is of another class, so the layout and the field types must
 * match. After unbind the fragment's view fields are null, and a second unbind throws.
 */
package kr.co.solvemex.mobile.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import kr.co.solvemex.mobile.R;

public class ZipcodeFindFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by the first unbind; being null is what makes a repeated
   * unbind throw.
   */
  private ZipcodeFindFragment target;

  public ZipcodeFindFragment_ViewBinding(ZipcodeFindFragment target, View source) {
    this.target = target;

    target.queryEdit = Utils.findRequiredViewAsType(source, R.id.find_zipcode_query_edit, "field 'queryEdit'", EditText.class);
    target.findZipcodeBtn = Utils.findRequiredViewAsType(source, R.id.hr_modify_find_zipcode_btn, "field 'findZipcodeBtn'", Button.class);
    target.searchMessageText = Utils.findRequiredViewAsType(source, R.id.zipcode_search_message_text, "field 'searchMessageText'", TextView.class);
    // The result layout and the page layout are bound as plain View, so any view class in the
    // layout is accepted for them.
    target.zipcodeSearchResultLayout = Utils.findRequiredView(source, R.id.zipcode_search_result_layout, "field 'zipcodeSearchResultLayout'");
    target.zipcodeListView = Utils.findRequiredViewAsType(source, R.id.zipcode_list, "field 'zipcodeListView'", ListView.class);
    target.zipcodePageLayout = Utils.findRequiredView(source, R.id.zipcode_page_layout, "field 'zipcodePageLayout'");
    target.zipcodePrevBtn = Utils.findRequiredViewAsType(source, R.id.zipcode_prev_btn, "field 'zipcodePrevBtn'", ImageButton.class);
    target.zipcodePageText1 = Utils.findRequiredViewAsType(source, R.id.zipcode_page_text1, "field 'zipcodePageText1'", TextView.class);
    target.zipcodePageText2 = Utils.findRequiredViewAsType(source, R.id.zipcode_page_text2, "field 'zipcodePageText2'", TextView.class);
    target.zipcodePageText3 = Utils.findRequiredViewAsType(source, R.id.zipcode_page_text3, "field 'zipcodePageText3'", TextView.class);
    target.zipcodePageText4 = Utils.findRequiredViewAsType(source, R.id.zipcode_page_text4, "field 'zipcodePageText4'", TextView.class);
    target.zipcodePageText5 = Utils.findRequiredViewAsType(source, R.id.zipcode_page_text5, "field 'zipcodePageText5'", TextView.class);
    target.zipcodeNextBtn = Utils.findRequiredViewAsType(source, R.id.zipcode_next_btn, "field 'zipcodeNextBtn'", ImageButton.class);
  }

  @Override
  public void unbind() {
    ZipcodeFindFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing every field drops the fragment's references to the layout's views; the fragment
    // must not use them again until it is bound anew.
    target.queryEdit = null;
    target.findZipcodeBtn = null;
    target.searchMessageText = null;
    target.zipcodeSearchResultLayout = null;
    target.zipcodeListView = null;
    target.zipcodePageLayout = null;
    target.zipcodePrevBtn = null;
    target.zipcodePageText1 = null;
    target.zipcodePageText2 = null;
    target.zipcodePageText3 = null;
    target.zipcodePageText4 = null;
    target.zipcodePageText5 = null;
    target.zipcodeNextBtn = null;
  }
}
