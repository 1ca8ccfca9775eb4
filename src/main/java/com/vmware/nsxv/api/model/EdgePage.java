/*
 * Holds the data array of a page of edges as a list of Edge, created by Jackson from the key data.
 */
package com.vmware.nsxv.api.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;
import java.util.Objects;

public class EdgePage {

    public final List<Edge> data;

    @JsonCreator
    public EdgePage(@JsonProperty("data") List<Edge> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "EdgePage{" +
                "data=" + data +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        EdgePage edgePage = (EdgePage) o;
        // Compares the lists in order through Edge.equals, so the same edges in a different order
        // make the pages unequal.
        return Objects.equals(data, edgePage.data);
    }

    @Override
    public int hashCode() {
        return Objects.hash(data);
    }
}
