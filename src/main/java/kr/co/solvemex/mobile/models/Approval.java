package kr.co.solvemex.mobile.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Carries one approval document: its header fields, approval lines, content, attachments and
 * related documents, plus integer codes for the actions that can be taken on it. AttachedFile and
 * RelatedDoc are nested records. RelatedDoc can also be written to an Android Parcel and rebuilt
 * from it. Two RelatedDoc objects are equal when their lDocNo matches, so collections treat them
 * by document number.
 */
public class Approval {

    /**
     * TRUE is 0 and FALSE is 1. RelatedDoc writes and reads bCanDelete with these same constants,
     * so the parcel stays consistent as long as both sides use them.
     */
    public final static int TRUE = 0;
    public final static int FALSE = 1;
    
    /**
     * Action codes run from 0 to 12 in steps of one and are all distinct, so a single int
     * identifies an action.
     */
    public final static int UNREGIST_APPROVAL_ACTION = 0;
    public final static int REQUEST_PRE_APPROVE_ACTION = 1;
    public final static int MODIFY_APPROVE_LINE_ACTION = 2;
    public final static int MODIFY_CIRCULATION_ACTION = 3;
    public final static int APPROVE_ACTION = 4;
    public final static int CANCEL_APPROVE_ACTION = 5;
    public final static int OTHER_APPROVE_ACTION = 6;
    public final static int FAVORITES_ACTION = 7;
    public final static int COMMENT_WRITE_ACTION = 8;
    public final static int MODIFY_ATTACHMENT_ACTION = 9;
    public final static int MODIFY_RELATED_DOC_ACTION = 10;
    public final static int SHOW_COMMENT_AREA_ACTION = 11;
    public final static int REQUEST_POST_VIEW_ACTION = 12;

    public String sActionLabel;
    /**
     * Every list field here starts out empty rather than null, so callers can add to it or loop
     * over it without a null check.
     */
    public List<Integer> actionTypeList = new ArrayList<Integer>();

    public long lDocumentNum;
    public boolean bIsStar;
    public String sFormTitle;
    public int iDocumentStatus;
    public String sDeleteDocumentActionMessage;
    public String sDocumentCode;

    public String sApprovalTitle;
    public String sMyApprovalNum;
    public List<ApprovalLine> approvalLines = new ArrayList<>();
    public String sApprovalSubTitle;
    public String sRegister;
    public String sRegisterDepartment;
    public String sApprovalRegdate;
    public String sOtherApprovalNum;
    public String[] sOtherApprovalNums;

    public String sApprovalContent;
    public List<Approval.AttachedFile> contentsAttachedFileList = new ArrayList<Approval.AttachedFile>();

    public List<Approval.RelatedDoc> contentsRelatedDocList = new ArrayList<Approval.RelatedDoc>();


    /**
     * These lists are separate from contentsAttachedFileList and contentsRelatedDocList above.
     */
    public List<Approval.AttachedFile> attachedFileList = new ArrayList<Approval.AttachedFile>();
    public List<Approval.RelatedDoc> relatedDocList = new ArrayList<Approval.RelatedDoc>();

    public String sApprovalCompleteDate;
    public String sApprovalMethod;

    public String sPreservedTerm;
    public String sSecurityLevel;

    public static class AttachedFile {
        public long lFileNo;
        public String sFileName;
        public String sFileType;
        public long lSize;
        public boolean bCanDelete;
    }

    public static class RelatedDoc implements Parcelable {
        public long lRelatedNo;
        public long lDocNo;
        public String sCode;
        public String sTitle;
        public String sRegister;
        public boolean bCanDelete;

        /**
         * Android's Parcelable mechanism uses CREATOR to rebuild RelatedDoc objects; it hands each
         * parcel to the RelatedDoc(Parcel) constructor.
         */
        public static final Creator<RelatedDoc> CREATOR = new Creator<RelatedDoc>() {
            @Override
            public RelatedDoc createFromParcel(Parcel in) {
                return new RelatedDoc(in);
            }

            @Override
            public RelatedDoc[] newArray(int size) {
                return new RelatedDoc[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public boolean equals (Object o) {
            if (this == o)
                return true;

            // The exact class is checked, so an instance of a subclass never equals a RelatedDoc.
            if (o == null || o.getClass() != RelatedDoc.class)
                return false;

            Approval.RelatedDoc relatedDoc = (Approval.RelatedDoc) o;

            // Only lDocNo is compared. For example, two entries with different lRelatedNo and
            // titles but the same lDocNo are equal.
            return lDocNo != relatedDoc.lDocNo ? false : true;
        }

        @Override
        public int hashCode() {
            // Folds the 64-bit lDocNo into 32 bits by XORing its high and low halves, matching
            // equals, which also looks only at lDocNo. For example, lDocNo 5 hashes to 5.
            return (int) (lDocNo ^ (lDocNo >>> 32));
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Parcel values are not named, so this write order must match the read order in
            // RelatedDoc(Parcel); otherwise fields would be read back into the wrong places.
            dest.writeLong(lRelatedNo);
            dest.writeLong(lDocNo);
            dest.writeString(sCode);
            dest.writeString(sTitle);
            dest.writeString(sRegister);
            dest.writeInt(bCanDelete ? TRUE : FALSE);
        }

        public RelatedDoc() {}

        public RelatedDoc(Parcel in) {
            this.lRelatedNo = in.readLong();
            this.lDocNo = in.readLong();
            this.sCode = in.readString();
            this.sTitle = in.readString();
            this.sRegister = in.readString();
            // Any stored int other than TRUE (0) reads back as false.
            this.bCanDelete = in.readInt() == TRUE;
        }
    }
}
