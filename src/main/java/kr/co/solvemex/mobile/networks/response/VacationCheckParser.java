/*
 * Reads the availability check response into VacationCheckResponseDto and ignores unknown fields.
 * Any exception is printed and yields null, so a null result means a parse failure, not a negative
 * answer.
 */
package kr.co.solvemex.mobile.networks.response;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

public class VacationCheckParser implements IResponseParser<VacationCheckResponseDto> {
    @Override
    public VacationCheckResponseDto parse(String json) {
        try {
            ObjectMapper om = new ObjectMapper( );
            om.configure( DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false );
            return om.readValue( json, VacationCheckResponseDto.class );
        } catch (Exception e) {
            e.printStackTrace( );
            return null;
        }
    }

}
