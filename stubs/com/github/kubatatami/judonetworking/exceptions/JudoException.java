/*
 * Stand-in for com.github.kubatatami.judonetworking.exceptions.JudoException of the
 * judonetworking library (not on any registry): the unchecked error of a failed remote call.
 */
package com.github.kubatatami.judonetworking.exceptions;

public class JudoException extends RuntimeException {

    public JudoException() {
    }

    public JudoException(String detailMessage) {
        super(detailMessage);
    }

    public JudoException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public JudoException(Throwable throwable) {
        super(throwable);
    }
}
