/*
 * Reuses the approval box list as a picker for related documents. Its action mode offers one
 * select item. Pressing it turns each checked list row into a related-document record, returns the
 * records to the caller as the result and closes. The normal menu holds a single icon-only item.
 */
package kr.co.solvemex.mobile.fragments.ea;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.models.Approval;
import kr.co.solvemex.mobile.models.ApprovalListItem;
import kr.co.solvemex.mobile.models.SimpleMenu;
import kr.co.solvemex.mobile.views.ActionModeCustomView;

public class EARelatedDocFragment extends EABoxListFragment {
    /**
     * Menu id of the select action. Only this one action mode item is offered, so the click
     * handler does not check which menu was passed.
     */
    public static final int ID_RELATE               = 5010;

    @Override
    protected List<SimpleMenu> getActionModeMenuItems() {
        ArrayList<SimpleMenu> menus = new ArrayList<>();
        menus.add(new SimpleMenu(ID_RELATE, getString(R.string.select), 0));
        return menus;
    }

    @Override
    protected ActionModeCustomView.OnMenuItemClickListener getActionModeOnMenuItemClickListener() {
        return new ActionModeCustomView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClicked(View view, SimpleMenu menu) {
                ArrayList<Approval.RelatedDoc> relatedDocList = new ArrayList<>();

                // The checked positions can include entries whose value is false, so each entry is
                // tested before use.
                SparseBooleanArray sparseBooleanArray = mListView.getCheckedItemPositions();

                for (int index = 0; index < sparseBooleanArray.size(); index++) {
                    if (sparseBooleanArray.valueAt(index)) {
                        // List positions run one ahead of adapter indexes, so a checked position
                        // of 3 reads adapter item 2.
                        ApprovalListItem approval = mApprovalAdapter.getItem(sparseBooleanArray.keyAt(index) - 1);

                        Approval.RelatedDoc approvalRelatedDoc = new Approval.RelatedDoc();
                        approvalRelatedDoc.lDocNo = approval.lDocumentNo;
                        approvalRelatedDoc.sCode = approval.sDocumentCode;
                        approvalRelatedDoc.sTitle = approval.sTitle;
                        approvalRelatedDoc.sRegister = approval.sRegister;

                        relatedDocList.add(approvalRelatedDoc);
                    }
                }

                // The selected documents go back under the key data. With nothing checked the list
                // is empty, but RESULT_OK is still returned.
                Intent intent = new Intent();
                intent.putParcelableArrayListExtra("data", relatedDocList);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        };
    }

    @Override
    protected List<SimpleMenu> getMenuItems() {
        ArrayList<SimpleMenu> menus = new ArrayList<>();
        menus.add(new SimpleMenu(5000, "", R.drawable.magnifying));
        return menus;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After the parent's setup, the approval list is replaced with a new empty one.
        mApprovalList = new ArrayList<>();
    }
}
