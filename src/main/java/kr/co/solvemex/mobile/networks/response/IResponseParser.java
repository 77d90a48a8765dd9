/*
 * Turns a raw JSON response string into a typed result R.
 */
package kr.co.solvemex.mobile.networks.response;

public interface IResponseParser<R> {
    R parse(String json);
}
