package kr.co.solvemex.mobile.fragments.mail;

/**
 * 받은 메일함, 하위 계정 메일함과 개인 메일함 목록
 */
public class NormalMailListFragment extends BaseMailListFragment {
}
