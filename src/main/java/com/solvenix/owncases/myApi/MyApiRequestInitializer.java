package com.solvenix.owncases.myApi;

/**
 * MyApi request initializer for setting properties like key and userIp.
 *
 * <p>
 * Subclasses may override {@link #initializeMyApiRequest(MyApiRequest)} to set more properties
 * on every request, calling super first.
 * </p>
 */
public class MyApiRequestInitializer extends com.google.api.client.googleapis.services.json.CommonGoogleJsonClientRequestInitializer {

  public MyApiRequestInitializer() {
    super();
  }

  /**
   * @param key API key or {@code null} to leave it unchanged
   */
  public MyApiRequestInitializer(String key) {
    super(key);
  }

  /**
   * @param key API key or {@code null} to leave it unchanged
   * @param userIp user IP or {@code null} to leave it unchanged
   */
  public MyApiRequestInitializer(String key, String userIp) {
    super(key, userIp);
  }

  @Override
  public final void initializeJsonRequest(com.google.api.client.googleapis.services.json.AbstractGoogleJsonClientRequest<?> request) throws java.io.IOException {
    super.initializeJsonRequest(request);
    initializeMyApiRequest((MyApiRequest<?>) request);
  }

  /**
   * Initializes MyApi request. Default implementation does nothing.
   *
   * @param request MyApi request
   */
  protected void initializeMyApiRequest(MyApiRequest<?> request) throws java.io.IOException {
  }
}
