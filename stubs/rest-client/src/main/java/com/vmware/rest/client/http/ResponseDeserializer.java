/*
 * Stand-in for the REST base library that this client extends, written from this project's
 * callers only: it is not that library.
 */
package com.vmware.rest.client.http;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.Header;

@FunctionalInterface
public interface ResponseDeserializer<T> {
   T deserialize(Header[] headers, InputStream responseStream) throws IOException;
}
