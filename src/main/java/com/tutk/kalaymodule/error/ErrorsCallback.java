package com.tutk.kalaymodule.error;

/**
 * Outcome of a request: errorCode 0 means success, any other value is a module error code.
 */
public interface ErrorsCallback {

    void getErrors(int requestId, int errorCode);
}
