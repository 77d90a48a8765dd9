/*
 * Parses a JSON array of left-menu entries into LeftMenuResponseDto objects and ignores any fields
 * the DTO doesn't declare.
 */
package kr.co.solvemex.mobile.networks.response;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;

public class LeftMenuParser implements IResponseParser<LeftMenuResponseDto[]> {

    public LeftMenuParser() {
    }

    @Override
    public LeftMenuResponseDto[] parse(String json) {
        try {
            ObjectMapper mapper = new ObjectMapper();
            mapper.configure( DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false );

            return mapper.readValue( json, LeftMenuResponseDto[].class );

        } catch (JsonMappingException e) {
            // JsonMappingException is a subtype of JsonProcessingException, so mapping errors land
            // in the first catch. Either way the stack trace is printed and null is returned, so
            // callers must check for null.
            e.printStackTrace( );

        } catch (JsonProcessingException e) {
            e.printStackTrace( );
        }

        return null;
    }
}
