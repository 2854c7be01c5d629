/*
 * Stand-in for the Arc REST client library, which no registry serves: the status and body of an
 * answer.
 */
package com.rest.client.arc;

public class Response {

	private final int code;
	private final String content;

	Response(int code, String content) {
		this.code = code;
		this.content = content;
	}

	public int getCode() {
		return code;
	}

	/** The body, or null when the answer has none. */
	public String getContent() {
		return content;
	}
}
