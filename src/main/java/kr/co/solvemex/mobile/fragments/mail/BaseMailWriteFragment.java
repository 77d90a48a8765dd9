package kr.co.solvemex.mobile.fragments.mail;

import java.util.Locale;

import kr.co.solvemex.mobile.fragments.BaseFragment;

public class BaseMailWriteFragment extends BaseFragment {

    /**
     * This method is empty in this class, so calling it does nothing unless a subclass overrides
     * it.
     */
    public void askSaveTemp() {

    }

    /** True when the address is at the domain or at one of its sub-domains. */
    protected boolean isInDomain(String mail, String domain) {
        String address = mail.toLowerCase(Locale.ROOT);
        String lowerDomain = domain.toLowerCase(Locale.ROOT);
        return address.endsWith("@" + lowerDomain) || address.endsWith("." + lowerDomain);
    }
}
