package kr.co.solvemex.mobile.models;

import java.util.List;

/**
 * Holds the data for filling in an approval form: lines, attachments, related documents, title,
 * content, security level, retention term and the approval type arrays. Both modify flags start as
 * true, so those settings stay editable unless a caller clears them.
 */
public class ApprovalFormInfo {
   public List<ApprovalLine> approvalLineList;
   public long lDocNum;
   public List<Approval.AttachedFile> attachedFileList;
   public List<Approval.RelatedDoc> relatedDocList;
   public String sTitle;
   public String sContent;
   public String sSecurityLv;
   public String sPreservTerm;
   public boolean bCanModifyTerm = true;
   public boolean bCanModifySecurity = true;
   public boolean isUniversal;
   public UniversalLines universalLines;
   public ApprovalWriteForm approvalWriteForm;
   public ApprovalType[] approvalTypes;
   public ApprovalType[] checkTypes;
   public ApprovalType[] parallelTypes;
}
