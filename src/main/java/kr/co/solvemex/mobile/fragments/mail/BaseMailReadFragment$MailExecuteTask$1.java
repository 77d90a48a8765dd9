/*
 * Success listener for the mail request. It gives the returned Mail to the fragment, shows the
 * reading guide if the application still flags it as needed, and then hides the loading screen.
 */
package kr.co.solvemex.mobile.fragments.mail;

import com.android.volley.Response;

import kr.co.solvemex.mobile.BaseApplication;
import kr.co.solvemex.mobile.models.GuideInfo;
import kr.co.solvemex.mobile.models.Mail;

class BaseMailReadFragment$MailExecuteTask$1 implements Response.Listener {
    final BaseMailReadFragment.MailExecuteTask task;

    BaseMailReadFragment$MailExecuteTask$1(BaseMailReadFragment.MailExecuteTask task) {
        this.task = task;
    }

    public void onResponse(Object object) {
        Mail mail = (Mail) object;
        this.task.fragment.setMail(mail);
        // getContext returns null once the fragment is detached, and the && stops before the cast
        // in that case. The guide flag is cleared before the guide is posted.
        if (this.task.fragment.getContext() != null && ((BaseApplication) this.task.fragment.getContext().getApplicationContext()).needGuide(GuideInfo.MAIL_READ_GUIDE)) {
            ((BaseApplication) this.task.fragment.mActivity.getApplicationContext()).doNotNeedGuide(GuideInfo.MAIL_READ_GUIDE);
            // Posting to mScrollView delays showGuide until the UI thread has handled the work
            // already queued for that view.
            this.task.fragment.mScrollView.post(new BaseMailReadFragment$MailExecuteTask$1$1(this));
        }
        this.task.fragment.hideLoadingScreen();
    }
}
