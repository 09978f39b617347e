package com.solvenix.owncases.myApi.model;

/**
 * Model definition for FinalizeSellParams.
 */
public final class FinalizeSellParams extends com.google.api.client.json.GenericJson {

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private java.lang.String itemGuid;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private java.lang.String uid;

  /**
   * @return value or {@code null} for none
   */
  public java.lang.String getItemGuid() {
    // Both fields are plain strings. A null one is omitted from the JSON rather than sent as a
    // JSON null.
    return itemGuid;
  }

  /**
   * @param itemGuid itemGuid or {@code null} for none
   */
  public FinalizeSellParams setItemGuid(java.lang.String itemGuid) {
    this.itemGuid = itemGuid;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.String getUid() {
    return uid;
  }

  /**
   * @param uid uid or {@code null} for none
   */
  public FinalizeSellParams setUid(java.lang.String uid) {
    this.uid = uid;
    return this;
  }

  /**
   * Returns this type for chaining. Unknown names are not rejected but carried as extra keys.
   */
  @Override
  public FinalizeSellParams set(String fieldName, Object value) {
    return (FinalizeSellParams) super.set(fieldName, value);
  }

  @Override
  public FinalizeSellParams clone() {
    return (FinalizeSellParams) super.clone();
  }

}
