/*
 * Describes one layer-2 tunnel as JSON: its id, enabled flag, name, description, the stretched
 * interface indexes and the transport sessions that carry it. The nested types mirror the JSON
 * nesting: TransportSessions wraps a list of TransportSession, and each of those pairs a protocol
 * string with an IpsecSession that names a site and an optional shared code. Jackson creates every
 * level through the annotated constructors. The nested types compare and hash by all of their
 * fields.
 */
package com.vmware.nsxv.api.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;
import java.util.Objects;

public class EdgeL2Tunnel {

	/**
	 * l2TunnelId is left out of serialized JSON when null, so an instance built with a null id
	 * produces JSON without that key.
	 */
	@JsonInclude(Include.NON_NULL)
	public final String l2TunnelId;
	public final boolean enabled;
	public final String name;
	public final String description;
	/**
	 * stretchedSubInterfaces is read from the JSON key of that name but is typed as
	 * StretchedVnics, whose list holds the indexes.
	 */
	public final StretchedVnics stretchedSubInterfaces;
	public final TransportSessions transportSessions;

  @JsonCreator
  public EdgeL2Tunnel(@JsonProperty("l2TunnelId") String l2TunnelId,
      @JsonProperty("enabled") boolean enabled,
      @JsonProperty("name") String name, @JsonProperty("description") String description,
      @JsonProperty("stretchedSubInterfaces") StretchedVnics stretchedSubInterfaces,
      @JsonProperty("transportSessions") TransportSessions transportSessions) {
		super();
		this.l2TunnelId = l2TunnelId;
		this.enabled = enabled;
		this.name = name;
		this.description = description;
		this.stretchedSubInterfaces = stretchedSubInterfaces;
		this.transportSessions = transportSessions;
	}


  /**
   * Holds the interface index numbers under the key vnicIndexes, storing the list as passed.
   * Equality uses List.equals, so order matters: [1, 2] and [2, 1] are unequal.
   */
  public static class StretchedVnics {
      public final List<Integer> vnicIndexes;

      @JsonCreator
      public StretchedVnics(@JsonProperty("vnicIndexes") List<Integer> vnicIndexes) {
    	    super();
    	    this.vnicIndexes = vnicIndexes;
        }

      @Override
      public int hashCode() {
        return Objects.hash(this.vnicIndexes);
      }

      @Override
      public boolean equals(Object obj) {
  		if (this == obj)
  			return true;
  		if (obj == null)
  			return false;
  		if (getClass() != obj.getClass())
  			return false;
  		StretchedVnics other = (StretchedVnics) obj;
  		return Objects.equals(vnicIndexes, other.vnicIndexes);
      }
      
      @Override
      public String toString() {
    	  return "StretchedVnics {vnicIndexes=" + vnicIndexes + "}";
      }
    }

  /**
   * The JSON object of this wrapper holds a transportSessions array, so the JSON reads
   * transportSessions inside transportSessions. Equality compares the lists element by element
   * through TransportSession.equals.
   */
  public static class TransportSessions {
      public final List<TransportSession> transportSessions;

      @JsonCreator
      public TransportSessions(@JsonProperty("transportSessions") List<TransportSession> transportSessions) {
    	    super();
    	    this.transportSessions = transportSessions;
        }

      @Override
      public int hashCode() {
        return Objects.hash(this.transportSessions);
      }

      @Override
      public boolean equals(Object obj) {
  		if (this == obj)
  			return true;
  		if (obj == null)
  			return false;
  		if (getClass() != obj.getClass())
  			return false;
  		TransportSessions other = (TransportSessions) obj;
  		return Objects.equals(transportSessions, other.transportSessions);
      }
      
      @Override
      public String toString() {
    	  return "TransportSessions {transportSessions=" + transportSessions + "}";
      }
    }

  /**
   * Pairs the protocol string with its session details; two sessions are equal only when both of
   * these match.
   */
  public static class TransportSession {
      public final String protocol;
      public final IpsecSession ipsecSession;

      @JsonCreator
      public TransportSession(@JsonProperty("protocol") String protocol,
          @JsonProperty("ipsecSession") IpsecSession ipsecSession) {
    	    super();
    	    this.protocol = protocol;
    	    this.ipsecSession = ipsecSession;
        }

      @Override
      public int hashCode() {
        return Objects.hash(this.ipsecSession, this.protocol);
      }

      @Override
      public boolean equals(Object obj) {
  		if (this == obj)
  			return true;
  		if (obj == null)
  			return false;
  		if (getClass() != obj.getClass())
  			return false;
  		TransportSession other = (TransportSession) obj;
  		return Objects.equals(ipsecSession, other.ipsecSession) && Objects.equals(protocol, other.protocol);
      }
      
      @Override
      public String toString() {
    	  return "TransportSession {protocol=" + protocol + ", ipsecSession=" + ipsecSession + "}";
      }
    }

  public static class IpsecSession {
      public final String ipsecSiteId;
      /**
       * sharedCode is dropped from serialized JSON when null; ipsecSiteId carries no such
       * annotation.
       */
      @JsonInclude(Include.NON_NULL)
      public final String sharedCode;

      @JsonCreator
      public IpsecSession(@JsonProperty("ipsecSiteId") String ipsecSiteId,
          @JsonProperty("sharedCode") String sharedCode) {
    	    super();
    	    this.ipsecSiteId = ipsecSiteId;
    	    this.sharedCode = sharedCode;
        }

      @Override
      public int hashCode() {
        return Objects.hash(this.ipsecSiteId, this.sharedCode);
      }

      @Override
      public boolean equals(Object obj) {
  		if (this == obj)
  			return true;
  		if (obj == null)
  			return false;
  		if (getClass() != obj.getClass())
  			return false;
  		IpsecSession other = (IpsecSession) obj;
  		return Objects.equals(ipsecSiteId, other.ipsecSiteId) && Objects.equals(sharedCode, other.sharedCode);
      }
      
      @Override
      public String toString() {
    	  return "IpsecSession {ipsecSiteId=" + ipsecSiteId + ", sharedCode=" + sharedCode + "}";
      }
    }
  
  /**
   * The printed label is L2Tunnel rather than the class name, and the nested objects print through
   * their own toString methods.
   */
  @Override
  public String toString() {
	  return "L2Tunnel ["
		  + "l2TunnelId=" + l2TunnelId
		  + ", enabled=" + enabled
		  + ", name=" + name
		  + ", description=" + description
		  + ", stretchedSubInterfaces=" + stretchedSubInterfaces
		  + ", transportSessions=" + transportSessions
		  + "]";
  }
}
