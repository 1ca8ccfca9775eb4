/*
 * Raised for 401 or 403 responses; url holds the client's base URI.
 */
package com.vmware.nsxv.exception;

@SuppressWarnings("serial")
public class NsxvAuthenticationException extends NsxvClientException {
   public final String url;

   public NsxvAuthenticationException(String url) {
      this.url = url;
   }
}
