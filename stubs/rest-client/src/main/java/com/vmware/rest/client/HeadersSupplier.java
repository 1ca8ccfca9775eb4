/*
 * Stand-in for the REST base library that this client extends, written from this project's
 * callers only: it is not that library.
 */
package com.vmware.rest.client;

import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

/**
 * Gives the headers of one request, by name.
 */
@FunctionalInterface
public interface HeadersSupplier extends Supplier<Map<String, List<String>>> {
}
