/*
 * Stand-in for the REST base library that this client extends, written from this project's
 * callers only: it is not that library.
 */
package com.vmware.rest.client;

/**
 * The connection type that an Authenticator logs in.
 */
public abstract class AbstractRestClient {
}
