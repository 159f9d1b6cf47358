/*
 * Unchecked exception in this package that carries only a message.
 */
package com.xg.sdk.core.utils;

final class QuitCockroachException extends RuntimeException {
    public QuitCockroachException(String message) {
        super(message);
    }
}
