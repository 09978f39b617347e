package com.solvenix.owncases.myApi.model;

/**
 * Model definition for MyCaseParam.
 */
public final class MyCaseParam extends com.google.api.client.json.GenericJson {

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private java.lang.Integer color;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private JsonMap skins;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private java.lang.String uid;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private java.lang.String userName;

  /**
   * @return value or {@code null} for none
   */
  public java.lang.Integer getColor() {
    // Plain JSON number, unlike the JsonString Longs elsewhere in this package; null is omitted on
    // send.
    return color;
  }

  /**
   * @param color color or {@code null} for none
   */
  public MyCaseParam setColor(java.lang.Integer color) {
    this.color = color;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public JsonMap getSkins() {
    // skins is a JsonMap, so its keys are arbitrary and sit in the generic map rather than in
    // typed fields.
    return skins;
  }

  /**
   * @param skins skins or {@code null} for none
   */
  public MyCaseParam setSkins(JsonMap skins) {
    // Stored by reference: edits to the map after this call change what gets serialized.
    this.skins = skins;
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
  public MyCaseParam setUid(java.lang.String uid) {
    this.uid = uid;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.String getUserName() {
    return userName;
  }

  /**
   * @param userName userName or {@code null} for none
   */
  public MyCaseParam setUserName(java.lang.String userName) {
    this.userName = userName;
    return this;
  }

  /**
   * Chaining keeps MyCaseParam. A name other than the four Key fields is sent as an extra key.
   */
  @Override
  public MyCaseParam set(String fieldName, Object value) {
    return (MyCaseParam) super.set(fieldName, value);
  }

  @Override
  public MyCaseParam clone() {
    return (MyCaseParam) super.clone();
  }

}
