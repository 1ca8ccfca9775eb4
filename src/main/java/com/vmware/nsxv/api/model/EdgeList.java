/*
 * Wraps the edgePage object of a JSON reply, so the edges sit at edgePage.data; Jackson builds it
 * through the annotated constructor.
 */
package com.vmware.nsxv.api.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

public class EdgeList {

    public final EdgePage edgePage;

    @JsonCreator
    public EdgeList(@JsonProperty("edgePage") EdgePage edgePage) {
        this.edgePage = edgePage;
    }

    @Override
    public String toString() {
        return "EdgeList{" +
                "edgePage=" + edgePage +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Equality and the hash rest solely on the wrapped page, so two lists with null pages are
        // equal.
        if (o == null || getClass() != o.getClass()) return false;
        EdgeList edgeList = (EdgeList) o;
        return Objects.equals(edgePage, edgeList.edgePage);
    }

    @Override
    public int hashCode() {
        return Objects.hash(edgePage);
    }

}
