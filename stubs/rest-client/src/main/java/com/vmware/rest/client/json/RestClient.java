/*
 * Stand-in for the REST base library that this client extends, written from this project's
 * callers only: it is not that library.
 */
package com.vmware.rest.client.json;

import com.vmware.rest.client.AbstractRestClient;
import com.vmware.rest.client.HeadersSupplier;
import com.vmware.rest.client.http.ErrorDeserializer;
import com.vmware.rest.client.http.HttpMethod;
import com.vmware.rest.client.http.ResponseDeserializer;
import com.vmware.rest.client.http.SuccessChecker;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHeaders;
import org.apache.http.client.CookieStore;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.RequestBuilder;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;

/**
 * Sends JSON requests to baseURI + path. A null success checker, error deserializer or headers
 * supplier falls back to the matching default method, which subclasses override.
 */
public abstract class RestClient extends AbstractRestClient {
   protected final URI baseURI;
   protected final CloseableHttpClient httpClient;
   protected final CookieStore cookieStore;
   protected final SuccessChecker defaultSuccessChecker;
   protected final ErrorDeserializer defaultErrorDeserializer;
   protected final HeadersSupplier defaultHeadersSupplier;
   protected final JsonConverter jsonConverter;
   protected final String apiVersion;

   protected RestClient(URI baseURI, CloseableHttpClient httpClient, CookieStore cookieStore,
         SuccessChecker defaultSuccessChecker, ErrorDeserializer defaultErrorDeserializer,
         HeadersSupplier defaultHeadersSupplier, JsonConverter jsonConverter, String apiVersion) {
      this.baseURI = baseURI;
      this.httpClient = httpClient;
      this.cookieStore = cookieStore;
      this.defaultSuccessChecker = defaultSuccessChecker;
      this.defaultErrorDeserializer = defaultErrorDeserializer;
      this.defaultHeadersSupplier = defaultHeadersSupplier;
      this.jsonConverter = jsonConverter;
      this.apiVersion = apiVersion;
   }

   public abstract RestClient withHeadersSupplier(HeadersSupplier headersSupplier);

   public abstract RestClient withApiVersion(String apiVersion);

   public abstract RestClient withJsonConverter(JsonConverter jsonConverter);

   public abstract RestClient withErrorDeserializer(ErrorDeserializer errorDeserializer);

   protected <T> T get(String path, Class<T> responseType) {
      return exchange(HttpMethod.GET, path, null, null, responseType);
   }

   /**
    * Sends the body, when not null, as JSON. A null headersSupplier uses the client's headers. A
    * success gives the body read into responseType, or null for Void or no body; a failure throws
    * what the error deserializer returns.
    */
   protected <T> T exchange(HttpMethod method, String path, Object body, HeadersSupplier headersSupplier,
         Class<T> responseType) {
      HeadersSupplier headers = headersSupplier != null ? headersSupplier
            : defaultHeadersSupplier != null ? defaultHeadersSupplier : defaultHeadersSupplier();
      SuccessChecker successChecker = defaultSuccessChecker != null ? defaultSuccessChecker : defaultSuccessChecker();
      ErrorDeserializer errorDeserializer = defaultErrorDeserializer != null ? defaultErrorDeserializer
            : defaultErrorDeserializer();
      try {
         RequestBuilder request = RequestBuilder.create(method.name()).setUri(URI.create(baseURI + path));
         for (Map.Entry<String, List<String>> header : headers.get().entrySet()) {
            for (String value : header.getValue()) {
               if (apiVersion != null && HttpHeaders.ACCEPT.equalsIgnoreCase(header.getKey())) {
                  value += ";version=" + apiVersion;
               }
               request.addHeader(header.getKey(), value);
            }
         }
         if (body != null) {
            request.setEntity(new StringEntity(jsonConverter.toJson(body), ContentType.APPLICATION_JSON));
         }

         try (CloseableHttpResponse response = httpClient.execute(request.build())) {
            int responseCode = response.getStatusLine().getStatusCode();
            HttpEntity entity = response.getEntity();
            if (!successChecker.isSuccess(responseCode)) {
               throw errorDeserializer.deserialize(responseCode, response.getStatusLine().getReasonPhrase(),
                     response.getAllHeaders(), entity == null ? null : entity.getContent());
            }
            if (entity == null || responseType == Void.class) {
               return null;
            }
            return jsonResponseDeserializer(responseType).deserialize(response.getAllHeaders(), entity.getContent());
         }
      }
      catch (IOException e) {
         throw new UncheckedIOException(e);
      }
   }

   protected <T> ResponseDeserializer<T> jsonResponseDeserializer(Class<T> responseType) {
      return (headers, responseStream) -> jsonConverter.fromJson(responseStream, responseType);
   }

   protected SuccessChecker defaultSuccessChecker() {
      return responseCode -> responseCode >= 200 && responseCode < 300;
   }

   protected abstract ErrorDeserializer defaultErrorDeserializer();

   protected abstract HeadersSupplier defaultHeadersSupplier();
}
