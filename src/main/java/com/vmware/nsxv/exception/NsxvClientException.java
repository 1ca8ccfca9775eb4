/*
 * Unchecked base for client-side errors such as the authentication failure; takes no detail, a
 * message or a cause.
 */
package com.vmware.nsxv.exception;

@SuppressWarnings("serial")
public class NsxvClientException extends RuntimeException {
   
   public NsxvClientException() {
      super();
   }
   
   public NsxvClientException(String message) {
      super(message);
   }
   
   public NsxvClientException(Exception cause) {
      super(cause);
   }
}
