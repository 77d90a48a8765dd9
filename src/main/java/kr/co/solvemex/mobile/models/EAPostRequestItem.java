/*
 * Pairs a title with a list of strings; the list reference is stored as given, not copied.
 */
package kr.co.solvemex.mobile.models;

import java.util.List;

public class EAPostRequestItem {
    public String title;
    public List<String> items;

    public EAPostRequestItem(String title, List<String> items) {
        this.title = title;
        this.items = items;
    }
}
