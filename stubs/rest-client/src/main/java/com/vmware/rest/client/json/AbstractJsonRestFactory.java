/*
 * Stand-in for the REST base library that this client extends, written from this project's
 * callers only: it is not that library.
 */
package com.vmware.rest.client.json;

import com.vmware.rest.client.AbstractRestClient;
import com.vmware.rest.client.Authenticator;

import org.apache.http.client.CookieStore;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;

public abstract class AbstractJsonRestFactory<C extends AbstractRestClient, S> {
   protected abstract C mkClient(S settings, CloseableHttpClient httpClient, CookieStore cookieStore);

   /**
    * Makes a client on a new HttpClient and cookie store, and returns what the authenticator's
    * login hands back.
    */
   @SuppressWarnings("unchecked")
   public C connect(S settings, Authenticator authenticator) {
      CookieStore cookieStore = new BasicCookieStore();
      CloseableHttpClient httpClient = HttpClients.custom().setDefaultCookieStore(cookieStore).build();
      return (C) authenticator.login(mkClient(settings, httpClient, cookieStore));
   }
}
