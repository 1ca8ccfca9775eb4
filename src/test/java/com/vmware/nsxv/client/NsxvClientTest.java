/*
 * Tests NsxvClient over real HTTP. Before each test a ManagerStub starts on a free loopback port,
 * holding edge-1 and edge-2 and accepting admin/pw, and a client is connected to it through
 * NsxvFactory and CredentialsAuth. Tests that must inspect the request, or need a status or body
 * the stub does not give, point a second client at the recorder. The recorder is a JDK HttpServer
 * that stores the last request's headers and body and answers with a set status and body. JUnit
 * makes a new instance for each test method, so each test begins with no recorder, and both
 * servers are stopped after it.
 */
package com.vmware.nsxv.client;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;
import com.vmware.nsxv.api.model.Edge;
import com.vmware.nsxv.api.model.EdgeL2TConfig;
import com.vmware.nsxv.api.model.EdgeL2TConfig.L2TunnelsConfig;
import com.vmware.nsxv.api.model.EdgeL2Tunnel;
import com.vmware.nsxv.api.model.EdgeL2Tunnel.IpsecSession;
import com.vmware.nsxv.api.model.EdgeL2Tunnel.StretchedVnics;
import com.vmware.nsxv.api.model.EdgeL2Tunnel.TransportSession;
import com.vmware.nsxv.api.model.EdgeL2Tunnel.TransportSessions;
import com.vmware.nsxv.api.model.EdgeL2TunnelPeerCodes;
import com.vmware.nsxv.api.model.EdgeL2Tunnels;
import com.vmware.nsxv.exception.NsxvAuthenticationException;
import com.vmware.nsxv.exception.NsxvException;
import com.vmware.nsxv.stub.ManagerStub;
import com.vmware.rest.client.json.JsonConverter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Runs each job through NsxvFactory against the manager stand-in, and against a recorder of the
 * test's own where a request must be seen or an answer the stand-in never gives is needed.
 */
class NsxvClientTest {
   /**
    * The edge that the config and tunnel tests work on; the stub's second edge, edge-2, is seen
    * only through listEdges.
    */
   private static final String EDGE = "edge-1";

   private HttpServer manager;
   private URI managerURI;
   private NsxvClient client;

   private HttpServer recorder;
   /**
    * Read by the handler on each request, so a later recorder() call changes the answer of the
    * running server.
    */
   private int recorderStatus;
   private String recorderBody;
   /**
    * Overwritten by each request, so assertions see only the most recent call.
    */
   private Headers recordedHeaders;
   private String recordedBody;

   @BeforeEach
   void startManager() throws IOException {
      // Port 0 lets the OS pick a free port; connect() must use the same user and password or
      // every request gets 401.
      manager = ManagerStub.start(0, "admin", "pw", EDGE, "edge-2");
      // Built from the bound port, because port 0 was asked for.
      managerURI = URI.create("http://127.0.0.1:" + manager.getAddress().getPort());
      client = connect(managerURI, "pw");
   }

   @AfterEach
   void stopServers() {
      // stop(0) closes at once, without waiting for open exchanges.
      manager.stop(0);
      if (recorder != null) {
         recorder.stop(0);
      }
   }

   /**
    * The user name is fixed, so only the password varies, as the wrong-credentials test needs.
    */
   private static NsxvClient connect(URI baseURI, String password) {
      return new NsxvFactory().connect(new NsxvSettings(baseURI), new CredentialsAuth("admin", password));
   }

