/*
 * Reads a JSON string into VacationRequestDto and ignores unknown fields. Any failure, including a
 * detail whose time_type is neither D nor H, is printed and turned into a null result.
 */
package kr.co.solvemex.mobile.networks.response;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import kr.co.solvemex.mobile.networks.requests.vacation.VacationRequestDto;

public class RequestVacationParser implements IResponseParser<VacationRequestDto> {
    @Override
    public VacationRequestDto parse(String json) {
        try {
            ObjectMapper om = new ObjectMapper( );
            om.configure( DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false );
            return om.readValue( json, VacationRequestDto.class );
        } catch (Exception e) {
            e.printStackTrace( );
            return null;
        }
    }
}
