package kr.co.solvemex.mobile.models;

/**
 * Pairs a document number with two approval lines, each starting as an empty line.
 */
public class ApprovalPreApproveUser {
    public long lDocumentNum;
    public ApprovalLine secondLine = new ApprovalLine();
    public ApprovalLine thirdLine = new ApprovalLine();
}
