/*
 * Holds one log line's message and date text.
 */
package kr.co.solvemex.mobile.models;

public class LogListItem {
	public String logMessage;
	public String logDate;


	public LogListItem(String logMessage, String logDate) {
		this.logMessage = logMessage;
		this.logDate = logDate;

	}
}
