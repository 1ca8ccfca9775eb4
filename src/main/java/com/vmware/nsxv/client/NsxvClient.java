/*
 * REST client for the edge and layer-2 tunnel endpoints. Each public call formats a Const path
 * template with its ids and passes the path, the HTTP method, an optional body and the expected
 * result class to the inherited exchange or get. Credentials are kept only as a Basic
 * authorization string set by login, and the supplier built by defaultHeadersSupplier reads that
 * field each time it is called. The default error deserializer turns 401 and 403 into
 * NsxvAuthenticationException and other failures into NsxvException, using the JSON errorCode and
 * details when the body parses. The with* methods build a new client from the current settings
 * with one part replaced.
 */
package com.vmware.nsxv.client;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.vmware.nsxv.api.model.EdgeL2TConfig;
import com.vmware.nsxv.api.model.EdgeL2Tunnel;
import com.vmware.nsxv.api.model.EdgeL2TunnelPeerCodes;
import com.vmware.nsxv.api.model.EdgeList;
import com.vmware.nsxv.exception.NsxvAuthenticationException;
import com.vmware.nsxv.exception.NsxvException;
import com.vmware.rest.client.HeadersSupplier;
import com.vmware.rest.client.http.ErrorDeserializer;
import com.vmware.rest.client.http.HttpMethod;
import com.vmware.rest.client.http.SuccessChecker;
import com.vmware.rest.client.json.JsonConverter;
import com.vmware.rest.client.json.RestClient;

