/*
 * Deserializes a JSON string into VacationUseInsaResponseDto with Jackson. Any failure, including
 * malformed JSON, is printed and turned into a null return.
 */
package kr.co.solvemex.mobile.networks.response;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

public class VacationUseInsaParser implements IResponseParser<VacationUseInsaResponseDto> {

    @Override
    public VacationUseInsaResponseDto parse(String json) {
        try {
            ObjectMapper objectMapper = new ObjectMapper(null, null, null);
            // Without this setting, any field the DTO does not declare would make readValue throw.
            objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            return objectMapper.readValue(json, VacationUseInsaResponseDto.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}
