package com.solvenix.owncases.myApi.model;

/**
 * Model definition for RemoveCaseResult.
 */
public final class RemoveCaseResult extends com.google.api.client.json.GenericJson {

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private java.lang.Boolean result;

  /**
   * @return value or {@code null} for none
   */
  public java.lang.Boolean getResult() {
    // Boolean has three states here: true, false, or null when the key was absent. Unboxing null
    // throws.
    return result;
  }

  /**
   * @param result result or {@code null} for none
   */
  public RemoveCaseResult setResult(java.lang.Boolean result) {
    this.result = result;
    return this;
  }

  /**
   * Narrowed return type for chaining. Unknown names become extra keys.
   */
  @Override
  public RemoveCaseResult set(String fieldName, Object value) {
    return (RemoveCaseResult) super.set(fieldName, value);
  }

  @Override
  public RemoveCaseResult clone() {
    return (RemoveCaseResult) super.clone();
  }

}
