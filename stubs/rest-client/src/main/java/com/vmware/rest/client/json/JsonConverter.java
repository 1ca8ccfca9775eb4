/*
 * Stand-in for the REST base library that this client extends, written from this project's
 * callers only: it is not that library.
 */
package com.vmware.rest.client.json;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.InputStream;

/**
 * Writes request bodies and reads response bodies with the ObjectMapper it is given.
 */
public class JsonConverter {
   private final ObjectMapper objectMapper;

   public JsonConverter(ObjectMapper objectMapper) {
      this.objectMapper = objectMapper;
   }

   public String toJson(Object value) throws IOException {
      return objectMapper.writeValueAsString(value);
   }

   public <T> T fromJson(InputStream stream, Class<T> type) throws IOException {
      return objectMapper.readValue(stream, type);
   }
}
