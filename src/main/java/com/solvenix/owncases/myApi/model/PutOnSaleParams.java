package com.solvenix.owncases.myApi.model;

/**
 * Model definition for PutOnSaleParams.
 */
public final class PutOnSaleParams extends com.google.api.client.json.GenericJson {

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
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private java.lang.String uid;

  /**
   * @return value or {@code null} for none
   */
  public java.lang.String getItemGuid() {
    // itemGuid and itemId are separate keys. Both are sent only when non-null.
    return itemGuid;
  }

  /**
   * @param itemGuid itemGuid or {@code null} for none
   */
  public PutOnSaleParams setItemGuid(java.lang.String itemGuid) {
    this.itemGuid = itemGuid;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.Long getItemId() {
    // JsonString: the Long goes out as a quoted string so all 64 bits survive JSON readers that
    // hold numbers as doubles.
    return itemId;
  }

  /**
   * @param itemId itemId or {@code null} for none
   */
  public PutOnSaleParams setItemId(java.lang.Long itemId) {
    this.itemId = itemId;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.Integer getPrice() {
    // Plain JSON number in the int range. A null price is omitted from the body, not sent as zero.
    return price;
  }

  /**
   * @param price price or {@code null} for none
   */
  public PutOnSaleParams setPrice(java.lang.Integer price) {
    this.price = price;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.Integer getSticker1() {
    // sticker1 to sticker4 are independent Integer keys. Each null one is dropped from the JSON on
    // its own.
    return sticker1;
  }

  /**
   * @param sticker1 sticker1 or {@code null} for none
   */
  public PutOnSaleParams setSticker1(java.lang.Integer sticker1) {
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
  public PutOnSaleParams setSticker2(java.lang.Integer sticker2) {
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
  public PutOnSaleParams setSticker3(java.lang.Integer sticker3) {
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
  public PutOnSaleParams setSticker4(java.lang.Integer sticker4) {
    this.sticker4 = sticker4;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.String getUid() {
    // Null leaves uid out of the request entirely.
    return uid;
  }

  /**
   * @param uid uid or {@code null} for none
   */
  public PutOnSaleParams setUid(java.lang.String uid) {
    this.uid = uid;
    return this;
  }

  /**
   * A name matching one of the eight Key fields sets that field. Any other name is kept as an
   * extra key and sent as well.
   */
  @Override
  public PutOnSaleParams set(String fieldName, Object value) {
    return (PutOnSaleParams) super.set(fieldName, value);
  }

  @Override
  public PutOnSaleParams clone() {
    // super.clone keeps the runtime class, so the cast always holds.
    return (PutOnSaleParams) super.clone();
  }

}
