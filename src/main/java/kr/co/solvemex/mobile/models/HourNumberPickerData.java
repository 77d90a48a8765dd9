/*
 * Wraps a Date for a number picker and shows it as a Korean duration label built from its hour and
 * minute fields.
 */
package kr.co.solvemex.mobile.models;

import java.util.Date;

public class HourNumberPickerData extends NumberPickerDisplayValue<Date> {
	private boolean useHour = true;

	public HourNumberPickerData(Date data,boolean useHour) {
		super(data);
		this.useHour = useHour;
	}

	@Override
	public String getDisplayValue() {
		String dataString = "";
		// With useHour true, minutes are ignored. With false, 1:30 gives "1시간 30분", 0:45 gives
		// "45분" and 2:00 gives "2시간".
		if(!useHour) {
			if(getData().getMinutes() != 0) {
				if(getData().getHours() == 0) {
					dataString = getData().getMinutes() +"분";
				}else{
					dataString =  getData().getHours() + "시간 "+ getData().getMinutes() + "분";
				}
			}else{
				dataString =  getData().getHours() + "시간";
			}
		}else{
			dataString =  getData().getHours() + "시간";
		}
		return dataString;
	}
}
