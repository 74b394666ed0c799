/*
 * Stand-in for com.github.kubatatami.judonetworking.CacheInfo of the judonetworking library (not
 * on any registry). The app only names it as a parameter type of Callback.onStart; nothing here
 * caches.
 */
package com.github.kubatatami.judonetworking;

public class CacheInfo {
}
