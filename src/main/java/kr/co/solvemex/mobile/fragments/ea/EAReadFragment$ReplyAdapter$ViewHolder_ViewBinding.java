/*
 * Binds the four text views of one reply row onto its view holder's fields and clears them again
 * in unbind. Each id must exist in the row view passed as source, since each lookup is required
 * and fails the bind when the id is absent.
 */
package kr.co.solvemex.mobile.fragments.ea;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import kr.co.solvemex.mobile.R;

public class EAReadFragment$ReplyAdapter$ViewHolder_ViewBinding implements Unbinder {
    private EAReadFragment.ReplyAdapter.ViewHolder target;

    public EAReadFragment$ReplyAdapter$ViewHolder_ViewBinding(EAReadFragment.ReplyAdapter.ViewHolder target, View source) {
        this.target = target;

        target.writer = Utils.findRequiredViewAsType(source, R.id.approval_reply_writer, "field 'writer'", TextView.class);
        target.regDate = Utils.findRequiredViewAsType(source, R.id.approval_reply_regdate, "field 'regDate'", TextView.class);
        target.delete = Utils.findRequiredViewAsType(source, R.id.approval_reply_delete_view, "field 'delete'", TextView.class);
        target.comment = Utils.findRequiredViewAsType(source, R.id.approval_reply_comment_text, "field 'comment'", TextView.class);
    }

    @Override
    public void unbind() {
        EAReadFragment.ReplyAdapter.ViewHolder target = this.target;
        // The first unbind sets target to null, so any later call throws instead of clearing the
        // fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.writer = null;
        target.regDate = null;
        target.delete = null;
        target.comment = null;
    }
}
