/*
 * Wraps a Date for a number picker and shows it as hours and minutes, passing the pattern HH:mm to
 * DateUtil.toString.
 */
package kr.co.solvemex.mobile.models;

import java.util.Date;

import kr.co.solvemex.mobile.util.DateUtil;

public class HourMinNumberPickerData extends NumberPickerDisplayValue<Date> {
	public HourMinNumberPickerData(Date data) {
		super(data);
	}

	@Override
	public String getDisplayValue() {
		return DateUtil.toString(getData(),"HH:mm");
	}
}
