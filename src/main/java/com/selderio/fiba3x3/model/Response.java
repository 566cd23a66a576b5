package com.selderio.fiba3x3.model;

/**
 * Base service response
 */
public class Response {
    /**
     * Flag indicating is operation was successful or not
     */
    public Boolean success;

    /**
     * Error message
     */
    public String errorMessage;

    /**
     * Error code
     */
    public ErrorCode errorCode;

    /**
     * Both checks need success to be set; a null response or null success is neither succeeded nor
     * failed.
     */
    public static boolean succeeded(Response response) {
        return response != null && response.success != null && response.success;
    }

    public static boolean failed(Response response) {
        return response != null && response.success != null && !response.success;
    }
}
