/*
 * Stand-in for the REST base library that this client extends, written from this project's
 * callers only: it is not that library.
 */
package com.vmware.rest.client.http;

import java.io.InputStream;

import org.apache.http.Header;

/**
 * Turns a failed response into the exception to throw. The stream is null when the response has no
 * body.
 */
@FunctionalInterface
public interface ErrorDeserializer {
   RuntimeException deserialize(int responseCode, String reason, Header[] headers, InputStream responseStream);
}
