/*
 * Ordered list of approval lines that also caches two special ones: the first line of type E (the
 * finance line) and the first of type F (the reference line). Each is found lazily by scanning
 * data. Lines are matched with one another by group number, and restoreGroupId and restoreRefLine
 * renumber the groups and move the reference line to the end. The cached lines and their index
 * fields change only through the init, set and remove methods for those lines. Editing data
 * through getData, add or setLine leaves the caches as they were. The whole list serializes to
 * JSON in list order.
 */
package kr.co.solvemex.mobile.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class UniversalLines implements Serializable {

    private List<UniversalLine> data = new ArrayList<>();
    private UniversalLine financeLine = null;
    private UniversalLine refLine = null;

    /**
     * An index of -1 means no line of that kind is cached.
     */
    private int financeLineIndex = -1;
    private int refLineIndex = -1;

    private int lastGroupIndex = -1;

    /**
     * data is still empty here, so the scan finds nothing and lastGroupIndex becomes 0.
     */
    public UniversalLines() {
        initFinanceLine();
        lastGroupIndex = data.size();
    }

    public void add(UniversalLine line) {
        data.add(line);
        lastGroupIndex++;
    }

    /**
     * The new instance's caches were filled while its data was still empty. They remain null until
     * getFinanceLine or getRefLine scans the copied list.
     */
    public UniversalLines deepClone() {
        UniversalLines lines = new UniversalLines();
        List<UniversalLine> copyData = new ArrayList<>();
        for (UniversalLine line : data) {
            copyData.add(line.deepClone());
        }
        lines.data = copyData;
        return lines;
    }

    /**
     * Returns the first line whose type is the same constant, or null when none matches.
     */
    public UniversalLine findLine(ApprovalType type) {
        int i = 0;
        boolean isExist = false;
        for (UniversalLine line : data) {
            if (line.getApprovalType() == type) {
                isExist = true;
                break;
            }
            i++;
        }
        if (isExist) {
            return data.get(i);
        }
        return null;
    }

    /**
     * Matches by group number, not by type. Any line in data with a null group throws
     * NullPointerException on equals.
     */
    public UniversalLine findLine(UniversalLine extraLine) {
        int i = 0;
        boolean isExist = false;
        for (UniversalLine line : data) {
            if (line.getGroup().equals(extraLine.getGroup())) {
                isExist = true;
                break;
            }
            i++;
        }
        if (isExist) {
            return data.get(i);
        }
        return null;
    }

    public List<UniversalLine> getData() {
        return data;
    }

    public UniversalLine getFinanceLine() {
        if (financeLine == null) {
            initFinanceLine();
        }
        return financeLine;
    }

    /**
     * Computes the highest group from the current lines, so groups 0, 2, 1 give 2 and an empty
     * list gives -1. A null group fails on unboxing.
     */
    public int getLastGroupIndex() {
        int maxIndex = -1;
        for (UniversalLine line : data) {
            if (maxIndex < line.getGroup()) {
                maxIndex = line.getGroup();
            }
        }
        return maxIndex;
    }

    public UniversalLine getRefLine() {
        if (refLine == null) {
            initRefLine();
        }
        return refLine;
    }

    /**
     * Scans only while nothing is cached, so a cached line stays in place even after it leaves
     * data. Leaves financeLine null when no line has type E.
     */
    public void initFinanceLine() {
        if (financeLine == null) {
            int i = 0;
            for (UniversalLine line : data) {
                ApprovalType financeType = line.getApprovalType();
                if (financeType == ApprovalType.E) {
                    financeLine = line;
                    financeLineIndex = i;
                    break;
                }
                i++;
            }
        }
    }

    public void initRefLine() {
        if (refLine == null) {
            int i = 0;
            for (UniversalLine line : data) {
                ApprovalType refType = line.getApprovalType();
                if (refType == ApprovalType.F) {
                    refLine = line;
                    refLineIndex = i;
                    break;
                }
                i++;
            }
        }
    }

    /**
     * UniversalLine does not override equals, so remove drops the cached line by identity. A line
     * that is no longer in data is simply not found.
     */
    public void removeFinanceLine() {
        if (financeLineIndex != -1) {
            try {
                data.remove(financeLine);
            } catch (Exception e) {
                //NOP
            }
            financeLine = null;
            financeLineIndex = -1;
        }
    }

    /**
     * Removes only the first line whose group equals the given line's group.
     */
    public void removeLine(UniversalLine extraLine) {
        int i = 0;
        boolean isExist = false;
        for (UniversalLine line : data) {
            if (line.getGroup().equals(extraLine.getGroup())) {
                isExist = true;
                break;
            }
            i++;
        }
        if (isExist) {
            data.remove(i);
        }
    }

    /**
     * Renumbers the groups from 0 in list order. For example, groups 0, 3, 5 become 0, 1, 2.
     */
    public void restoreGroupId() {
        int i = 0;
        for (UniversalLine line : data) {
            line.setGroup(i++);
        }
    }

    /**
     * Moves the first type-F line to the end when the last line is not of type F. For example, [X,
     * F, Y] becomes [X, Y, F'], where F' is a deep clone of F.
     */
    public void restoreRefLine() {
        boolean isContain = false;
        int i = 0;
        for (UniversalLine line : data) {
            if (line.getApprovalType() == ApprovalType.F) {
                isContain = true;
                break;
            }
            i++;
        }

        try {
            //참조결재선이 마지막에 있지 않으면 마지막으로 옮김
            boolean isRefLineNotLast = !(data.get(data.size() - 1).getApprovalType() == ApprovalType.F);

            if (isContain && isRefLineNotLast) {
                UniversalLine spareRefLine = data.get(i).deepClone();
                data.remove(i);
                data.add(spareRefLine);
            }
        } catch (Exception e) {
            //nop
        }
    }

    /**
     * Ignores null and any line whose type is not E. The existing cached line's own list is
     * emptied before it takes the new line's list, so anyone still holding the old list sees it
     * empty.
     */
    public void setFinanceLine(UniversalLine line) {
        if (line == null) return;
        if (line.getApprovalType() != ApprovalType.E) return;

        if (financeLine != null) {
            financeLine.getApprovalUsers().clear();
            financeLine.setApprovalUsers(line.getApprovalUsers());
        } else {
            financeLine = line;
            financeLineIndex = data.size();
            data.add(financeLine);
        }

        // Does nothing after either branch, because financeLine is already non-null at this point.
        initFinanceLine();
    }

    public void setLastGroupIndex(int lastGroupIndex) {
        this.lastGroupIndex = lastGroupIndex;
    }

    /**
     * The line is looked up by group. A new line with no users removes the match, or does nothing
     * when there is none. Otherwise it is appended when new, or its users replace those of the
     * matched line.
     */
    public void setLine(UniversalLine newLine) {
        UniversalLine line = findLine(newLine);

        if (newLine.getApprovalUsers().size() <= 0) {
            data.remove(line);
        } else if (line == null) {
            data.add(newLine);
        } else {
            line.setApprovalUsers(newLine.getApprovalUsers());
        }
    }

    /**
     * Besides updating the cached line, this keeps the type-F line in data in step. It appends the
     * cached line when no type-F line is present, or shares the users list with the one that is.
     */
    public void setRefLine(UniversalLine line) {
        if (line == null) return;
        if (line.getApprovalType() != ApprovalType.F) return;

        if (refLine != null) {
            refLine.getApprovalUsers().clear();
            refLine.setApprovalUsers(line.getApprovalUsers());
            UniversalLine targetLine = findLine(ApprovalType.F);
            if (targetLine == null) {
                data.add(refLine);
            } else {
                targetLine.setApprovalUsers(refLine.getApprovalUsers());
            }

        } else {
            refLine = line;
            data.add(refLine);
        }

        initRefLine();
    }

    public JSONArray toJsonArray() throws JSONException {
        JSONArray resultArray = new JSONArray();
        for (UniversalLine line : data) {
            resultArray.put(line.toJson());
        }
        return resultArray;
    }

    public JSONArray toJsonArrayForModify() throws JSONException {
        JSONArray resultArray = new JSONArray();
        for (UniversalLine line : data) {
            resultArray.put(line.toJsonForModify());
        }
        return resultArray;
    }

    public void markChangedUsers(UniversalLines masterLines) {
    }
}
