/*
 * Maps a JSON reply that ties a tunnel id to a list of peer sessions. Each session names an IPsec
 * site, its local and peer addresses and a peer code. Jackson fills both levels through the
 * annotated constructors. equals and hashCode at both levels cover every field, so two replies are
 * equal only when their session lists match element by element and in order.
 */
package com.vmware.nsxv.api.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;
import java.util.Objects;

public class EdgeL2TunnelPeerCodes {

	public final String tunnelId;
	/**
	 * The list is stored exactly as passed, with no copy. A null list is kept as null and compares
	 * equal only to another null list.
	 */
	public final List<PeerSession> peerSessions;

  @JsonCreator
  public EdgeL2TunnelPeerCodes(@JsonProperty("tunnelId") String tunnelId,
      @JsonProperty("peerSessions") List<PeerSession> peerSessions) {
    super();
    this.tunnelId = tunnelId;
    this.peerSessions = peerSessions;
  }

  @Override
  public int hashCode() {
    return Objects.hash(this.peerSessions, this.tunnelId);
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    if (obj == null)
      return false;
    if (getClass() != obj.getClass())
      return false;
    EdgeL2TunnelPeerCodes other = (EdgeL2TunnelPeerCodes) obj;
    return Objects.equals(peerSessions, other.peerSessions) && Objects.equals(tunnelId, other.tunnelId);
  }

  @Override
  public String toString() {
    // The printed label is L2TunnelPeerCodes, without the Edge prefix of the class name.
    return "L2TunnelPeerCodes {tunnelId=" + tunnelId  + ", peerSessions=" + peerSessions + "}";
  }


  public static class PeerSession {

    public final String ipsecSiteId;
    public final String ipsecSiteName;
    public final String localIp;
    public final String peerIp;
    public final String peerCode;

    @JsonCreator
    public PeerSession(@JsonProperty("ipsecSiteId") String ipsecSiteId,
        @JsonProperty("ipsecSiteName") String ipsecSiteName, @JsonProperty("localIp") String localIp, @JsonProperty("peerIp") String peerIp,
        @JsonProperty("peerCode") String peerCode) {
      super();
      this.ipsecSiteId = ipsecSiteId;
      this.ipsecSiteName = ipsecSiteName;
      this.localIp = localIp;
      this.peerIp = peerIp;
      this.peerCode = peerCode;
    }

    @Override
    public int hashCode() {
      // Hashes the same five fields that equals compares, so equal sessions always share a hash
      // code.
      return Objects.hash(this.ipsecSiteId, this.ipsecSiteName, this.localIp, this.peerCode, this.peerIp);
    }

    @Override
    public boolean equals(Object obj) {
      if (this == obj)
        return true;
      if (obj == null)
        return false;
      if (getClass() != obj.getClass())
        return false;
      PeerSession other = (PeerSession) obj;
      return Objects.equals(ipsecSiteId, other.ipsecSiteId) && Objects.equals(ipsecSiteName, other.ipsecSiteName)
              && Objects.equals(localIp, other.localIp) && Objects.equals(peerCode, other.peerCode)
 && Objects.equals(peerIp, other.peerIp);
    }

    @Override
    public String toString() {
      return "PeerSession {ipsecSiteId=" + ipsecSiteId + ", ipsecSiteName=" + ipsecSiteName + ", localIp=" + localIp
          + ", peerIp=" + peerIp + ", peerCode=" + peerCode + "}";
    }
  }
  
}
