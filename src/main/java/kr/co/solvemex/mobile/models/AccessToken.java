package kr.co.solvemex.mobile.models;

/**
 * Holds an access token with its user id, domain and expiration date, all stored as strings.
 */
public class AccessToken {
    public String accessToken;
    public String userId;
    public String domain;
    public String expirationDate;
}
