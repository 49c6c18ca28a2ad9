/*
 * Callback that receives a connectivity result as true or false.
 */
package com.gs.utils;

public interface InternetListener {
    void isConnected(boolean isConnected);
}
