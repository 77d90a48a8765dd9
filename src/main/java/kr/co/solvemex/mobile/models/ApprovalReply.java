package kr.co.solvemex.mobile.models;

/**
 * Holds one reply on an approval: its author, comment text, reply number, date and whether it can
 * be deleted.
 */
public class ApprovalReply {
	public String sUserName;
	public String sComment;
	public String sReplyNum;
	public boolean bCanDelete;
	public String sRegDate;
}
