/*
 * SDK error type built on Throwable rather than Exception, so it is checked and a catch of
 * Exception does not catch it.
 */
package com.xg.sdk.core.exception;

public class XSDKException extends Throwable {
    private static final long serialVersionUID = 385169738881246318L;
    public XSDKException() {
        super();
    }
    public XSDKException(String message) {
        super(message);
    }
}
