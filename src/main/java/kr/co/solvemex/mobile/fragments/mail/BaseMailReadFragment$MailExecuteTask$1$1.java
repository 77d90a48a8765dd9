/*
 * Posted to the scroll view. When it runs on the UI thread, it shows the mail reading guide
 * through the fragment.
 */
package kr.co.solvemex.mobile.fragments.mail;

import kr.co.solvemex.mobile.models.GuideInfo;

class BaseMailReadFragment$MailExecuteTask$1$1 implements Runnable {
    final BaseMailReadFragment$MailExecuteTask$1 parent;

    BaseMailReadFragment$MailExecuteTask$1$1(BaseMailReadFragment$MailExecuteTask$1 parent) {
        this.parent = parent;
    }

    public void run() {
        this.parent.task.fragment.showGuide(GuideInfo.MAIL_READ_GUIDE);
    }
}
