/*
 * Supplies a stored username and password to an NsxvClient so that its requests carry Basic
 * credentials.
 */
package com.vmware.nsxv.client;

import com.vmware.rest.client.AbstractRestClient;
import com.vmware.rest.client.Authenticator;

public class CredentialsAuth extends Authenticator {
   public final String username;
   public final String password;

   public CredentialsAuth(String username, String password) {
      this.username = username;
      this.password = password;
   }

   /**
    * Throws ClassCastException for any connection that is not an NsxvClient; no request is sent
    * here.
    */
   public AbstractRestClient login(AbstractRestClient connection) {
      NsxvClient client = (NsxvClient) connection;
      client.login(username, password);
      return connection;
   }

   public void logout(AbstractRestClient connection) {
      // no-op
   }
}
