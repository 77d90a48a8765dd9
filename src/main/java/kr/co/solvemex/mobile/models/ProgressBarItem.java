/*
 * Declares no members; instances carry only CalendarBaseItem state under a distinct type.
 */
package kr.co.solvemex.mobile.models;

public class ProgressBarItem extends CalendarBaseItem {
}
