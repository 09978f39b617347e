package com.solvenix.owncases.myApi.model;

/**
 * Model definition for CaseBean.
 */
public final class CaseBean extends com.google.api.client.json.GenericJson {

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key @com.google.api.client.json.JsonString
  private java.lang.Long caseNumber;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private java.lang.Integer color;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private com.google.api.client.util.DateTime crDate;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key @com.google.api.client.json.JsonString
  private java.lang.Long likes;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key @com.google.api.client.json.JsonString
  private java.lang.Long opens;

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
  public java.lang.Long getCaseNumber() {
    // caseNumber, likes and opens are JsonString Longs. They are written as quoted strings, and a
    // bare number under these keys fails parsing.
    return caseNumber;
  }

  /**
   * @param caseNumber caseNumber or {@code null} for none
   */
  public CaseBean setCaseNumber(java.lang.Long caseNumber) {
    this.caseNumber = caseNumber;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.Integer getColor() {
    // Plain JSON number, not a quoted string like the Long fields here.
    return color;
  }

  /**
   * @param color color or {@code null} for none
   */
  public CaseBean setColor(java.lang.Integer color) {
    this.color = color;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public com.google.api.client.util.DateTime getCrDate() {
    // DateTime travels as an RFC 3339 string, not as epoch milliseconds. It is null when the key
    // is absent.
    return crDate;
  }

  /**
   * @param crDate crDate or {@code null} for none
   */
  public CaseBean setCrDate(com.google.api.client.util.DateTime crDate) {
    this.crDate = crDate;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.Long getLikes() {
    return likes;
  }

  /**
   * @param likes likes or {@code null} for none
   */
  public CaseBean setLikes(java.lang.Long likes) {
    this.likes = likes;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.Long getOpens() {
    return opens;
  }

  /**
   * @param opens opens or {@code null} for none
   */
  public CaseBean setOpens(java.lang.Long opens) {
    this.opens = opens;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public JsonMap getSkins() {
    // JsonMap declares no Key fields, so every key under skins lives only in its generic key map.
    return skins;
  }

  /**
   * @param skins skins or {@code null} for none
   */
  public CaseBean setSkins(JsonMap skins) {
    // The given map is stored by reference, so later edits to it change what this bean sends.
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
  public CaseBean setUid(java.lang.String uid) {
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
  public CaseBean setUserName(java.lang.String userName) {
    this.userName = userName;
    return this;
  }

  /**
   * A name matching one of the eight Key fields writes that field. Any other name is kept and
   * serialized as an extra key.
   */
  @Override
  public CaseBean set(String fieldName, Object value) {
    return (CaseBean) super.set(fieldName, value);
  }

  @Override
  public CaseBean clone() {
    return (CaseBean) super.clone();
  }

}
