/*
 * Turns a raw JSON body into VacationDetailResponseDto with Jackson, returning null rather than
 * throwing when parsing fails.
 */
package kr.co.solvemex.mobile.networks.response;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

public class VacationDetailResponseParser implements IResponseParser<VacationDetailResponseDto> {
    @Override
    public VacationDetailResponseDto parse(String data) {
        try {
            ObjectMapper objectMapper = new ObjectMapper(null, null, null);
            // Server keys without a matching property are skipped.
            objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            return objectMapper.readValue(data, VacationDetailResponseDto.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached only after an exception, so callers must check for null.
        return null;
    }
}
