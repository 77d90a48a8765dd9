package kr.co.solvemex.mobile.fragments.mail;

/**
 * Read screen of the inbox, the sub-account and personal boxes, the recalled approval box, and of
 * a single mail opened from a push or the alarm list: the base screen and menu unchanged.
 */
public class NormalMailReadFragment extends BaseMailReadFragment {
}
