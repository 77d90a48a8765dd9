/*
 * Stores one notification as an ORMLite row keyed by id, with its date saved as a long and
 * indexed. It can also recover a link target from a user-type alarm. isLoadingIndicator is not a
 * column and lives in memory only.
 */
package kr.co.solvemex.mobile.models;

import android.util.Base64;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.net.URLDecoder;
import java.util.Date;

@DatabaseTable
public class SolvemexAlarm {
	@DatabaseField  public String domain;
	@DatabaseField  public String link;
	@DatabaseField  public String solution;
	@DatabaseField  public String action;
	@DatabaseField(id = true)  public Long id;
	@DatabaseField  public String content;
	@DatabaseField  public boolean isRead;
	@DatabaseField(columnName = "date", dataType = DataType.DATE_LONG, index = true) public Date date;
	@DatabaseField  public String title;
	@DatabaseField public String name;


	public boolean isLoadingIndicator = false;

	public SolvemexAlarm(){}

	public SolvemexAlarm(String domain, String link, String solution, String action, Long id, String content, boolean isRead, Date date, String name, String title) {
		this.domain = domain;
		this.link = link;
		this.solution = solution;
		this.action = action;
		this.id = id;
		this.content = content;
		this.isRead = isRead;
		this.date = date;
		this.name = name;
		this.title = title;
	}

	public String getUserTypeUrl(){
		// Only solution "user" goes on to decode; a null solution throws NullPointerException.
		if(solution.equals("user")) return getUserTypeUrl(link);
		else return "";
	}
	
	// 링크의 마지막 경로를 Base64 디코딩 후 URL 디코딩
	public static String getUserTypeUrl(String link){
		// Takes the text after the last '/', Base64-decodes it with DEFAULT flags and builds a
		// String in the platform charset, then URL-decodes that as UTF-8. String.split drops
		// trailing empty parts, so "a/b/" uses "b". Any exception, including one from a null link,
		// is printed and gives an empty string.
		String hexStr;
		String[] parts;
		try{
			parts = link.split("/");
			if(parts.length > 0){
				hexStr = parts[parts.length-1];
				String s = URLDecoder.decode(new String(Base64.decode(hexStr.getBytes(),Base64.DEFAULT)), "UTF-8");
				return s;
			}
		}catch(Exception e){
			e.printStackTrace();
		}	
		return "";
	}

}
