/*
 * Stand-in for the Arc REST client library, which no registry serves: one HTTP request on the
 * base address plus a resource, made with HttpURLConnection. GET sends the parameters in the
 * query string, POST as a form body.
 */
package com.rest.client.arc;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class Request {

	private final String base;
	private final String resource;
	private final Map<String, String> params = new LinkedHashMap<String, String>();
	private final Map<String, String> headers = new LinkedHashMap<String, String>();

	Request(String base, String resource) {
		this.base = base;
		this.resource = resource;
	}

	public String getResource() {
		return resource;
	}

	public Request param(String key, String value) {
		params.put(key, value);
		return this;
	}

	public Request header(String key, String value) {
		headers.put(key, value);
		return this;
	}

	public Response get() throws IOException {
		String query = encodedParams();
		return send("GET", base + resource + (query.isEmpty() ? "" : "?" + query), null);
	}

	public Response post() throws IOException {
		return send("POST", base + resource, encodedParams().getBytes(StandardCharsets.UTF_8));
	}

	private String encodedParams() {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : params.entrySet()) {
			if (sb.length() > 0)
				sb.append('&');
			sb.append(URLEncoder.encode(e.getKey(), StandardCharsets.UTF_8)).append('=')
					.append(URLEncoder.encode(e.getValue(), StandardCharsets.UTF_8));
		}
		return sb.toString();
	}

	private Response send(String method, String url, byte[] body) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setRequestMethod(method);
			for (Map.Entry<String, String> e : headers.entrySet())
				conn.setRequestProperty(e.getKey(), e.getValue());
			if (body != null) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				try (OutputStream out = conn.getOutputStream()) {
					out.write(body);
				}
			}
			int code = conn.getResponseCode();
			InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
			ByteArrayOutputStream content = new ByteArrayOutputStream();
			if (in != null) {
				try (InputStream stream = in) {
					stream.transferTo(content);
				}
			}
			return new Response(code, content.size() == 0 ? null : content.toString(StandardCharsets.UTF_8));
		} finally {
			conn.disconnect();
		}
	}
}
