package com.dorronor.common.utils;

/**
 * Every reply of the backend: {"error":0,"message":"…","data":…}; error 0 means success.
 */
public class BaseResponse<T> {
    public int error;
    public String message;
    /**
     * May be null, so callers read it with a null check.
     */
    public T data;
}
