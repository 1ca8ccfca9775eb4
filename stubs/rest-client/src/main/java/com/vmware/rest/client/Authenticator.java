/*
 * Stand-in for the REST base library that this client extends, written from this project's
 * callers only: it is not that library.
 */
package com.vmware.rest.client;

public abstract class Authenticator {
   /**
    * Returns the connection to use from now on.
    */
   public abstract AbstractRestClient login(AbstractRestClient connection);
}
