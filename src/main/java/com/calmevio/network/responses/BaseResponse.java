/*
 * Plain holder for a status code and raw response body, both public and set directly.
 */
package com.calmevio.network.responses;

public class BaseResponse {

    public int statusCode;

    public String responseBody;

}
