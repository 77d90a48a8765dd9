/*
 * Copies the remaining-days and usable-type values out of a VacationRequestInfoDto and offers
 * index-based access to the usable types. of returns null for a null DTO and otherwise forwards
 * the DTO's getters to the constructor. getUsableStringTypes and getUsableType share the list
 * order, so a position chosen from the title list maps back to the same type.
 */
package kr.co.solvemex.mobile.models;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kr.co.solvemex.mobile.networks.response.VacationRequestInfoDto;

public class VacationRequestMetaData {
    private Date maxTimeRange;
    private List<VacationRequestInfoDto.RemainDay> remainDaysList = new ArrayList<>();
    private List<VacationRequestInfoDto.UsableType> usableTypes = new ArrayList<>();
    private String remainDaysSum;
    private String remainDaysText;

    /**
     * Stores the given references as they are, so the empty lists from the field initializers are
     * replaced, possibly by null.
     */
    public VacationRequestMetaData(Date maxTimeRange, List<VacationRequestInfoDto.RemainDay> remainDaysList,
                            List<VacationRequestInfoDto.UsableType> usableTypes, String remainDaysSum,
                            String remainDaysText) {
        this.maxTimeRange = maxTimeRange;
        this.remainDaysList = remainDaysList;
        this.usableTypes = usableTypes;
        this.remainDaysSum = remainDaysSum;
        this.remainDaysText = remainDaysText;
    }

    public static VacationRequestMetaData of(VacationRequestInfoDto vacationRequestInfoDto){
        if(vacationRequestInfoDto == null){
            return null;
        }
        return new VacationRequestMetaData(vacationRequestInfoDto.getMaxTimeRange(),
                vacationRequestInfoDto.getRemainDaysList(), vacationRequestInfoDto.getUsableTypes(),
                vacationRequestInfoDto.getRemainDaysSum(), vacationRequestInfoDto.getRemainDaysText());
    }

    public Date getMaxTimeRange() {
        return maxTimeRange;
    }

    public List<VacationRequestInfoDto.RemainDay> getRemainDaysList() {
        return remainDaysList;
    }

    public String getRemainDaysSum() {
        return remainDaysSum;
    }

    public String getRemainDaysText() {
        return remainDaysText;
    }

    public List<String> getUsableStringTypes(){
        List<String> s = new ArrayList<>();
        for(VacationRequestInfoDto.UsableType u : usableTypes){
            s.add(u.getTypeTitle());
        }
        return s;
    }

    /**
     * Out-of-range indexes return null instead of throwing, and a negative index is treated as 0.
     * With three types, -2 gives the first and 3 gives null. With an empty list, -1 reaches
     * get(0), whose exception is caught and turned into null.
     */
    public VacationRequestInfoDto.UsableType getUsableType(int index){
        if(usableTypes == null){
            return null;
        }

        if(index >= usableTypes.size()){
            return null;
        }

        try{
            if(index < 0){
                index = 0;
            }
            return usableTypes.get(index);
        }catch(Exception e){
            return null;
        }

    }

    public List<VacationRequestInfoDto.UsableType> getUsableTypes() {
        return usableTypes;
    }
}
