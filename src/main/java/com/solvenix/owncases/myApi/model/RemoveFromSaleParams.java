package com.solvenix.owncases.myApi.model;

/**
 * Model definition for RemoveFromSaleParams.
 */
public final class RemoveFromSaleParams extends com.google.api.client.json.GenericJson {

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private java.lang.Boolean forceRemove;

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
  public java.lang.Boolean getForceRemove() {
    // Null omits forceRemove from the request, which differs from sending false.
    return forceRemove;
  }

  /**
   * @param forceRemove forceRemove or {@code null} for none
   */
  public RemoveFromSaleParams setForceRemove(java.lang.Boolean forceRemove) {
    this.forceRemove = forceRemove;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.String getItemGuid() {
    // itemGuid and uid are plain strings; each is dropped from the JSON when null.
    return itemGuid;
  }

  /**
   * @param itemGuid itemGuid or {@code null} for none
   */
  public RemoveFromSaleParams setItemGuid(java.lang.String itemGuid) {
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
  public RemoveFromSaleParams setUid(java.lang.String uid) {
    this.uid = uid;
    return this;
  }

  /**
   * Chaining keeps RemoveFromSaleParams. Unknown names are carried as extra keys.
   */
  @Override
  public RemoveFromSaleParams set(String fieldName, Object value) {
    return (RemoveFromSaleParams) super.set(fieldName, value);
  }

  @Override
  public RemoveFromSaleParams clone() {
    return (RemoveFromSaleParams) super.clone();
  }

}
