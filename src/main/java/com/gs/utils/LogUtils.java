/*
 * Logging helper whose print takes any number of strings and does nothing with them.
 */
package com.gs.utils;

public class LogUtils {

	public static void print(String... value) {
	}
}
