/*
 * Creates NsxvClient instances for the inherited factory. Only the base URI is taken from the
 * settings; the success checker, error deserializer and headers supplier are passed as null, and a
 * custom JSON converter is attached.
 */
package com.vmware.nsxv.client;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.vmware.rest.client.json.AbstractJsonRestFactory;
import com.vmware.rest.client.json.JsonConverter;

import org.apache.http.client.CookieStore;
import org.apache.http.impl.client.CloseableHttpClient;

public class NsxvFactory extends AbstractJsonRestFactory<NsxvClient, NsxvSettings> {
   @Override
   protected NsxvClient mkClient(NsxvSettings settings, CloseableHttpClient httpClient, CookieStore cookieStore) {
      return new NsxvClient(settings.baseURI, httpClient, cookieStore, null, null, null, customJsonConverter());
   }
   
   /**
    * The Jackson mapper ignores unknown JSON properties, so response fields absent from the model
    * classes do not make deserialization fail.
    */
   protected JsonConverter customJsonConverter() {
      ObjectMapper objectMapper = new ObjectMapper();
      objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
      return new JsonConverter(objectMapper);
   }
}
