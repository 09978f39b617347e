package com.solvenix.owncases.myApi.model;

/**
 * Model definition for RemoveCaseParam.
 */
public final class RemoveCaseParam extends com.google.api.client.json.GenericJson {

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key @com.google.api.client.json.JsonString
  private java.lang.Long caseNumber;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private java.lang.String uid;

  /**
   * @return value or {@code null} for none
   */
  public java.lang.Long getCaseNumber() {
    // JsonString Long: a quoted string on the wire, and a bare JSON number is rejected on parse.
    return caseNumber;
  }

  /**
   * @param caseNumber caseNumber or {@code null} for none
   */
  public RemoveCaseParam setCaseNumber(java.lang.Long caseNumber) {
    this.caseNumber = caseNumber;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.String getUid() {
    // Plain string. A null uid is omitted from the body instead of being sent as a JSON null.
    return uid;
  }

  /**
   * @param uid uid or {@code null} for none
   */
  public RemoveCaseParam setUid(java.lang.String uid) {
    this.uid = uid;
    return this;
  }

  /**
   * Returns this type for chaining. Names other than caseNumber and uid are sent as extra keys.
   */
  @Override
  public RemoveCaseParam set(String fieldName, Object value) {
    return (RemoveCaseParam) super.set(fieldName, value);
  }

  @Override
  public RemoveCaseParam clone() {
    return (RemoveCaseParam) super.clone();
  }

}
