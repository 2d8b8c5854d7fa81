/*
 * Unchecked exception with or without a message; callers need not declare it.
 */
package com.draverio.agentweb;

/**
 * @description: Url 异常
 */

public class UrlCommonException extends RuntimeException {

    public UrlCommonException() {
    }

    public UrlCommonException(String message) {
        super(message);
    }
}
