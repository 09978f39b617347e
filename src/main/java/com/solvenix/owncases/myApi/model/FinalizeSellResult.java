package com.solvenix.owncases.myApi.model;

/**
 * Model definition for FinalizeSellResult.
 */
public final class FinalizeSellResult extends com.google.api.client.json.GenericJson {

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private java.lang.Integer price;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private java.lang.Integer result;

  /**
   * @return value or {@code null} for none
   */
  public java.lang.Integer getPrice() {
    // Plain JSON number that is null when the key is missing, so check it before unboxing.
    return price;
  }

  /**
   * @param price price or {@code null} for none
   */
  public FinalizeSellResult setPrice(java.lang.Integer price) {
    this.price = price;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.Integer getResult() {
    // Independent of price; either one may be null while the other is set.
    return result;
  }

  /**
   * @param result result or {@code null} for none
   */
  public FinalizeSellResult setResult(java.lang.Integer result) {
    this.result = result;
    return this;
  }

  @Override
  public FinalizeSellResult set(String fieldName, Object value) {
    return (FinalizeSellResult) super.set(fieldName, value);
  }

  /**
   * super.clone keeps the runtime class, so the downcast always holds.
   */
  @Override
  public FinalizeSellResult clone() {
    return (FinalizeSellResult) super.clone();
  }

}
