/*
 * Holds one decoded reply: an int status code, a message and a payload whose type the caller
 * picks. The fields have no setters here, and toString joins all three.
 */
package com.obmetor.speech.voiceprint.dc.http.response;

/**
 * The service's reply envelope: code 200 is success, description is the message shown to the
 * caller, data the payload.
 */
public class BaseResponse<T> {
    int code;
    String description;
    T data;

    public int getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    public T getData() {
        return data;
    }

    @Override
    public String toString() {
        return "BaseResponse{code=" + code + ", description=" + description + ", data=" + data + "}";
    }
}
