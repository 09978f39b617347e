package com.solvenix.owncases.myApi.model;

/**
 * Model definition for BuyItemParams.
 */
public final class BuyItemParams extends com.google.api.client.json.GenericJson {

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private java.lang.String itemGuid;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key @com.google.api.client.json.JsonString
  private java.lang.Long itemId;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private java.lang.Integer price;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private java.lang.String uid;

  /**
   * @return value or {@code null} for none
   */
  public java.lang.String getItemGuid() {
    // Null means the key was missing from parsed JSON; a null field is also left out of the body
    // when this object is serialized.
    return itemGuid;
  }

  /**
   * @param itemGuid itemGuid or {@code null} for none
   */
  public BuyItemParams setItemGuid(java.lang.String itemGuid) {
    this.itemGuid = itemGuid;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.Long getItemId() {
    // Marked JsonString, so the Long goes over the wire as a quoted string, and a bare JSON number
    // under itemId is rejected on parse.
    return itemId;
  }

  /**
   * @param itemId itemId or {@code null} for none
   */
  public BuyItemParams setItemId(java.lang.Long itemId) {
    this.itemId = itemId;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.Integer getPrice() {
    // Plain JSON number, unlike itemId; null unboxes to a NullPointerException.
    return price;
  }

  /**
   * @param price price or {@code null} for none
   */
  public BuyItemParams setPrice(java.lang.Integer price) {
    this.price = price;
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
  public BuyItemParams setUid(java.lang.String uid) {
    this.uid = uid;
    return this;
  }

  /**
   * The return type is narrowed so chained calls keep BuyItemParams. A name matching a Key field
   * sets that field; any other name is kept as an extra JSON key.
   */
  @Override
  public BuyItemParams set(String fieldName, Object value) {
    return (BuyItemParams) super.set(fieldName, value);
  }

  @Override
  public BuyItemParams clone() {
    return (BuyItemParams) super.clone();
  }

}
