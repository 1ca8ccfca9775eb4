/*
 * Builds the edge and layer-2 tunnel REST path templates by appending segments; each %s is filled
 * by String.format, edge id first, then tunnel id.
 */
package com.vmware.nsxv.client;

public class Const {
   public static final String API_V4 = "/api/4.0";
   public static final String EDGES = API_V4 + "/edges";
   public static final String EDGE = EDGES + "/%s";
   public static final String EDGE_L2T_CONFIG = EDGE + "/l2t/config";
   public static final String EDGE_L2T_CONFIG_TUNNELS = EDGE_L2T_CONFIG + "/l2tunnels";
   public static final String EDGE_L2T_CONFIG_TUNNEL = EDGE_L2T_CONFIG_TUNNELS + "/%s";
   public static final String EDGE_L2T_CONFIG_TUNNEL_PEER_CODES = EDGE_L2T_CONFIG_TUNNEL + "/peercodes";
}
