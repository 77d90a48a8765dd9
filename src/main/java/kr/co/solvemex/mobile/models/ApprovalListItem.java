package kr.co.solvemex.mobile.models;

/**
 * Represents one row of an approval list: a document's number, code, title, registrant, type, date
 * and status flags. Equality and hashing use only lDocumentNo, so two items for the same document
 * count as the same entry in sets and in list lookups such as contains or remove.
 */
public class ApprovalListItem {
    public long lDocumentNo;
    public String sTitle;
    public String sRegister;
    public String sType;
    public String sRegDate;
    public String sDocumentCode;
    public boolean bCanChecked = true;
    public boolean isLoadingIndicator;

    public boolean bIsOverDate;
    public boolean bIsStar;
    public String sResult;

    public boolean bHasCheckIcon;

    public int iReplyCnt;

    public boolean bHasFile;

    public String sFormType;

    public long lApprovalUserNo;

    public ApprovalListItem() {}

    /**
     * Fields not passed in keep their defaults; for example, bCanChecked stays true.
     */
    public ApprovalListItem(long lDocumentNo, String sDocumentCode, String sTitle, String sRegister, String sType, String sRegDate, boolean bHasFile) {
        this.lDocumentNo = lDocumentNo;
        this.sDocumentCode = sDocumentCode;
        this.sTitle = sTitle;
        this.sRegister = sRegister;
        this.sType = sType;
        this.sRegDate = sRegDate;
        this.bHasFile = bHasFile;
    }

    @Override
    public boolean equals (Object o) {
        if (this == o)
            return true;

        // An exact class check, so subclass instances are never equal to an ApprovalListItem.
        if (o == null || o.getClass() != ApprovalListItem.class)
            return false;

        ApprovalListItem approvalListItem = (ApprovalListItem) o;

        return lDocumentNo == approvalListItem.lDocumentNo;
    }

    @Override
    public int hashCode() {
        // XORs the high and low 32 bits of lDocumentNo, in line with equals. For example, number 7
        // hashes to 7.
        return (int) (lDocumentNo ^ (lDocumentNo >>> 32));
    }

}
