/*
 * Shared constants for the REST helpers: the server base URL, a fallback JSON body and parameter
 * names; implementing classes use them unqualified.
 */
package com.cyvavia.superdog.utils;

public interface BaseRestfulApiConstant {
	/*生产环境url*/
	public static final String REQUEST_URL = "http://mobapi.example/";
	public static final String CONNECTION_FAIL  = "{\"code\":500}";
	public static final String LOG = "log";
	public static final String REQUEST_HAS_NO_DATA = "hasNoData";
	public static final String OS = "os";
	public static final String ISSUES = "issues";
	public static final String HAS_LOG = "haslog";
}
