package com.solvenix.owncases.myApi.model;

/**
 * Model definition for MySaleItem.
 */
public final class MySaleItem extends com.google.api.client.json.GenericJson {

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private com.google.api.client.util.DateTime buyDate;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private java.lang.String buyerUid;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private com.google.api.client.util.DateTime insertDate;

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
  public com.google.api.client.util.DateTime getBuyDate() {
    // buyDate and insertDate are written as RFC 3339 strings. Either may be null when its key is
    // absent, so guard before comparing them.
    return buyDate;
  }

  /**
   * @param buyDate buyDate or {@code null} for none
   */
  public MySaleItem setBuyDate(com.google.api.client.util.DateTime buyDate) {
    this.buyDate = buyDate;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.String getBuyerUid() {
    // buyerUid is a plain string key. Null means the key was absent and is omitted again on send.
    return buyerUid;
  }

  /**
   * @param buyerUid buyerUid or {@code null} for none
   */
  public MySaleItem setBuyerUid(java.lang.String buyerUid) {
    this.buyerUid = buyerUid;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public com.google.api.client.util.DateTime getInsertDate() {
    return insertDate;
  }

  /**
   * @param insertDate insertDate or {@code null} for none
   */
  public MySaleItem setInsertDate(com.google.api.client.util.DateTime insertDate) {
    this.insertDate = insertDate;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.String getItemGuid() {
    // itemGuid is a String and itemId a separate Long, and neither is derived from the other here.
    return itemGuid;
  }

  /**
   * @param itemGuid itemGuid or {@code null} for none
   */
  public MySaleItem setItemGuid(java.lang.String itemGuid) {
    this.itemGuid = itemGuid;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.Long getItemId() {
    // JsonString Long: a quoted string on the wire, and a bare JSON number under itemId fails
    // parsing.
    return itemId;
  }

  /**
   * @param itemId itemId or {@code null} for none
   */
  public MySaleItem setItemId(java.lang.Long itemId) {
    this.itemId = itemId;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.Integer getPrice() {
    // price and sticker1 to sticker4 are plain JSON numbers. Each may be null independently.
    return price;
  }

  /**
   * @param price price or {@code null} for none
   */
  public MySaleItem setPrice(java.lang.Integer price) {
    this.price = price;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.Integer getSticker1() {
    // The four sticker fields are separate keys. An absent one stays null rather than zero, so
    // unboxing needs a check.
    return sticker1;
  }

  /**
   * @param sticker1 sticker1 or {@code null} for none
   */
  public MySaleItem setSticker1(java.lang.Integer sticker1) {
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
  public MySaleItem setSticker2(java.lang.Integer sticker2) {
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
  public MySaleItem setSticker3(java.lang.Integer sticker3) {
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
  public MySaleItem setSticker4(java.lang.Integer sticker4) {
    this.sticker4 = sticker4;
    return this;
  }

  /**
   * A name matching one of the ten Key fields sets it. Other names are kept as extra keys and
   * serialized too.
   */
  @Override
  public MySaleItem set(String fieldName, Object value) {
    return (MySaleItem) super.set(fieldName, value);
  }

  @Override
  public MySaleItem clone() {
    // super.clone keeps the runtime class, so the cast always holds.
    return (MySaleItem) super.clone();
  }

}
