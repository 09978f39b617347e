package com.solvenix.owncases.myApi.model;

/**
 * Model definition for BuyItemResult.
 */
public final class BuyItemResult extends com.google.api.client.json.GenericJson {

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private java.lang.Integer bestPrice;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private java.lang.Integer result;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private java.lang.Integer transactionPrice;

  /**
   * @return value or {@code null} for none
   */
  public java.lang.Integer getBestPrice() {
    // The three fields are plain JSON numbers and each may be null on its own, so check before
    // unboxing.
    return bestPrice;
  }

  /**
   * @param bestPrice bestPrice or {@code null} for none
   */
  public BuyItemResult setBestPrice(java.lang.Integer bestPrice) {
    this.bestPrice = bestPrice;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.Integer getResult() {
    // Null when the response carries no result key, which is not the same as zero.
    return result;
  }

  /**
   * @param result result or {@code null} for none
   */
  public BuyItemResult setResult(java.lang.Integer result) {
    this.result = result;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.Integer getTransactionPrice() {
    return transactionPrice;
  }

  /**
   * @param transactionPrice transactionPrice or {@code null} for none
   */
  public BuyItemResult setTransactionPrice(java.lang.Integer transactionPrice) {
    this.transactionPrice = transactionPrice;
    return this;
  }

  @Override
  public BuyItemResult set(String fieldName, Object value) {
    return (BuyItemResult) super.set(fieldName, value);
  }

  /**
   * super.clone keeps the runtime class, so this cast always holds.
   */
  @Override
  public BuyItemResult clone() {
    return (BuyItemResult) super.clone();
  }

}
