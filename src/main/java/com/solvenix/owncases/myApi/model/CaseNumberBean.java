package com.solvenix.owncases.myApi.model;

/**
 * Model definition for CaseNumberBean.
 */
public final class CaseNumberBean extends com.google.api.client.json.GenericJson {

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key @com.google.api.client.json.JsonString
  private java.lang.Long caseNumber;

  /**
   * @return value or {@code null} for none
   */
  public java.lang.Long getCaseNumber() {
    // JsonString: caseNumber is read and written as a quoted string, and a bare number fails
    // parsing.
    return caseNumber;
  }

  /**
   * @param caseNumber caseNumber or {@code null} for none
   */
  public CaseNumberBean setCaseNumber(java.lang.Long caseNumber) {
    this.caseNumber = caseNumber;
    return this;
  }

  /**
   * caseNumber is the only Key field. Other names set here still go out as extra JSON keys.
   */
  @Override
  public CaseNumberBean set(String fieldName, Object value) {
    return (CaseNumberBean) super.set(fieldName, value);
  }

  @Override
  public CaseNumberBean clone() {
    return (CaseNumberBean) super.clone();
  }

}
