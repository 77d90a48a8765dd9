package kr.co.solvemex.mobile.networks.response;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The use-insa flag picks the vacation screens (V1 or V2): MainActivity reads it through this parser. */
public class VacationUseInsaParserTest {

    @Test
    public void flagIsReadInEitherCaseAndUnknownKeysAreIgnored() {
        VacationUseInsaParser parser = new VacationUseInsaParser();
        assertTrue(parser.parse("{\"data\":{\"use_flag\":\"y\",\"other\":1},\"status\":200}").useInsa());
        assertFalse(parser.parse("{\"data\":{\"use_flag\":\"N\"}}").useInsa());
        assertFalse(parser.parse("{}").useInsa());
    }

    @Test
    public void brokenBodyGivesNull() {
        assertNull(new VacationUseInsaParser().parse("<html>"));
    }
}
