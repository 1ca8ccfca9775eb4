package com.vmware.nsxv.example;

import com.vmware.nsxv.api.model.Edge;
import com.vmware.nsxv.client.CredentialsAuth;
import com.vmware.nsxv.client.NsxvClient;
import com.vmware.nsxv.client.NsxvFactory;
import com.vmware.nsxv.client.NsxvSettings;
import com.vmware.nsxv.exception.NsxvException;

import java.net.URI;

/**
 * Lists the edges of a manager and prints each one's L2 tunnel config. Arguments: base URI, user
 * name, password.
 */
public class PrintEdgeL2TConfigs {
   public static void main(String[] args) {
      NsxvClient client = new NsxvFactory().connect(new NsxvSettings(URI.create(args[0])),
            new CredentialsAuth(args[1], args[2]));
      for (Edge edge : client.listEdges().edgePage.data) {
         try {
            System.out.println(edge.objectId + ": " + client.edgeL2TConfig(edge.objectId));
         }
         catch (NsxvException e) {
            System.out.println(edge.objectId + ": " + e.getMessage());
         }
      }
   }
}
