package kr.co.solvemex.mobile.fragments.mail;

import kr.co.solvemex.mobile.fragments.BaseFragment;

public class BaseMailWriteFragment extends BaseFragment {

    /**
     * This method is empty in this class, so calling it does nothing unless a subclass overrides
     * it.
     */
    public void askSaveTemp() {

    }
}
