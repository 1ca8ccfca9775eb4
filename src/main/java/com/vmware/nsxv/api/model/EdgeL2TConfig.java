/*
 * Models a tunnel feature configuration that is read from and written to JSON: an enabled flag, a
 * nested holder for the mode, an optional feature type and a tunnel collection. All fields are
 * final, so the two with methods build a fresh instance for a change and leave the receiver
 * untouched. equals and hashCode both cover all four fields, which keeps them consistent in sets
 * and maps.
 */
package com.vmware.nsxv.api.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

public class EdgeL2TConfig {

	public final boolean enabled;
	public final L2TunnelsConfig l2TunnelsConfig;
	/**
	 * featureType is left out of serialized JSON when null, and so is l2Tunnels below;
	 * l2TunnelsConfig carries no such annotation.
	 */
	@JsonInclude(Include.NON_NULL)
    public final String featureType;
	@JsonInclude(Include.NON_NULL)
    public final EdgeL2Tunnels l2Tunnels;

  @JsonCreator
  public EdgeL2TConfig(@JsonProperty("enabled") boolean enabled,
      @JsonProperty("l2TunnelsConfig") L2TunnelsConfig l2TunnelsConfig,
      @JsonProperty("featureType") String featureType, @JsonProperty("l2Tunnels") EdgeL2Tunnels l2Tunnels) {
		super();
		this.enabled = enabled;
		this.l2TunnelsConfig = l2TunnelsConfig;
		this.featureType = featureType;
		this.l2Tunnels = l2Tunnels;
	}

  /**
   * The other three references are passed on as they are, so the copy shares them. For example,
   * withEnabled(false) on an enabled config yields a disabled config that holds the same mode
   * holder and tunnels.
   */
  public EdgeL2TConfig withEnabled(boolean enabled) {
		return new EdgeL2TConfig(enabled, this.l2TunnelsConfig, this.featureType, this.l2Tunnels);
	}

  public EdgeL2TConfig withL2TunnelsConfig(L2TunnelsConfig l2TunnelsConfig) {
		return new EdgeL2TConfig(
				this.enabled,
				l2TunnelsConfig,
				this.featureType,
				this.l2Tunnels);
	}

	 @Override
	 public int hashCode() {
	   return Objects.hash(this.enabled, this.featureType, this.l2Tunnels, this.l2TunnelsConfig);
	 }

	 @Override
	 public boolean equals(Object obj) {
		 if (this == obj)
			 return true;
		 if (obj == null)
			 return false;
		 if (getClass() != obj.getClass())
			 return false;
		 EdgeL2TConfig other = (EdgeL2TConfig) obj;
		 return enabled == other.enabled
				 && Objects.equals(featureType, other.featureType)
				 && Objects.equals(l2Tunnels, other.l2Tunnels)
				 && Objects.equals(l2TunnelsConfig, other.l2TunnelsConfig);
	 }

	 @Override
	 public String toString() {
		return "EdgeL2TConfig {"
        + "enabled=" + enabled
        + ", l2TunnelsConfig=" + l2TunnelsConfig
        + ", featureType=" + featureType
        + ", l2Tunnels=" + l2Tunnels + "}";
	 }

	/**
	 * Wraps the single mode string in its own JSON object. Two holders are equal when their mode
	 * strings are equal, including when both are null.
	 */
	public static class L2TunnelsConfig {
      public final String mode;

      @JsonCreator
      public L2TunnelsConfig(@JsonProperty("mode")  String mode) {
    	    super();
    	    this.mode = mode;
        }

      @Override
      public int hashCode() {
        return Objects.hash(this.mode);
      }

      @Override
      public boolean equals(Object obj) {
  		if (this == obj)
  			return true;
  		if (obj == null)
  			return false;
  		if (getClass() != obj.getClass())
  			return false;
  		L2TunnelsConfig other = (L2TunnelsConfig) obj;
  		return Objects.equals(mode, other.mode);
      }
      
      @Override
      public String toString() {
    	  return "L2TunnelsConfig {mode=" + mode + "}";
      }
  }
}
