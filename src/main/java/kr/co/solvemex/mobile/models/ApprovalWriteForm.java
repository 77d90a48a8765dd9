/*
 * Plain data holder for the approval write screen: categories that each hold their forms,
 * selectable nodes, and ordered maps for preservation terms and security levels, plus the current
 * selections. Integer selections start at -1, and both modify flags start true.
 */
package kr.co.solvemex.mobile.models;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ApprovalWriteForm {
    public static final int MODE_WRITE = 0;
    public static final int MODE_TEMP_SAVE = 1;

    public List<Category> categoryList = new ArrayList<>();
    public List<Node> nodeList = new ArrayList<>();
    /**
     * LinkedHashMap keeps insertion order, so iterating either map returns entries in the order
     * they were added.
     */
    public Map<String, String> preTermMap = new LinkedHashMap<>();
    public Map<String, String> securityMap = new LinkedHashMap<>();
    public int iDocumentMode = -1;
    public int iCategoryNum = -1;
    public int iFormNum = -1;
    public int iNodeId = -1;
    public boolean bCanModifyTerm = true;
    public boolean bCanModifySecurity = true;
    public String sRegister;
    public long lRegisterNum;
    public String sPreservedTerm;
    public String sSecurityLevel;


    public static class Form{
        public long lNum;
        public String sTitle;
        public boolean bIsUseDb;
        public boolean bIsUseHtml;
    }

    public static class Category{
        public List<Form> formList = new ArrayList<>();
        public String sName;
        public String sRegdate;
        public int iNum;
        public int iOrder;
        public int iOfficeNum;
        public boolean bIsPublic;
    }

    public static class Node{
        public String sName;
        public int iId;
    }
}
