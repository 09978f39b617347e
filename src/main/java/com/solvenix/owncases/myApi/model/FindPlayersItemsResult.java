package com.solvenix.owncases.myApi.model;

/**
 * Model definition for FindPlayersItemsResult.
 */
public final class FindPlayersItemsResult extends com.google.api.client.json.GenericJson {

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private java.util.List<MySaleItem> items;
  static {
    // references the list element class from the static initializer
    com.google.api.client.util.Data.nullOf(MySaleItem.class);
  }

  /**
   * @return value or {@code null} for none
   */
  public java.util.List<MySaleItem> getItems() {
    // Returns the stored list itself; it is null, not empty, when the items key is absent.
    return items;
  }

  /**
   * @param items items or {@code null} for none
   */
  public FindPlayersItemsResult setItems(java.util.List<MySaleItem> items) {
    // Data.nullOf in the static block builds a MySaleItem reflectively, so MySaleItem needs a
    // no-argument constructor.
    this.items = items;
    return this;
  }

  @Override
  public FindPlayersItemsResult set(String fieldName, Object value) {
    return (FindPlayersItemsResult) super.set(fieldName, value);
  }

  @Override
  public FindPlayersItemsResult clone() {
    return (FindPlayersItemsResult) super.clone();
  }

}
