package com.solvenix.owncases.myApi.model;

/**
 * Model definition for RemoveFromSaleResult.
 */
public final class RemoveFromSaleResult extends com.google.api.client.json.GenericJson {

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private java.lang.Integer result;

  /**
   * @return value or {@code null} for none
   */
  public java.lang.Integer getResult() {
    // Integer, not Boolean as in RemoveCaseResult. It is null when the key is absent, so check
    // before unboxing.
    return result;
  }

  /**
   * @param result result or {@code null} for none
   */
  public RemoveFromSaleResult setResult(java.lang.Integer result) {
    this.result = result;
    return this;
  }

  @Override
  public RemoveFromSaleResult set(String fieldName, Object value) {
    return (RemoveFromSaleResult) super.set(fieldName, value);
  }

  @Override
  public RemoveFromSaleResult clone() {
    return (RemoveFromSaleResult) super.clone();
  }

}
