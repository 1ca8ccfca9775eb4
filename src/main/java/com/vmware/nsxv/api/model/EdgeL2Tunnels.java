package com.vmware.nsxv.api.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;
import java.util.Objects;

/**
 * The tunnels of an L2 tunnel config, wrapped under their own "l2Tunnels" key. EdgeL2Tunnel keeps
 * identity equality, so two lists are equal only when they hold the same instances.
 */
public class EdgeL2Tunnels {

	public final List<EdgeL2Tunnel> l2Tunnels;

	@JsonCreator
	public EdgeL2Tunnels(@JsonProperty("l2Tunnels") List<EdgeL2Tunnel> l2Tunnels) {
		super();
		this.l2Tunnels = l2Tunnels;
	}

	@Override
	public int hashCode() {
		return Objects.hash(this.l2Tunnels);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		EdgeL2Tunnels other = (EdgeL2Tunnels) obj;
		return Objects.equals(l2Tunnels, other.l2Tunnels);
	}

	@Override
	public String toString() {
		return "EdgeL2Tunnels {l2Tunnels=" + l2Tunnels + "}";
	}
}
