package kr.co.solvemex.mobile.models;

/**
 * Both flags default to false until set.
 */
public class EAUseInfo {
    public boolean bUseApproval;    //전자 결재 사용 여부
    public boolean bShowEA;         //전자결재 모바일 문서함 진입 여부
}
