/*
 * Wraps OkHttp in a thin synchronous layer. Each doHttp* method builds a body where one is needed
 * and goes through executeRequest, which creates a fresh client with 3-second connect, read and
 * write timeouts. executeRequest then builds the request with buildRequest and runs it on the
 * calling thread. Headers collects name/value pairs in insertion order, and buildRequest adds each
 * pair to the request. The caller receives the whole Response, body included.
 */
package com.tutk.kalaymodule.avmodule.util;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.FormBody;

public class HttpHelper {
	public static final MediaType TYPE_JSON = MediaType.parse("application/json; charset=utf-8");

	public static OkHttpClient buildClient() {
		OkHttpClient.Builder builder = new OkHttpClient.Builder();
		builder.connectTimeout(3000L, TimeUnit.MILLISECONDS);
		builder.readTimeout(3000L, TimeUnit.MILLISECONDS);
		builder.writeTimeout(3000L, TimeUnit.MILLISECONDS);
		return builder.build();
	}

	/**
	 * GET and DELETE pass a null body; OkHttp's method() rejects a null body for POST and PATCH,
	 * which is why those helpers always build a form body.
	 */
	public static Request buildRequest(String url, String method, RequestBody body, Headers headers) {
		Request.Builder builder = new Request.Builder();
		builder.method(method, body);
		builder.url(url);
		if(headers != null) {
			Iterator<String[]> iterator = headers.getList().iterator();

			while(iterator.hasNext()) {
				String[] header = iterator.next();
				// addHeader appends rather than replaces, so a name added twice sends both values.
				builder.addHeader(header[0], header[1]);
			}
		}

		return builder.build();
	}

	public static Response doHttpDelete(String url, Headers headers) throws IOException {
		return executeRequest(url, null, "DELETE", headers);
	}

	public static Response doHttpGet(String url, Headers headers) throws IOException {
		return executeRequest(url, (RequestBody)null, "GET", headers);
	}

	/**
	 * formBuilder must not be null; build() turns its fields into a form-encoded body.
	 */
	public static Response doHttpPatch(String url, FormBody.Builder formBuilder, Headers headers) throws IOException {
		RequestBody body = formBuilder.build();
		return executeRequest(url, body, "PATCH", headers);
	}

	public static Response doHttpPost(String url, FormBody.Builder formBuilder, Headers headers) throws IOException {
		RequestBody body = formBuilder.build();
		return executeRequest(url, body, "POST", headers);
	}

	public static Response executeRequest(String url, RequestBody body, String method, Headers headers) throws IOException {
		// A new client is built for every call, so no connections or settings are shared between
		// requests.
		OkHttpClient client = buildClient();
		Request request = buildRequest(url, method, body, headers);
		return client.newCall(request).execute();
	}

	public static Response doHttpGet(String url) throws IOException {
		return doHttpGet(url, null);
	}

	public static final class Headers {
		public ArrayList<String[]> values = new ArrayList<>();

		public Headers() {
		}

		public void add(String name, String value) {
			String[] header = new String[]{name, value};
			this.values.add(header);
		}

		/**
		 * Returns the backing list itself, so changes the caller makes show up in requests built
		 * later from this object.
		 */
		public ArrayList<String[]> getList() {
			return this.values;
		}
	}
}
