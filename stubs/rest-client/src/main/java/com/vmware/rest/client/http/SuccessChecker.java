/*
 * Stand-in for the REST base library that this client extends, written from this project's
 * callers only: it is not that library.
 */
package com.vmware.rest.client.http;

@FunctionalInterface
public interface SuccessChecker {
   boolean isSuccess(int responseCode);
}
