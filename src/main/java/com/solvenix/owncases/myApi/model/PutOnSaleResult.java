package com.solvenix.owncases.myApi.model;

/**
 * Model definition for PutOnSaleResult.
 */
public final class PutOnSaleResult extends com.google.api.client.json.GenericJson {

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private java.lang.Integer result;

  /**
   * @return value or {@code null} for none
   */
  public java.lang.Integer getResult() {
    // Null when the response has no result key, so unboxing without a check throws.
    return result;
  }

  /**
   * @param result result or {@code null} for none
   */
  public PutOnSaleResult setResult(java.lang.Integer result) {
    this.result = result;
    return this;
  }

  /**
   * Narrowed return type for chaining. Unknown names become extra keys.
   */
  @Override
  public PutOnSaleResult set(String fieldName, Object value) {
    return (PutOnSaleResult) super.set(fieldName, value);
  }

  @Override
  public PutOnSaleResult clone() {
    return (PutOnSaleResult) super.clone();
  }

}
