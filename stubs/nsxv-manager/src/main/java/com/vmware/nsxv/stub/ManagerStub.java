/*
 * Stand-in for the NSX-V manager, a server that commands other machines, so that the client can
 * run against it. It is not the manager: it keeps its edges' L2 tunnel configs in memory and
 * serves only the paths in Const, computing every answer from what it was started with and sent.
 */
package com.vmware.nsxv.stub;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ManagerStub implements HttpHandler {
   private static final Pattern PATH = Pattern.compile(
         "/api/4\\.0/edges(?:/([^/]+)/l2t/config(/l2tunnels(?:/([^/]+)(/peercodes)?)?)?)?");

   private final ObjectMapper mapper = new ObjectMapper();
   private final String authorization;
   private final List<String> edgeIds;
   private final Map<String, ObjectNode> configs = new HashMap<>();
   private int lastTunnelId;

   public ManagerStub(String user, String password, List<String> edgeIds) {
      this.authorization = "Basic " + Base64.getEncoder()
            .encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8));
      this.edgeIds = edgeIds;
   }

   /**
    * Listens on 127.0.0.1; port 0 takes a free one.
    */
   public static HttpServer start(int port, String user, String password, String... edgeIds) throws IOException {
      HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
      server.createContext("/", new ManagerStub(user, password, Arrays.asList(edgeIds)));
      server.start();
      return server;
   }

   /**
    * Arguments: port, user name, password, then the edge ids it holds.
    */
   public static void main(String[] args) throws IOException {
      HttpServer server = start(Integer.parseInt(args[0]), args[1], args[2], Arrays.copyOfRange(args, 3, args.length));
      System.out.println("Manager stand-in listening on http://127.0.0.1:" + server.getAddress().getPort());
   }

   @Override
   public synchronized void handle(HttpExchange exchange) throws IOException {
      try {
         Matcher path = PATH.matcher(exchange.getRequestURI().getPath());
         if (!authorization.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
            send(exchange, 401, null);
         }
         else if (!path.matches()) {
            send(exchange, 404, error(1, "No such resource: " + exchange.getRequestURI().getPath()));
         }
         else {
            JsonNode answer = answer(exchange.getRequestMethod(), path, exchange.getRequestBody());
            send(exchange, answer == null ? 204 : 200, answer);
         }
      }
      catch (Failure failure) {
         send(exchange, failure.status, error(failure.errorCode, failure.getMessage()));
      }
      finally {
         exchange.close();
      }
   }

   /**
    * Gives the body to answer with, or null for nothing to return.
    */
   private JsonNode answer(String method, Matcher path, InputStream body) throws IOException {
      String edgeId = path.group(1);
      if (edgeId == null) {
         expect(method, "GET");
         ObjectNode edges = mapper.createObjectNode();
         ArrayNode data = edges.putObject("edgePage").putArray("data");
         for (String id : edgeIds) {
            // Each edge gets a name and node id built here from its id, so edge "e1" is listed as
            // "Edge e1" on "node-e1". The manager instead reports the names and nodes that its
            // edges were set up with.
            data.addObject().put("objectId", id).put("nodeId", "node-" + id).put("name", "Edge " + id);
         }
         return edges;
      }
      if (!edgeIds.contains(edgeId)) {
         throw new Failure(404, 2, "Edge " + edgeId + " not found");
      }
      ObjectNode config = configs.get(edgeId);
      if (path.group(2) == null) {
         if (method.equals("POST")) {
            ObjectNode sent = read(body);
            for (JsonNode tunnel : sent.path("l2Tunnels").path("l2Tunnels")) {
               if (!tunnel.hasNonNull("l2TunnelId")) {
                  ((ObjectNode) tunnel).put("l2TunnelId", newTunnelId());
               }
            }
            // The posted object is stored exactly as sent. Apart from filling in missing tunnel
            // ids, none of its fields are checked, so this stub accepts configs that the manager
            // would refuse.
            configs.put(edgeId, sent);
            return null;
         }
         expect(method, "GET", "DELETE");
         found(config, "L2 tunnel config of edge " + edgeId);
         if (method.equals("DELETE")) {
            configs.remove(edgeId);
            return null;
         }
         return config;
      }
      JsonNode tunnels = found(config, "L2 tunnel config of edge " + edgeId).path("l2Tunnels").path("l2Tunnels");
      String tunnelId = path.group(3);
      if (tunnelId == null) {
         expect(method, "POST");
         config.withObject("/l2Tunnels").withArray("l2Tunnels").add(read(body).put("l2TunnelId", newTunnelId()));
         return null;
      }
      int index = 0;
      while (index < tunnels.size() && !tunnelId.equals(tunnels.get(index).path("l2TunnelId").asText())) {
         index++;
      }
      JsonNode tunnel = found(tunnels.get(index), "L2 tunnel " + tunnelId + " of edge " + edgeId);
      if (path.group(4) != null) {
         expect(method, "GET");
         ObjectNode peerCodes = mapper.createObjectNode().put("tunnelId", tunnelId);
         ArrayNode peerSessions = peerCodes.putArray("peerSessions");
         for (JsonNode session : tunnel.path("transportSessions").path("transportSessions")) {
            JsonNode ipsec = session.path("ipsecSession");
            if (ipsec.isObject()) {
               String siteId = ipsec.path("ipsecSiteId").asText(null);
               String sharedCode = ipsec.path("sharedCode").asText(null);
               peerSessions.addObject().put("ipsecSiteId", siteId)
                     .put("peerCode", Integer.toHexString(Objects.hash(tunnelId, siteId, sharedCode)));
            }
         }
         return peerCodes;
      }
      expect(method, "GET", "DELETE");
      if (method.equals("DELETE")) {
         ((ArrayNode) tunnels).remove(index);
         return null;
      }
      return tunnel;
   }

   private void expect(String method, String... allowed) {
      if (!Arrays.asList(allowed).contains(method)) {
         throw new Failure(405, 3, "Method " + method + " not allowed here");
      }
   }

   private static <T> T found(T value, String what) {
      if (value == null) {
         throw new Failure(404, 4, what + " not found");
      }
      return value;
   }

   private ObjectNode read(InputStream body) throws IOException {
      try {
         JsonNode sent = mapper.readTree(body);
         if (sent instanceof ObjectNode) {
            return (ObjectNode) sent;
         }
      }
      catch (JsonProcessingException e) {
         // answered below
      }
      throw new Failure(400, 5, "The request body is not a JSON object");
   }

   private String newTunnelId() {
      return "l2tunnel-" + ++lastTunnelId;
   }

   private JsonNode error(int errorCode, String details) {
      return mapper.createObjectNode().put("errorCode", errorCode).put("details", details);
   }

   /**
    * A null body answers with no body at all.
    */
   private void send(HttpExchange exchange, int status, JsonNode body) throws IOException {
      if (body == null) {
         exchange.sendResponseHeaders(status, -1);
         return;
      }
      byte[] bytes = mapper.writeValueAsBytes(body);
      exchange.getResponseHeaders().set("Content-Type", "application/json");
      exchange.sendResponseHeaders(status, bytes.length);
      exchange.getResponseBody().write(bytes);
   }

   /**
    * A request the manager refuses, with its HTTP status and error code.
    */
   @SuppressWarnings("serial")
   private static class Failure extends RuntimeException {
      final int status;
      final int errorCode;

      Failure(int status, int errorCode, String details) {
         super(details);
         this.status = status;
         this.errorCode = errorCode;
      }
   }
}
