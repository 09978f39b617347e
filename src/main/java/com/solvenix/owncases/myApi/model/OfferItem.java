package com.solvenix.owncases.myApi.model;

/**
 * Model definition for OfferItem.
 */
public final class OfferItem extends com.google.api.client.json.GenericJson {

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
  private java.lang.Integer sticker1;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private java.lang.Integer sticker2;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private java.lang.Integer sticker3;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private java.lang.Integer sticker4;

  /**
   * @return value or {@code null} for none
   */
  public java.lang.String getItemGuid() {
    // itemGuid (String) and itemId (Long) are separate keys; either may be null without the other.
    return itemGuid;
  }

  /**
   * @param itemGuid itemGuid or {@code null} for none
   */
  public OfferItem setItemGuid(java.lang.String itemGuid) {
    this.itemGuid = itemGuid;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.Long getItemId() {
    // JsonString: sent and parsed as a quoted string, and a bare JSON number here is rejected.
    return itemId;
  }

  /**
   * @param itemId itemId or {@code null} for none
   */
  public OfferItem setItemId(java.lang.Long itemId) {
    this.itemId = itemId;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.Integer getPrice() {
    // Plain JSON number; null when the key is absent, so check it before unboxing.
    return price;
  }

  /**
   * @param price price or {@code null} for none
   */
  public OfferItem setPrice(java.lang.Integer price) {
    this.price = price;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.Integer getSticker1() {
    // sticker1 to sticker4 are independent Integer keys. A missing one is null, never defaulted to
    // zero.
    return sticker1;
  }

  /**
   * @param sticker1 sticker1 or {@code null} for none
   */
  public OfferItem setSticker1(java.lang.Integer sticker1) {
    this.sticker1 = sticker1;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.Integer getSticker2() {
    return sticker2;
  }

  /**
   * @param sticker2 sticker2 or {@code null} for none
   */
  public OfferItem setSticker2(java.lang.Integer sticker2) {
    this.sticker2 = sticker2;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.Integer getSticker3() {
    return sticker3;
  }

  /**
   * @param sticker3 sticker3 or {@code null} for none
   */
  public OfferItem setSticker3(java.lang.Integer sticker3) {
    this.sticker3 = sticker3;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.Integer getSticker4() {
    return sticker4;
  }

  /**
   * @param sticker4 sticker4 or {@code null} for none
   */
  public OfferItem setSticker4(java.lang.Integer sticker4) {
    this.sticker4 = sticker4;
    return this;
  }

  /**
   * Chaining keeps OfferItem. Names outside the seven Key fields become extra JSON keys.
   */
  @Override
  public OfferItem set(String fieldName, Object value) {
    return (OfferItem) super.set(fieldName, value);
  }

  @Override
  public OfferItem clone() {
    return (OfferItem) super.clone();
  }

}
