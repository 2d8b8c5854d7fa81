/*
 * Unchecked exception whose package-private constructor lets only this package create it.
 */
package com.draverio.agentweb;

/**
 * @description: js 注入失败
 */

public class JsInterfaceObjectException extends RuntimeException {
    JsInterfaceObjectException(String message) {
        super(message);
    }
}
