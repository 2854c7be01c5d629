/*
 * Stand-in for the Arc REST client library, which no registry serves: an API base address from
 * which requests for its resources are made.
 */
package com.rest.client.arc;

public class Arc {

	private final String base;

	public Arc(String base) {
		this.base = base;
	}

	public Request request(String resource) {
		return new Request(base, resource);
	}
}
