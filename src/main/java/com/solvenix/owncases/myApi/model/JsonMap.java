/*
 * Holds any JSON object; with no declared fields, every key goes into the inherited GenericJson
 * map.
 */
package com.solvenix.owncases.myApi.model;

/**
 * Model definition for JsonMap.
 */
public final class JsonMap extends com.google.api.client.json.GenericJson {

  /**
   * Narrows the return type so that chained set calls keep the JsonMap type.
   */
  @Override
  public JsonMap set(String fieldName, Object value) {
    return (JsonMap) super.set(fieldName, value);
  }

  @Override
  public JsonMap clone() {
    return (JsonMap) super.clone();
  }

}
