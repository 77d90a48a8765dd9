package kr.co.solvemex.mobile.models;

import java.util.Date;

/**
 * Content of one notification. All fields are optional and start as null.
 */
public class NotificationMessage {
	/**
	 * Both icons use -1 to mean no icon was set, since a resource id is never -1.
	 */
	private int icon = -1;
	private int bigIcon = -1;
	
	private String bigContentTitle;
	private String contentTitle;
	private String summaryText;
	private String contentText;
	
	private String ticker;
	
	/**
	 * Null until set; callers reading it must allow for that.
	 */
	private Date timeStamp;
	
	public NotificationMessage() {
		
	}

	/**
	 * @return the bigContentTitle
	 */
	public String getBigContentTitle() {
		return bigContentTitle;
	}

	/**
	 * @return the bigIcon
	 */
	public int getBigIcon() {
		return bigIcon;
	}

	/**
	 * @return the contentText
	 */
	public String getContentText() {
		return contentText;
	}

	/**
	 * @return the contentTitle
	 */
	public String getContentTitle() {
		return contentTitle;
	}

	/**
	 * @return the icon
	 */
	public int getIcon() {
		return icon;
	}

	/**
	 * @return the summaryText
	 */
	public String getSummaryText() {
		return summaryText;
	}

	/**
	 * @return the ticker
	 */
	public String getTicker() {
		return ticker;
	}
	
	/**
	 * @return the timeStamp
	 */
	public Date getTimeStamp() {
		return timeStamp;
	}

	/**
	 * @param bigContentTitle the bigContentTitle to set
	 */
	public void setBigContentTitle(String bigContentTitle) {
		this.bigContentTitle = bigContentTitle;
	}

	/**
	 * @param bigIcon the bigIcon to set
	 */
	public void setBigIcon(int bigIcon) {
		this.bigIcon = bigIcon;
	}

	/**
	 * @param contentText the contentText to set
	 */
	public void setContentText(String contentText) {
		this.contentText = contentText;
	}

	/**
	 * @param contentTitle the contentTitle to set
	 */
	public void setContentTitle(String contentTitle) {
		this.contentTitle = contentTitle;
	}

	/**
	 * @param icon the icon to set
	 */
	public void setIcon(int icon) {
		this.icon = icon;
	}

	/**
	 * @param summaryText the summaryText to set
	 */
	public void setSummaryText(String summaryText) {
		this.summaryText = summaryText;
	}

	/**
	 * @param ticker the ticker to set
	 */
	public void setTicker(String ticker) {
		this.ticker = ticker;
	}
	
	/**
	 * @param timeStamp the timeStamp to set
	 */
	public void setTimeStamp(Date timeStamp) {
		this.timeStamp = timeStamp;
	}
}
