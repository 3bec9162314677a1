/*
 * Holds an API address string that other code can reassign.
 */
package com.dorraria.onemini;

/**
 * <p>Description: 常量</p>
 * 
 */
public class Constants {
	
	public static String API_URL = "";
}
