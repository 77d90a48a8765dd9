package kr.co.solvemex.mobile.models;

import java.util.Calendar;
import java.util.Date;

import kr.co.solvemex.mobile.util.DateUtil;

/**
 * Class to retrieve and hold the current first and last Date that is displayed in the calendar. The
 * methods in this class move this range of days forward and back.
 */
public class CalendarDisplayDates{
	private Calendar currentStartDay;
	private Calendar currentEndDay;
	private final Dates dates = new Dates(2);

	public CalendarDisplayDates() {
		setToday();
	}

	private Date getEndDate(){
		if(currentEndDay == null ) currentEndDay = Calendar.getInstance();
		currentEndDay.add(Calendar.DATE,7);
		return currentEndDay.getTime();
	}
	private Date getStartDate(){
		if(currentStartDay == null ) currentStartDay = Calendar.getInstance();
		currentStartDay.add(Calendar.DATE,-7);
		return currentStartDay.getTime();
	}

	/**
	 * Returns only the newly reached week, while the stored start and end keep widening to cover
	 * every day loaded so far. Example: with start on day 10, Left returns days 3..9 and moves
	 * start to day 3. The same Dates object is reused on every call, so an earlier result gets
	 * overwritten.
	 */
	public Dates calculateDates(Direction direction){
		Date firstDate = currentStartDay.getTime();
		Date lastDate = currentEndDay.getTime();

		if(direction == Direction.Left) {
			// Must be read before getStartDate, which moves currentStartDay back 7 days.
			lastDate =  DateUtil.addDay(currentStartDay.getTime(),-1);
			firstDate = getStartDate();
		}else if(direction == Direction.Right) {
			firstDate = DateUtil.addDay(currentEndDay.getTime(),1);
			lastDate = getEndDate();
		}
		dates.clear();
		dates.add(firstDate);
		dates.add(lastDate);
		return dates;
	}

	public Dates getDates() {
		return dates;
	}

	/**
	 * Sets the range from yesterday through seven days ahead, nine days in all, at the current
	 * time of day.
	 */
	public void setToday(){
		currentStartDay = Calendar.getInstance();
		currentStartDay.add(Calendar.DATE,-1);
		currentEndDay = Calendar.getInstance();
		currentEndDay.add(Calendar.DATE,7);
	}
}
