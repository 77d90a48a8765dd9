/*
 * Reads a JSON string into VacationsResponseDto with a fresh mapper that ignores unknown fields.
 * Any exception is printed and yields null, so callers must check the result for null.
 */
package kr.co.solvemex.mobile.networks.response;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

public class RequestVacationsParser implements IResponseParser<VacationsResponseDto> {
    @Override
    public VacationsResponseDto parse(String json) {
        try {
            ObjectMapper om = new ObjectMapper( );
            om.configure( DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false );
            return om.readValue( json, VacationsResponseDto.class );
        } catch (Exception e) {
            e.printStackTrace( );
            return null;
        }
    }
}
