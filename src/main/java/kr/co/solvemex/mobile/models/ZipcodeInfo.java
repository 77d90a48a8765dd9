/*
 * Holds one page of postcode search results with paging counts and a message.
 */
package kr.co.solvemex.mobile.models;

import java.util.List;

public class ZipcodeInfo {
    public int currentPage;
    public long totalCount;
    public int countPerPage;
    public int totalPage;
    public String message;

    public List<ZipcodeItem> items;

}
