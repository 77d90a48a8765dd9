/*
 * Holds one postcode search result with its two address forms.
 */
package kr.co.solvemex.mobile.models;

public class ZipcodeItem {
    public String postcd;       // 우편번호
    public String address;      // 도로명주소
    public String addrJibun;    // 지번주소
}
