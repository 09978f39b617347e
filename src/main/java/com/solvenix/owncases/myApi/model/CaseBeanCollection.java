package com.solvenix.owncases.myApi.model;

/**
 * Model definition for CaseBeanCollection.
 */
public final class CaseBeanCollection extends com.google.api.client.json.GenericJson {

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private java.util.List<CaseBean> items;
  static {
    // references the list element class from the static initializer
    com.google.api.client.util.Data.nullOf(CaseBean.class);
  }

  /**
   * @return value or {@code null} for none
   */
  public java.util.List<CaseBean> getItems() {
    // Returns the stored list itself, not a copy. It is null, not empty, when the items key is
    // absent.
    return items;
  }

  /**
   * @param items items or {@code null} for none
   */
  public CaseBeanCollection setItems(java.util.List<CaseBean> items) {
    // The static block calls Data.nullOf, which builds a CaseBean reflectively, so CaseBean needs
    // a no-argument constructor.
    this.items = items;
    return this;
  }

  @Override
  public CaseBeanCollection set(String fieldName, Object value) {
    return (CaseBeanCollection) super.set(fieldName, value);
  }

  @Override
  public CaseBeanCollection clone() {
    return (CaseBeanCollection) super.clone();
  }

}
