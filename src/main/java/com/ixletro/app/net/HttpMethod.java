/*
 * Request methods passed to requestData; only GET and POST exist.
 */
package com.ixletro.app.net;

public enum HttpMethod {
	GET, POST;
}