   /**
    * Makes the recorder answer every request with this status and body (none when empty).
    */
   private URI recorder(int status, String body) throws IOException {
      recorderStatus = status;
      recorderBody = body;
      // Only the first call in a test creates the server. Later calls keep its port and change
      // only the answer, so two clients in one test can share it.
      if (recorder == null) {
         recorder = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
         recorder.createContext("/", exchange -> {
            recordedHeaders = exchange.getRequestHeaders();
            recordedBody = new String(exchange.getRequestBody().readAllBytes(), UTF_8);
            byte[] bytes = recorderBody.getBytes(UTF_8);
            // An empty body gives -1, which HttpServer takes as no response body; for example,
            // recorder(500, "") answers 500 with no body.
            exchange.sendResponseHeaders(recorderStatus, bytes.length == 0 ? -1 : bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
         });
         recorder.start();
      }
      return URI.create("http://127.0.0.1:" + recorder.getAddress().getPort());
   }

   /**
    * The tunnel has no id, so the stub assigns one. It stretches vnics 1 and 2 and has one ipsec
    * session with the given site and shared code "code".
    */
   private static EdgeL2Tunnel tunnel(String name, String ipsecSiteId) {
      return new EdgeL2Tunnel(null, true, name, null, new StretchedVnics(List.of(1, 2)),
            new TransportSessions(List.of(new TransportSession("ipsec", new IpsecSession(ipsecSiteId, "code")))));
   }

   /**
    * The config must exist first, because the stub answers 404 to a tunnel POST on an edge without
    * one. The config is created with no tunnels, so the new tunnel is at index 0.
    */
   private String createTunnel(String name) {
      client.createEdgeL2TConfig(EDGE, new EdgeL2TConfig(true, null, null, null));
      client.createEdgeL2Tunnel(EDGE, tunnel(name, "site-1"));
      return client.edgeL2TConfig(EDGE).l2Tunnels.l2Tunnels.get(0).l2TunnelId;
   }

   @Test
   void connectSendsBasicCredentialsAndAsksForJson() throws IOException {
      connect(recorder(200, "{}"), "pw").listEdges();

      // Must match what ManagerStub builds from the same user and password.
      assertEquals("Basic YWRtaW46cHc=", recordedHeaders.getFirst("Authorization"));
      // Only the start is checked, because an API version can be appended after a semicolon, as
      // the last test shows.
      assertTrue(recordedHeaders.getFirst("Accept").startsWith("application/json"));
   }

   @Test
   void listEdgesIgnoresFieldsTheModelLacks() {
      // The stub also sends a name that Edge has no field for, so this passes only if unknown
      // fields are skipped.
      assertEquals(List.of(new Edge(EDGE, "node-edge-1"), new Edge("edge-2", "node-edge-2")),
            client.listEdges().edgePage.data);
   }

   @Test
   void createdConfigReadsBackAndIsReplacedByTheNext() {
      EdgeL2TConfig spec = new EdgeL2TConfig(false, null, "l2vpn", new EdgeL2Tunnels(List.of(tunnel("t0", "site-1"))));
      // What is sent is enabled and in server mode, not the disabled spec.
      client.createEdgeL2TConfig(EDGE, spec.withEnabled(true).withL2TunnelsConfig(new L2TunnelsConfig("server")));

      EdgeL2TConfig read = client.edgeL2TConfig(EDGE);
      assertTrue(read.enabled);
      assertEquals(new L2TunnelsConfig("server"), read.l2TunnelsConfig);
      assertEquals("l2vpn", read.featureType);
      // Tunnels are checked field by field, because EdgeL2Tunnel equality is by identity and the
      // read-back tunnel also carries a stub-assigned l2TunnelId.
      assertEquals("t0", read.l2Tunnels.l2Tunnels.get(0).name);

      // A second POST replaces the whole stored config. Its l2Tunnels is null, so whole-object
      // equality can hold.
      client.createEdgeL2TConfig(EDGE, new EdgeL2TConfig(false, new L2TunnelsConfig("client"), null, null));
      assertEquals(new EdgeL2TConfig(false, new L2TunnelsConfig("client"), null, null), client.edgeL2TConfig(EDGE));
   }

   @Test
   void nullFieldsAreLeftOutOfWhatIsSent() throws IOException {
      // A 204 with no body, so the create calls have nothing to read.
      NsxvClient recorded = connect(recorder(204, ""), "pw");

      recorded.createEdgeL2TConfig(EDGE, new EdgeL2TConfig(true, new L2TunnelsConfig("server"), null, null));
      // The exact string also pins field order and shows that null featureType and l2Tunnels are
      // left out.
      assertEquals("{\"enabled\":true,\"l2TunnelsConfig\":{\"mode\":\"server\"}}", recordedBody);

      recorded.createEdgeL2Tunnel(EDGE, new EdgeL2Tunnel(null, true, "t0", null, null,
            new TransportSessions(List.of(new TransportSession("ipsec", new IpsecSession("site-1", null))))));
      // Only contains checks are used here, because the full body depends on how the tunnel's
      // other fields are written.
      assertFalse(recordedBody.contains("l2TunnelId"), recordedBody);
      assertFalse(recordedBody.contains("sharedCode"), recordedBody);
      assertTrue(recordedBody.contains("\"ipsecSiteId\":\"site-1\""), recordedBody);
   }

   @Test
   void deletedConfigIsGone() {
      client.createEdgeL2TConfig(EDGE, new EdgeL2TConfig(true, null, null, null));
      client.deleteEdgeL2TConfig(EDGE);

      NsxvException e = assertThrows(NsxvException.class, () -> client.edgeL2TConfig(EDGE));
      assertEquals(404, e.httpResponseCode);
      // The message joins the stub's error code 4 and its details with " - ".
      assertEquals("4 - L2 tunnel config of edge edge-1 not found", e.getMessage());
   }

   @Test
   void createdTunnelGetsAnIdAndReadsBack() {
      String tunnelId = createTunnel("t0");
      assertNotNull(tunnelId);

      EdgeL2Tunnel read = client.edgeL2Tunnel(EDGE, tunnelId);
      assertEquals(tunnelId, read.l2TunnelId);
      assertEquals("t0", read.name);
      assertEquals(List.of(1, 2), read.stretchedSubInterfaces.vnicIndexes);
      // Compares only the sessions, since the whole tunnel now has an id and is compared by
      // identity.
      assertEquals(tunnel("t0", "site-1").transportSessions, read.transportSessions);
   }

   @Test
   void peerCodesHaveOneSessionPerIpsecSession() {
      String tunnelId = createTunnel("t0");

      EdgeL2TunnelPeerCodes peerCodes = client.edgeL2TunnelPeerCodes(EDGE, tunnelId);
      assertEquals(tunnelId, peerCodes.tunnelId);
      // One ipsec session in the tunnel gives one peer session. The stub's peer code is a hash, so
      // it is only checked for presence.
      assertEquals(1, peerCodes.peerSessions.size());
      assertEquals("site-1", peerCodes.peerSessions.get(0).ipsecSiteId);
      assertNotNull(peerCodes.peerSessions.get(0).peerCode);
   }

   @Test
   void deletedTunnelIsGone() {
      String tunnelId = createTunnel("t0");
      client.deleteEdgeL2Tunnel(EDGE, tunnelId);

      assertEquals(404, assertThrows(NsxvException.class, () -> client.edgeL2Tunnel(EDGE, tunnelId)).httpResponseCode);
      // Only the tunnel is removed; the config itself still reads back, with an empty list.
      assertTrue(client.edgeL2TConfig(EDGE).l2Tunnels.l2Tunnels.isEmpty());
   }

   @Test
   void wrongCredentialsGiveAuthenticationExceptionForTheBaseURI() {
      NsxvAuthenticationException e = assertThrows(NsxvAuthenticationException.class,
            () -> connect(managerURI, "wrong").listEdges());
      // The url is the base URI itself, not the path that was requested.
      assertEquals(managerURI.toString(), e.url);
   }

   @Test
   void errorBodiesThatAreNotJsonGiveTheCodeAloneAndOnlyABadOneIsLogged() throws IOException {
      PrintStream err = System.err;
      ByteArrayOutputStream log = new ByteArrayOutputStream();
      // System.err is captured to see what the client logs; the finally block restores it so that
      // later tests print normally.
      System.setErr(new PrintStream(log, true, UTF_8));
      try {
         NsxvClient empty = connect(recorder(500, ""), "pw");
         assertEquals("HTTP Response code: 500", assertThrows(NsxvException.class, empty::listEdges).getMessage());
         // An empty 500 body leaves nothing to convert, so nothing may be logged.
         assertFalse(log.toString(UTF_8).contains("Unable to convert error response"));

         // The same recorder answers, now with 502 and HTML. Conversion fails and is logged, and
         // the message still falls back to the code.
         NsxvClient notJson = connect(recorder(502, "<html>Bad gateway</html>"), "pw");
         assertEquals("HTTP Response code: 502", assertThrows(NsxvException.class, notJson::listEdges).getMessage());
         assertTrue(log.toString(UTF_8).contains("Unable to convert error response"));
      }
      finally {
         System.setErr(err);
      }
   }

   @Test
   void copiesUseTheirNewPartAndStartLoggedOut() throws IOException {
      NsxvClient versioned = client.withApiVersion("6.4");
      // The copy has not logged in, so the stub answers 401 until login is called on it.
      assertThrows(NsxvAuthenticationException.class, versioned::listEdges);
      versioned.login("admin", "pw");
      // Two, for edge-1 and edge-2.
      assertEquals(2, versioned.listEdges().edgePage.data.size());

      connect(recorder(200, "{}"), "pw").withApiVersion("6.4").withHeadersSupplier(
            () -> Map.of("Accept", List.of("application/json"), "X-Copy", List.of("yes"))).listEdges();
      // The version is appended to the supplier's Accept value; other headers pass through
      // unchanged.
      assertEquals("application/json;version=6.4", recordedHeaders.getFirst("Accept"));
      assertEquals("yes", recordedHeaders.getFirst("X-Copy"));

      NsxvClient strict = client.withJsonConverter(new JsonConverter(new ObjectMapper()));
      strict.login("admin", "pw");
      // A plain ObjectMapper fails on the stub's extra name field by Jackson's default. That
      // IOException reaches the test wrapped as UncheckedIOException.
      assertThrows(UncheckedIOException.class, strict::listEdges);

      NsxvClient custom = client.withErrorDeserializer((code, reason, headers, stream) -> new IllegalStateException(reason));
      custom.login("admin", "pw");
      // The custom deserializer gets the reason phrase of the stub's 404.
      assertEquals("Not Found", assertThrows(IllegalStateException.class, () -> custom.edgeL2TConfig(EDGE)).getMessage());
   }
}
