package kr.co.solvemex.mobile.models;

/*********************************************************************
 * 달력의 날 보여주기 위한 부모 아이템
 * 달력에 모든 날자들의 기본은 CalendarDay 로 표시
 * 최종 전송 데이터로 CalendarRequestItem 로 표시
 *********************************************************************/

public class CalendarBaseItem {
}