import java.net.URI;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.http.HttpHeaders;
import org.apache.http.HttpStatus;
import org.apache.http.client.CookieStore;
import org.apache.http.entity.ContentType;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.io.EmptyInputStream;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NsxvClient extends RestClient {
   public static final String AUTHORIZATION = "Authorization";
   
   private static final Logger log = LoggerFactory.getLogger(NsxvClient.class);
   
   /**
    * Holds the full Authorization header value, "Basic " plus the encoded credentials; it stays
    * null until login, and while null mkHeaders leaves the header out.
    */
   private String authorization;
   
   public NsxvClient(URI baseURI, CloseableHttpClient httpClient, CookieStore cookieStore,
         SuccessChecker defaultSuccessChecker, ErrorDeserializer defaultErrorDeserializer,
         HeadersSupplier defaultHeadersSupplier, JsonConverter jsonConverter) {
      this(baseURI, httpClient, cookieStore, defaultSuccessChecker, defaultErrorDeserializer,
            defaultHeadersSupplier, jsonConverter, null);
   }

   protected NsxvClient(URI baseURI, CloseableHttpClient httpClient, CookieStore cookieStore,
         SuccessChecker defaultSuccessChecker, ErrorDeserializer defaultErrorDeserializer,
         HeadersSupplier defaultHeadersSupplier, JsonConverter jsonConverter, String apiVersion) {
      super(baseURI, httpClient, cookieStore, defaultSuccessChecker, defaultErrorDeserializer,
            defaultHeadersSupplier, jsonConverter, apiVersion);
   }
   
   /**
    * Only builds and stores the header value; no request is sent and nothing checks the
    * credentials here.
    */
   public void login(String username, String password) {
      String creds = username + ":" + password;
      // For user "admin" and password "pw" the value is "Basic " followed by the Base64 of
      // "admin:pw"; getBytes uses the platform default charset.
      authorization = "Basic " + Base64.getEncoder().encodeToString(creds.getBytes());
   }
   
   public EdgeList listEdges() {
      return get(Const.EDGES, EdgeList.class);
   }
   
   public EdgeL2TConfig edgeL2TConfig(String edgeId) {
      // For edge "edge-1" the path is /api/4.0/edges/edge-1/l2t/config.
      return exchange(HttpMethod.GET, String.format(Const.EDGE_L2T_CONFIG, edgeId), null, null, EdgeL2TConfig.class);
   }
   
   public void createEdgeL2TConfig(String edgeId, EdgeL2TConfig createSpec) {
      exchange(HttpMethod.POST, String.format(Const.EDGE_L2T_CONFIG, edgeId), createSpec, null, Void.class);
   }
   
   public void deleteEdgeL2TConfig(String edgeId) {
      exchange(HttpMethod.DELETE, String.format(Const.EDGE_L2T_CONFIG, edgeId), null, null, Void.class);
   }
   
   public EdgeL2Tunnel edgeL2Tunnel(String edgeId, String tunnelId) {
      // For edge "edge-1" and tunnel "t1" the path is
      // /api/4.0/edges/edge-1/l2t/config/l2tunnels/t1; the argument order must match the two %s
      // slots.
      return exchange(HttpMethod.GET, String.format(Const.EDGE_L2T_CONFIG_TUNNEL, edgeId, tunnelId), null, null, EdgeL2Tunnel.class);
   }

   public EdgeL2TunnelPeerCodes edgeL2TunnelPeerCodes(String edgeId, String tunnelId) {
      return exchange(HttpMethod.GET, String.format(Const.EDGE_L2T_CONFIG_TUNNEL_PEER_CODES, edgeId, tunnelId), null, null, EdgeL2TunnelPeerCodes.class);
   }
   
   public void createEdgeL2Tunnel(String edgeId, EdgeL2Tunnel createSpec) {
      // Posts to the tunnel collection path, so only the edge id fills the template.
      exchange(HttpMethod.POST, String.format(Const.EDGE_L2T_CONFIG_TUNNELS, edgeId), createSpec, null, Void.class);
   }
   
   public void deleteEdgeL2Tunnel(String edgeId, String tunnelId) {
      exchange(HttpMethod.DELETE, String.format(Const.EDGE_L2T_CONFIG_TUNNEL, edgeId, tunnelId), null, null, Void.class);
   }
   
   /**
    * Each with* override returns a new NsxvClient that shares the HTTP client and cookie store and
    * replaces one setting; the authorization field is not copied, so the new instance's own field
    * starts null until login is called on it.
    */
   @Override
   public NsxvClient withHeadersSupplier(HeadersSupplier headersSupplier) {
      return new NsxvClient(baseURI, httpClient, cookieStore, defaultSuccessChecker, defaultErrorDeserializer,
            headersSupplier, jsonConverter, apiVersion);
   }
   
   @Override
   public NsxvClient withApiVersion(String apiVersion) {
      return new NsxvClient(baseURI, httpClient, cookieStore, defaultSuccessChecker, defaultErrorDeserializer,
            defaultHeadersSupplier, jsonConverter, apiVersion);
   }
   
   @Override
   public NsxvClient withJsonConverter(JsonConverter jsonConverter) {
      return new NsxvClient(baseURI, httpClient, cookieStore, defaultSuccessChecker, defaultErrorDeserializer,
            defaultHeadersSupplier, jsonConverter, apiVersion);
   }
   
   @Override
   public NsxvClient withErrorDeserializer(ErrorDeserializer errorDeserializer) {
      return new NsxvClient(baseURI, httpClient, cookieStore, defaultSuccessChecker, errorDeserializer,
            defaultHeadersSupplier, jsonConverter, apiVersion);
   }
   
   /**
    * Always sets Accept to the JSON content type; with "Basic abc" it also adds Authorization:
    * Basic abc, and with null only Accept is returned.
    */
   public static final Map<String, List<String>> mkHeaders(String authorization) {
      Map<String, List<String>> headers = new HashMap<>();
      headers.put(HttpHeaders.ACCEPT, Collections.singletonList(ContentType.APPLICATION_JSON.toString()));
      if (authorization != null) {
         headers.put(AUTHORIZATION, Collections.singletonList(authorization));
      }

      return headers;
   }
   
   protected HeadersSupplier defaultHeadersSupplier() {
      // The lambda reads the authorization field at each call rather than when it is built, so a
      // later login still reaches the headers it supplies.
      return () -> mkHeaders(authorization);
   }
   
   protected ErrorDeserializer defaultErrorDeserializer() {
      return (responseCode, reason, headers, responseStream) -> {
         // Status 401 or 403 is checked before any body is read, so these statuses give no
         // NsxvException here.
         if (responseCode == HttpStatus.SC_FORBIDDEN || responseCode == HttpStatus.SC_UNAUTHORIZED) {
            return new NsxvAuthenticationException(baseURI.toString());
         }
         else if (responseStream == null || responseStream instanceof EmptyInputStream) {
            return new NsxvException(responseCode, null);
         }

         // Stays null if parsing fails or yields null, which gives the same status-only exception
         // as an empty body.
         NsxvException.ErrorType error = null;
         try {
            JsonErrorResponse jsonError = jsonResponseDeserializer(JsonErrorResponse.class)
                  .deserialize(headers, responseStream);

            if (jsonError != null) {
               error = new NsxvException.ErrorType(jsonError.errorCode, jsonError.details);
            }
         }
         catch (Exception e) {
            // Any parse failure is logged and swallowed so that the caller still gets an exception
            // carrying the status code.
            log.warn("Unable to convert error response", e);
         }
         
         return new NsxvException(responseCode, error);
      };
   }
   
   private static class JsonErrorResponse {
      public final int errorCode;
      public final String details;

      @JsonCreator
      public JsonErrorResponse(@JsonProperty("errorCode") int errorCode, @JsonProperty("details") String details) {
         this.errorCode = errorCode;
         this.details = details;
      }

      @Override
      public int hashCode() {
         return Objects.hash(errorCode, details);
      }

      @Override
      public boolean equals(Object obj) {
         if (this == obj) {
            return true;
         }
         if (obj == null) {
            return false;
         }
         if (getClass() != obj.getClass()) {
            return false;
         }
         JsonErrorResponse other = (JsonErrorResponse) obj;
         return Objects.equals(errorCode, other.errorCode) && Objects.equals(details, other.details);
      }
      
      @Override
      public String toString() {
         return "JsonErrorResponse {errorCode=" + errorCode + ", details=" + details + "}";
      }
   }
}
