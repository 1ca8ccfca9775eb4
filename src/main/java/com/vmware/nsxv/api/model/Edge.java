/*
 * Carries the two identifiers of one edge, filled by Jackson from the JSON keys objectId and
 * nodeId through the annotated constructor.
 */
package com.vmware.nsxv.api.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

public class Edge {

	public final String objectId;
	public final String nodeId;

	@JsonCreator
	public Edge(@JsonProperty("objectId") String objectId, @JsonProperty("nodeId")  String nodeId) {
		super();
		this.objectId = objectId;
		this.nodeId = nodeId;
	}

	@Override
	public String toString() {
		return "Edge{" +
				"objectId='" + objectId + '\'' +
				", nodeId='" + nodeId + '\'' +
				'}';
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		// An exact class match is required, so a subclass with the same ids is never equal; either
		// field may be null, and null matches null.
		if (o == null || getClass() != o.getClass()) return false;
		Edge edge = (Edge) o;
		return Objects.equals(objectId, edge.objectId) &&
				Objects.equals(nodeId, edge.nodeId);
	}

	@Override
	public int hashCode() {
		return Objects.hash(objectId, nodeId);
	}


}
