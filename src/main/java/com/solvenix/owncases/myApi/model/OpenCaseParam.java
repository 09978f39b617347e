package com.solvenix.owncases.myApi.model;

/**
 * Model definition for OpenCaseParam.
 */
public final class OpenCaseParam extends com.google.api.client.json.GenericJson {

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
    // JsonString Long: written as a quoted string, and a bare JSON number under caseNumber fails
    // parsing.
    return caseNumber;
  }

  /**
   * @param caseNumber caseNumber or {@code null} for none
   */
  public OpenCaseParam setCaseNumber(java.lang.Long caseNumber) {
    this.caseNumber = caseNumber;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.String getUid() {
    // Plain string. When null, the key is left out of the request instead of being sent as a JSON
    // null.
    return uid;
  }

  /**
   * @param uid uid or {@code null} for none
   */
  public OpenCaseParam setUid(java.lang.String uid) {
    this.uid = uid;
    return this;
  }

  /**
   * Returns this type for chaining. Unknown names are carried as extra keys, not rejected.
   */
  @Override
  public OpenCaseParam set(String fieldName, Object value) {
    return (OpenCaseParam) super.set(fieldName, value);
  }

  @Override
  public OpenCaseParam clone() {
    return (OpenCaseParam) super.clone();
  }

}
