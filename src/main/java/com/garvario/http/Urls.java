/*
 * Holds endpoint URLs built from the api.url system property, falling back to a default host when
 * it is unset.
 */
package com.garvario.http;

/**
 * Api Url
 *
 */

public class Urls {
	public static final String BaseApiUrl = System.getProperty("api.url", "https://api.school.example");
	public final static String upGrade = BaseApiUrl+"/xzapp/app/version";
}
