package com.solvenix.owncases.myApi.model;

/**
 * Model definition for FindBestPriceResult.
 */
public final class FindBestPriceResult extends com.google.api.client.json.GenericJson {

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private java.util.List<OfferItem> items;
  static {
    // references the list element class from the static initializer
    com.google.api.client.util.Data.nullOf(OfferItem.class);
  }

  /**
   * @return value or {@code null} for none
   */
  public java.util.List<OfferItem> getItems() {
    // Returns the stored list itself; it is null, not empty, when the items key is absent.
    return items;
  }

  /**
   * @param items items or {@code null} for none
   */
  public FindBestPriceResult setItems(java.util.List<OfferItem> items) {
    // Data.nullOf in the static block builds an OfferItem reflectively, so OfferItem needs a
    // no-argument constructor.
    this.items = items;
    return this;
  }

  @Override
  public FindBestPriceResult set(String fieldName, Object value) {
    return (FindBestPriceResult) super.set(fieldName, value);
  }

  @Override
  public FindBestPriceResult clone() {
    return (FindBestPriceResult) super.clone();
  }

}
