/*
 * Stand-in for com.github.kubatatami.judonetworking.AsyncResult of the judonetworking library
 * (not on any registry). The app only names it as a parameter type of Callback.onStart.
 */
package com.github.kubatatami.judonetworking;

public interface AsyncResult {
}
