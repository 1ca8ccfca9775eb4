package com.vmware.nsxv.client;

import java.net.URI;

/**
 * Where the NSX-V manager is, for NsxvFactory.
 */
public class NsxvSettings {
   public final URI baseURI;

   public NsxvSettings(URI baseURI) {
      this.baseURI = baseURI;
   }
}
