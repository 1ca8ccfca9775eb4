/*
 * Unchecked error for a failed HTTP exchange, holding the status code and, when the response body
 * could be parsed, the server's error code and details.
 */
package com.vmware.nsxv.exception;

import java.util.Objects;

@SuppressWarnings("serial")
public class NsxvException extends RuntimeException {
   public final int httpResponseCode;
   public final ErrorType error;
   
   public NsxvException(int httpResponseCode, ErrorType error) {
      this.httpResponseCode = httpResponseCode;
      this.error = error;
   }
   
   /**
    * Without a parsed error the message is only the status, e.g. "HTTP Response code: 500"; with
    * one it is errorCode and details joined by " - ", e.g. 202 and "Not found" give "202 - Not
    * found".
    */
   @Override
   public String getMessage() {
      return error == null ?
            "HTTP Response code: " + httpResponseCode :
            String.format("%s - %s", error.errorCode, error.details);
   }
   
   /**
    * Value type compared by both of its fields; the HTTP status code is held only by the enclosing
    * exception.
    */
   public static class ErrorType {
      public final int errorCode;
      public final String details;
      
      public ErrorType(int errorCode, String details) {
         this.errorCode = errorCode;
         this.details = details;
      }

      @Override
      public int hashCode() {
         return Objects.hash(details, errorCode);
      }

      @Override
      public boolean equals(Object obj) {
         if (this == obj) {
            return true;
         }
         if (obj == null) {
            return false;
         }
         if (getClass() != obj.getClass()) {
            return false;
         }
         ErrorType other = (ErrorType) obj;
         return Objects.equals(details, other.details) && errorCode == other.errorCode;
      }
      
      @Override
      public String toString() {
         return "ErrorType {errorCode=" + errorCode + ", details=" + details + "}";
      }
   }
}
