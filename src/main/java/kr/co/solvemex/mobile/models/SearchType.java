/*
 * A search request pairs a category with its search word, and toString gives only the word.
 */
package kr.co.solvemex.mobile.models;

public class SearchType {
    public String type;
    public String word;

    public SearchType(String type) {
        this.type = type;
        // The one-argument form starts with an empty word, so toString then returns "".
        this.word = "";
    }

    public SearchType(String type, String word) {
        this.type = type;
        this.word = word;
    }

    public String toString() {
        if(word == null)
            return "null";

        return word;
    }
}
