/*
 * Builds typed HTTP requests for a JSON backend service, with one nested request class per
 * endpoint. A caller gets a MyApi from its Builder or from the three-argument constructor, then
 * calls a factory such as buyItem or loadCase. The caller may chain standard query-parameter
 * setters on the returned request and must execute it; the factory never sends anything. Every
 * request is built against the enclosing client, so all of them share its transport, JSON factory,
 * root URL and service path. Body endpoints take a model object, while path-parameter endpoints
 * send no body and fill a URI template from an annotated field.
 */
package com.solvenix.owncases.myApi;

import com.solvenix.owncases.myApi.model.BuyItemParams;
import com.solvenix.owncases.myApi.model.BuyItemResult;
import com.solvenix.owncases.myApi.model.CaseBean;
import com.solvenix.owncases.myApi.model.CaseBeanCollection;
import com.solvenix.owncases.myApi.model.CaseNumberBean;
import com.solvenix.owncases.myApi.model.FinalizeSellParams;
import com.solvenix.owncases.myApi.model.FinalizeSellResult;
import com.solvenix.owncases.myApi.model.FindBestPriceResult;
import com.solvenix.owncases.myApi.model.FindPlayersItemsResult;
import com.solvenix.owncases.myApi.model.MyCaseParam;
import com.solvenix.owncases.myApi.model.OpenCaseParam;
import com.solvenix.owncases.myApi.model.PutOnSaleParams;
import com.solvenix.owncases.myApi.model.PutOnSaleResult;
import com.solvenix.owncases.myApi.model.RemoveCaseParam;
import com.solvenix.owncases.myApi.model.RemoveCaseResult;
import com.solvenix.owncases.myApi.model.RemoveFromSaleParams;
import com.solvenix.owncases.myApi.model.RemoveFromSaleResult;
import com.google.api.client.googleapis.services.json.AbstractGoogleJsonClient;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpResponse;

import java.io.IOException;

/**
 * Service definition for MyApi (v1).
 *
 * <p>
 * This service uses {@link MyApiRequestInitializer} to initialize global parameters via its
 * {@link Builder}.
 * </p>
 */
public class MyApi extends AbstractGoogleJsonClient {

  static {
    // Runs once when the class loads. It throws IllegalStateException, which fails class
    // initialization, unless the google-api-client library on the classpath reports major version
    // 1 and minor version 15 or higher. The %s placeholder is filled with the library's full
    // version string, so the error shows what was actually found. For example, major 1 with minor
    // 14 fails, and major 1 with minor 20 passes.
    com.google.api.client.util.Preconditions.checkState(
        com.google.api.client.googleapis.GoogleUtils.MAJOR_VERSION == 1 &&
        com.google.api.client.googleapis.GoogleUtils.MINOR_VERSION >= 15,
        "You are currently running with version %s of google-api-client. " +
        "You need at least version 1.15 of google-api-client to run version " +
        "1.25.0 of the myApi library.", com.google.api.client.googleapis.GoogleUtils.VERSION);
  }

  /**
   * The default encoded root URL of the service.
   */
  public static final String DEFAULT_ROOT_URL = "https://backend.example/_ah/api/";

  /**
   * The default encoded service path of the service.
   */
  public static final String DEFAULT_SERVICE_PATH = "myApi/v1/";

  /**
   * The default encoded batch path of the service.
   */
  public static final String DEFAULT_BATCH_PATH = "batch";

  /**
   * The default encoded base URL of the service.
   */
  public static final String DEFAULT_BASE_URL = DEFAULT_ROOT_URL + DEFAULT_SERVICE_PATH;

  /**
   * Constructor.
   *
   * <p>
   * Use {@link Builder} if you need to specify any of the optional parameters.
   * </p>
   *
   * @param transport HTTP transport
   * @param jsonFactory JSON factory
   * @param httpRequestInitializer HTTP request initializer or {@code null} for none
   */
  public MyApi(com.google.api.client.http.HttpTransport transport, com.google.api.client.json.JsonFactory jsonFactory,
      com.google.api.client.http.HttpRequestInitializer httpRequestInitializer) {
    // Delegates to a Builder that carries the default root URL, service path and batch path, so
    // this form of construction cannot change them; use Builder directly to set anything else.
    this(new Builder(transport, jsonFactory, httpRequestInitializer));
  }

  /**
   * @param builder builder
   */
  MyApi(Builder builder) {
    // The superclass takes every client setting from the builder, which is why this constructor is
    // package-private and is reached only through Builder.build or the public constructor.
    super(builder);
  }

  /**
   * Overridden without change. The superclass applies the configured client request initializer,
   * if one was set, to the request passed in, and every factory method below relies on that before
   * handing the request back.
   */
  @Override
  protected void initialize(com.google.api.client.googleapis.services.AbstractGoogleClientRequest<?> httpClientRequest) throws java.io.IOException {
    super.initialize(httpClientRequest);
  }

  /**
   * Creates the buyItem request with the given body and initializes it. Nothing goes over the
   * network until the caller executes the returned object, so query parameters such as fields or
   * quotaUser can still be added in between.
   */
  public BuyItem buyItem(BuyItemParams content) throws IOException {
    BuyItem result = new BuyItem(content);
    initialize(result);
    return result;
  }

  /**
   * POSTs a BuyItemParams body to the buyItem path and parses the JSON reply into a BuyItemResult.
   */
  public class BuyItem extends MyApiRequest<BuyItemResult> {

    /**
     * Resolved relative to the service path, so the final URL is the root URL, then the service
     * path, then this segment.
     */
    private static final String REST_PATH = "buyItem";

    protected BuyItem(BuyItemParams content) {
      // MyApi.this binds the request to the enclosing client instance, and the content argument
      // becomes the JSON body of the POST.
      super(MyApi.this, "POST", REST_PATH, content, BuyItemResult.class);
    }

    /**
     * Each setter override calls the inherited setter and casts the result back to BuyItem. This
     * lets a chain such as setFields followed by setQuotaUser keep the concrete type, so execute
     * still returns a BuyItemResult.
     */
    @Override
    public BuyItem setAlt(String alt) {
      return (BuyItem) super.setAlt(alt);
    }

    @Override
    public BuyItem setFields(String fields) {
      return (BuyItem) super.setFields(fields);
    }

    @Override
    public BuyItem setKey(String key) {
      return (BuyItem) super.setKey(key);
    }

    @Override
    public BuyItem setOauthToken(String oauthToken) {
      return (BuyItem) super.setOauthToken(oauthToken);
    }

    @Override
    public BuyItem setPrettyPrint(Boolean prettyPrint) {
      return (BuyItem) super.setPrettyPrint(prettyPrint);
    }

    @Override
    public BuyItem setQuotaUser(String quotaUser) {
      return (BuyItem) super.setQuotaUser(quotaUser);
    }

    @Override
    public BuyItem setUserIp(String userIp) {
      return (BuyItem) super.setUserIp(userIp);
    }

    /**
     * Generic setter for parameters that have no dedicated method. BuyItem has no annotated
     * fields, so any name given here is sent as an extra query parameter; the cast keeps chaining
     * possible.
     */
    @Override
    public BuyItem set(String parameterName, Object value) {
      return (BuyItem) super.set(parameterName, value);
    }
  }


  /**
   * Same pattern as buyItem: build the request, initialize it and return it unexecuted.
   */
  public ClearCase clearCase(RemoveCaseParam content) throws IOException {
    ClearCase result = new ClearCase(content);
    initialize(result);
    return result;
  }

  /**
   * POSTs a RemoveCaseParam body to the clearCase path and expects a RemoveCaseResult. The
   * overrides below only narrow return types for chaining.
   */
  public class ClearCase extends MyApiRequest<RemoveCaseResult> {

    private static final String REST_PATH = "clearCase";

    protected ClearCase(com.solvenix.owncases.myApi.model.RemoveCaseParam content) {
      // The body object passed here is serialized as JSON when the request executes, not when it
      // is constructed.
      super(MyApi.this, "POST", REST_PATH, content, RemoveCaseResult.class);
    }

    @Override
    public ClearCase setAlt(String alt) {
      return (ClearCase) super.setAlt(alt);
    }

    @Override
    public ClearCase setFields(String fields) {
      return (ClearCase) super.setFields(fields);
    }

    @Override
    public ClearCase setKey(String key) {
      return (ClearCase) super.setKey(key);
    }

    @Override
    public ClearCase setOauthToken(String oauthToken) {
      return (ClearCase) super.setOauthToken(oauthToken);
    }

    @Override
    public ClearCase setPrettyPrint(Boolean prettyPrint) {
      return (ClearCase) super.setPrettyPrint(prettyPrint);
    }

    @Override
    public ClearCase setQuotaUser(String quotaUser) {
      return (ClearCase) super.setQuotaUser(quotaUser);
    }

    @Override
    public ClearCase setUserIp(String userIp) {
      return (ClearCase) super.setUserIp(userIp);
    }

    @Override
    public ClearCase set(String parameterName, Object value) {
      return (ClearCase) super.set(parameterName, value);
    }
  }

  /**
   * Returns an initialized but unsent createCase request; the caller executes it to get the
   * CaseNumberBean reply.
   */
  public CreateCase createCase(MyCaseParam content) throws IOException {
    CreateCase result = new CreateCase(content);
    initialize(result);
    return result;
  }

  /**
   * POSTs a MyCaseParam body to createCase and parses the reply into a CaseNumberBean.
   */
  public class CreateCase extends MyApiRequest<CaseNumberBean> {

    private static final String REST_PATH = "createCase";

    protected CreateCase(com.solvenix.owncases.myApi.model.MyCaseParam content) {
      // Like the other body endpoints, it uses POST with the model object as content and the
      // response class that execute will parse into.
      super(MyApi.this, "POST", REST_PATH, content, CaseNumberBean.class);
    }

    @Override
    public CreateCase setAlt(String alt) {
      return (CreateCase) super.setAlt(alt);
    }

    @Override
    public CreateCase setFields(String fields) {
      return (CreateCase) super.setFields(fields);
    }

    @Override
    public CreateCase setKey(String key) {
      return (CreateCase) super.setKey(key);
    }

    @Override
    public CreateCase setOauthToken(String oauthToken) {
      return (CreateCase) super.setOauthToken(oauthToken);
    }

    @Override
    public CreateCase setPrettyPrint(Boolean prettyPrint) {
      return (CreateCase) super.setPrettyPrint(prettyPrint);
    }

    @Override
    public CreateCase setQuotaUser(String quotaUser) {
      return (CreateCase) super.setQuotaUser(quotaUser);
    }

    @Override
    public CreateCase setUserIp(String userIp) {
      return (CreateCase) super.setUserIp(userIp);
    }

    @Override
    public CreateCase set(String parameterName, Object value) {
      return (CreateCase) super.set(parameterName, value);
    }
  }

  /**
   * Builds and initializes the finalizeSell request without sending it.
   */
  public FinalizeSell finalizeSell(FinalizeSellParams content) throws IOException {
    FinalizeSell result = new FinalizeSell(content);
    initialize(result);
    return result;
  }

  /**
   * POSTs a FinalizeSellParams body to finalizeSell and expects a FinalizeSellResult in return.
   */
  public class FinalizeSell extends MyApiRequest<FinalizeSellResult> {

    private static final String REST_PATH = "finalizeSell";

    protected FinalizeSell(FinalizeSellParams content) {
      super(MyApi.this, "POST", REST_PATH, content, FinalizeSellResult.class);
    }

    @Override
    public FinalizeSell setAlt(String alt) {
      return (FinalizeSell) super.setAlt(alt);
    }

    @Override
    public FinalizeSell setFields(String fields) {
      return (FinalizeSell) super.setFields(fields);
    }

    @Override
    public FinalizeSell setKey(String key) {
      return (FinalizeSell) super.setKey(key);
    }

    @Override
    public FinalizeSell setOauthToken(String oauthToken) {
      return (FinalizeSell) super.setOauthToken(oauthToken);
    }

    @Override
    public FinalizeSell setPrettyPrint(Boolean prettyPrint) {
      return (FinalizeSell) super.setPrettyPrint(prettyPrint);
    }

    @Override
    public FinalizeSell setQuotaUser(String quotaUser) {
      return (FinalizeSell) super.setQuotaUser(quotaUser);
    }

    @Override
    public FinalizeSell setUserIp(String userIp) {
      return (FinalizeSell) super.setUserIp(userIp);
    }

    @Override
    public FinalizeSell set(String parameterName, Object value) {
      return (FinalizeSell) super.set(parameterName, value);
    }
  }

  /**
   * Unlike the body-based factories, this one takes the path value directly. Passing null throws
   * NullPointerException from the constructor, before initialize runs.
   */
  public FindBestPrice findBestPrice(Long itemId) throws IOException {
    FindBestPrice result = new FindBestPrice(itemId);
    initialize(result);
    return result;
  }

  /**
   * A POST with no body: the only input is itemId, which the library substitutes into the {itemId}
   * placeholder of the path when it builds the URL.
   */
  public class FindBestPrice extends MyApiRequest<FindBestPriceResult> {

    /**
     * The braces mark a URI template variable whose value comes from the field of the same name.
     * Renaming that field without changing this string leaves the placeholder unfilled.
     */
    private static final String REST_PATH = "findBestPrice/{itemId}";

    protected FindBestPrice(Long itemId) {
      // A null content argument means the POST carries no JSON body.
      super(MyApi.this, "POST", REST_PATH, null, FindBestPriceResult.class);
      // checkNotNull throws NullPointerException with this message when itemId is null, and
      // otherwise returns the value, so the check and the assignment happen in one step. For
      // example, findBestPrice(42L) leads to the path findBestPrice/42.
      this.itemId = com.google.api.client.util.Preconditions.checkNotNull(itemId, "Required parameter itemId must be specified.");
    }

    @Override
    public FindBestPrice setAlt(java.lang.String alt) {
      return (FindBestPrice) super.setAlt(alt);
    }

    @Override
    public FindBestPrice setFields(java.lang.String fields) {
      return (FindBestPrice) super.setFields(fields);
    }

    @Override
    public FindBestPrice setKey(java.lang.String key) {
      return (FindBestPrice) super.setKey(key);
    }

    @Override
    public FindBestPrice setOauthToken(java.lang.String oauthToken) {
      return (FindBestPrice) super.setOauthToken(oauthToken);
    }

    @Override
    public FindBestPrice setPrettyPrint(java.lang.Boolean prettyPrint) {
      return (FindBestPrice) super.setPrettyPrint(prettyPrint);
    }

    @Override
    public FindBestPrice setQuotaUser(java.lang.String quotaUser) {
      return (FindBestPrice) super.setQuotaUser(quotaUser);
    }

    @Override
    public FindBestPrice setUserIp(java.lang.String userIp) {
      return (FindBestPrice) super.setUserIp(userIp);
    }

    /**
     * The Key annotation makes the library treat this field as a request parameter named itemId.
     * That is how the {itemId} template gets its value.
     */
    @com.google.api.client.util.Key
    private Long itemId;

    public Long getItemId() {
      return itemId;
    }

    /**
     * Replaces the value used for the path placeholder. The URL is built from this field at
     * execute time, so the change affects any later execution of this same object.
     */
    public FindBestPrice setItemId(Long itemId) {
      this.itemId = itemId;
      return this;
    }

    /**
     * A parameterName of itemId updates the annotated field. Any other name becomes an extra query
     * parameter.
     */
    @Override
    public FindBestPrice set(String parameterName, Object value) {
      return (FindBestPrice) super.set(parameterName, value);
    }
  }

  /**
   * Takes the uid path value directly. A null uid throws NullPointerException before the request
   * is initialized.
   */
  public FindPlayerItems findPlayerItems(String uid) throws IOException {
    FindPlayerItems result = new FindPlayerItems(uid);
    initialize(result);
    return result;
  }

  /**
   * A bodiless POST to findPlayerItems/{uid} that parses the reply into a FindPlayersItemsResult.
   */
  public class FindPlayerItems extends MyApiRequest<FindPlayersItemsResult> {

    private static final String REST_PATH = "findPlayerItems/{uid}";

    protected FindPlayerItems(String uid) {
      super(MyApi.this, "POST", REST_PATH, null, FindPlayersItemsResult.class);
      // Fails fast on a null uid. For example, findPlayerItems("abc") resolves to the path
      // findPlayerItems/abc, and simple template expansion percent-encodes characters such as a
      // slash instead of letting them add path segments.
      this.uid = com.google.api.client.util.Preconditions.checkNotNull(uid, "Required parameter uid must be specified.");
    }

    @Override
    public FindPlayerItems setAlt(java.lang.String alt) {
      return (FindPlayerItems) super.setAlt(alt);
    }

    @Override
    public FindPlayerItems setFields(java.lang.String fields) {
      return (FindPlayerItems) super.setFields(fields);
    }

    @Override
    public FindPlayerItems setKey(java.lang.String key) {
      return (FindPlayerItems) super.setKey(key);
    }

    @Override
    public FindPlayerItems setOauthToken(java.lang.String oauthToken) {
      return (FindPlayerItems) super.setOauthToken(oauthToken);
    }

    @Override
    public FindPlayerItems setPrettyPrint(java.lang.Boolean prettyPrint) {
      return (FindPlayerItems) super.setPrettyPrint(prettyPrint);
    }

    @Override
    public FindPlayerItems setQuotaUser(java.lang.String quotaUser) {
      return (FindPlayerItems) super.setQuotaUser(quotaUser);
    }

    @Override
    public FindPlayerItems setUserIp(java.lang.String userIp) {
      return (FindPlayerItems) super.setUserIp(userIp);
    }

    /**
     * Annotated so the library reads it as the uid parameter that fills the template variable.
     */
    @com.google.api.client.util.Key
    private String uid;

    public String getUid() {
      return uid;
    }

    /**
     * Changes the uid used in the path for any later execution of this request object.
     */
    public FindPlayerItems setUid(String uid) {
      this.uid = uid;
      return this;
    }

    @Override
    public FindPlayerItems set(String parameterName, Object value) {
      return (FindPlayerItems) super.set(parameterName, value);
    }
  }

  /**
   * Creates the only GET request in this client; the null check on uid happens in the constructor.
   */
  public GetCaseList getCaseList(String uid) throws IOException {
    GetCaseList result = new GetCaseList(uid);
    initialize(result);
    return result;
  }

  /**
   * GETs the case list for one uid and parses the reply into a CaseBeanCollection.
   */
  public class GetCaseList extends MyApiRequest<CaseBeanCollection> {

    private static final String REST_PATH = "casebeancollection/{uid}";

    protected GetCaseList(String uid) {
      // GET with null content, because a GET request carries no body. The uid reaches the server
      // only through the path.
      super(MyApi.this, "GET", REST_PATH, null, CaseBeanCollection.class);
      // Rejects a null uid with NullPointerException; otherwise the value fills the {uid}
      // placeholder.
      this.uid = com.google.api.client.util.Preconditions.checkNotNull(uid, "Required parameter uid must be specified.");
    }

    /**
     * Overridden as public so callers can send a HEAD request to the same URL and receive response
     * headers without a body. GetCaseList is the only request class here that exposes this.
     */
    @Override
    public HttpResponse executeUsingHead() throws IOException {
      return super.executeUsingHead();
    }

    /**
     * Builds the HEAD request without sending it, so the caller can adjust it before execution.
     */
    @Override
    public HttpRequest buildHttpRequestUsingHead() throws IOException {
      return super.buildHttpRequestUsingHead();
    }

    @Override
    public GetCaseList setAlt(java.lang.String alt) {
      return (GetCaseList) super.setAlt(alt);
    }

    @Override
    public GetCaseList setFields(java.lang.String fields) {
      return (GetCaseList) super.setFields(fields);
    }

    @Override
    public GetCaseList setKey(java.lang.String key) {
      return (GetCaseList) super.setKey(key);
    }

    @Override
    public GetCaseList setOauthToken(java.lang.String oauthToken) {
      return (GetCaseList) super.setOauthToken(oauthToken);
    }

    @Override
    public GetCaseList setPrettyPrint(java.lang.Boolean prettyPrint) {
      return (GetCaseList) super.setPrettyPrint(prettyPrint);
    }

    @Override
    public GetCaseList setQuotaUser(java.lang.String quotaUser) {
      return (GetCaseList) super.setQuotaUser(quotaUser);
    }

    @Override
    public GetCaseList setUserIp(java.lang.String userIp) {
      return (GetCaseList) super.setUserIp(userIp);
    }

    /**
     * Provides the value for {uid} in the casebeancollection path through the Key annotation.
     */
    @com.google.api.client.util.Key
    private String uid;

    public String getUid() {
      return uid;
    }

    public GetCaseList setUid(String uid) {
      this.uid = uid;
      return this;
    }

    @Override
    public GetCaseList set(String parameterName, Object value) {
      return (GetCaseList) super.set(parameterName, value);
    }
  }

  /**
   * Builds and initializes a likeCase request carrying an OpenCaseParam body.
   */
  public LikeCase likeCase(OpenCaseParam content) throws IOException {
    LikeCase result = new LikeCase(content);
    initialize(result);
    return result;
  }

  /**
   * Void as the result type means execute returns no parsed object, so a normal return or an
   * exception is the whole outcome. LikeCase and OpenCase send the same body type and differ only
   * in path.
   */
  public class LikeCase extends MyApiRequest<Void> {

    private static final String REST_PATH = "likeCase";

    protected LikeCase(OpenCaseParam content) {
      // Void.class tells the parser there is no reply object to build.
      super(MyApi.this, "POST", REST_PATH, content, Void.class);
    }

    @Override
    public LikeCase setAlt(String alt) {
      return (LikeCase) super.setAlt(alt);
    }

    @Override
    public LikeCase setFields(String fields) {
      return (LikeCase) super.setFields(fields);
    }

    @Override
    public LikeCase setKey(String key) {
      return (LikeCase) super.setKey(key);
    }

    @Override
    public LikeCase setOauthToken(String oauthToken) {
      return (LikeCase) super.setOauthToken(oauthToken);
    }

    @Override
    public LikeCase setPrettyPrint(Boolean prettyPrint) {
      return (LikeCase) super.setPrettyPrint(prettyPrint);
    }

    @Override
    public LikeCase setQuotaUser(String quotaUser) {
      return (LikeCase) super.setQuotaUser(quotaUser);
    }

    @Override
    public LikeCase setUserIp(String userIp) {
      return (LikeCase) super.setUserIp(userIp);
    }

    @Override
    public LikeCase set(String parameterName, Object value) {
      return (LikeCase) super.set(parameterName, value);
    }
  }

  /**
   * Takes the case number directly. A null value throws NullPointerException in the constructor.
   */
  public LoadCase loadCase(Long caseNumber) throws IOException {
    LoadCase result = new LoadCase(caseNumber);
    initialize(result);
    return result;
  }

  /**
   * A bodiless POST to loadCase/{caseNumber} that parses a single CaseBean.
   */
  public class LoadCase extends MyApiRequest<CaseBean> {

    private static final String REST_PATH = "loadCase/{caseNumber}";

    protected LoadCase(Long caseNumber) {
      super(MyApi.this, "POST", REST_PATH, null, CaseBean.class);
      // Rejects null. For example, loadCase(7L) resolves to the path loadCase/7.
      this.caseNumber = com.google.api.client.util.Preconditions.checkNotNull(caseNumber, "Required parameter caseNumber must be specified.");
    }

    @Override
    public LoadCase setAlt(java.lang.String alt) {
      return (LoadCase) super.setAlt(alt);
    }

    @Override
    public LoadCase setFields(java.lang.String fields) {
      return (LoadCase) super.setFields(fields);
    }

    @Override
    public LoadCase setKey(java.lang.String key) {
      return (LoadCase) super.setKey(key);
    }

    @Override
    public LoadCase setOauthToken(java.lang.String oauthToken) {
      return (LoadCase) super.setOauthToken(oauthToken);
    }

    @Override
    public LoadCase setPrettyPrint(java.lang.Boolean prettyPrint) {
      return (LoadCase) super.setPrettyPrint(prettyPrint);
    }

    @Override
    public LoadCase setQuotaUser(java.lang.String quotaUser) {
      return (LoadCase) super.setQuotaUser(quotaUser);
    }

    @Override
    public LoadCase setUserIp(java.lang.String userIp) {
      return (LoadCase) super.setUserIp(userIp);
    }

    /**
     * The Key annotation exposes this field as the caseNumber parameter that fills the path
     * template.
     */
    @com.google.api.client.util.Key
    private Long caseNumber;

    public Long getCaseNumber() {
      return caseNumber;
    }

    /**
     * Retargets this request to another case number for any later execution.
     */
    public LoadCase setCaseNumber(Long caseNumber) {
      this.caseNumber = caseNumber;
      return this;
    }

    @Override
    public LoadCase set(String parameterName, Object value) {
      return (LoadCase) super.set(parameterName, value);
    }
  }

  /**
   * Builds and initializes an openCase request. It shares the OpenCaseParam body type with
   * likeCase.
   */
  public OpenCase openCase(OpenCaseParam content) throws IOException {
    OpenCase result = new OpenCase(content);
    initialize(result);
    return result;
  }

  /**
   * POSTs an OpenCaseParam to openCase and expects no parsed reply, as LikeCase does.
   */
  public class OpenCase extends MyApiRequest<Void> {

    private static final String REST_PATH = "openCase";

    protected OpenCase(com.solvenix.owncases.myApi.model.OpenCaseParam content) {
      super(MyApi.this, "POST", REST_PATH, content, Void.class);
    }

    @Override
    public OpenCase setAlt(String alt) {
      return (OpenCase) super.setAlt(alt);
    }

    @Override
    public OpenCase setFields(String fields) {
      return (OpenCase) super.setFields(fields);
    }

    @Override
    public OpenCase setKey(String key) {
      return (OpenCase) super.setKey(key);
    }

    @Override
    public OpenCase setOauthToken(String oauthToken) {
      return (OpenCase) super.setOauthToken(oauthToken);
    }

    @Override
    public OpenCase setPrettyPrint(Boolean prettyPrint) {
      return (OpenCase) super.setPrettyPrint(prettyPrint);
    }

    @Override
    public OpenCase setQuotaUser(String quotaUser) {
      return (OpenCase) super.setQuotaUser(quotaUser);
    }

    @Override
    public OpenCase setUserIp(String userIp) {
      return (OpenCase) super.setUserIp(userIp);
    }

    @Override
    public OpenCase set(String parameterName, Object value) {
      return (OpenCase) super.set(parameterName, value);
    }
  }

  /**
   * Builds and initializes a putOnSale request without sending it.
   */
  public PutOnSale putOnSale(PutOnSaleParams content) throws IOException {
    PutOnSale result = new PutOnSale(content);
    initialize(result);
    return result;
  }

  /**
   * POSTs a PutOnSaleParams body and parses the reply into a PutOnSaleResult.
   */
  public class PutOnSale extends MyApiRequest<PutOnSaleResult> {

    /**
     * The path segment is putOnSaleCard even though the class and factory are named PutOnSale, so
     * renaming either one to match the other would change the URL that is called.
     */
    private static final String REST_PATH = "putOnSaleCard";

    protected PutOnSale(com.solvenix.owncases.myApi.model.PutOnSaleParams content) {
      super(MyApi.this, "POST", REST_PATH, content, PutOnSaleResult.class);
    }

    @Override
    public PutOnSale setAlt(String alt) {
      return (PutOnSale) super.setAlt(alt);
    }

    @Override
    public PutOnSale setFields(String fields) {
      return (PutOnSale) super.setFields(fields);
    }

    @Override
    public PutOnSale setKey(String key) {
      return (PutOnSale) super.setKey(key);
    }

    @Override
    public PutOnSale setOauthToken(String oauthToken) {
      return (PutOnSale) super.setOauthToken(oauthToken);
    }

    @Override
    public PutOnSale setPrettyPrint(Boolean prettyPrint) {
      return (PutOnSale) super.setPrettyPrint(prettyPrint);
    }

    @Override
    public PutOnSale setQuotaUser(String quotaUser) {
      return (PutOnSale) super.setQuotaUser(quotaUser);
    }

    @Override
    public PutOnSale setUserIp(String userIp) {
      return (PutOnSale) super.setUserIp(userIp);
    }

    @Override
    public PutOnSale set(String parameterName, Object value) {
      return (PutOnSale) super.set(parameterName, value);
    }

  }
  /**
   * Builds and initializes a takeFromSale request carrying a RemoveFromSaleParams body.
   */
  public TakeFromSale takeFromSale(RemoveFromSaleParams content) throws IOException {
    TakeFromSale result = new TakeFromSale(content);
    initialize(result);
    return result;
  }

  /**
   * POSTs to takeFromSale and parses the reply into a RemoveFromSaleResult. It pairs with
   * PutOnSale only through the model types it uses.
   */
  public class TakeFromSale extends MyApiRequest<RemoveFromSaleResult> {

    private static final String REST_PATH = "takeFromSale";

    protected TakeFromSale(com.solvenix.owncases.myApi.model.RemoveFromSaleParams content) {
      super(MyApi.this, "POST", REST_PATH, content, RemoveFromSaleResult.class);
    }

    @Override
    public TakeFromSale setAlt(String alt) {
      return (TakeFromSale) super.setAlt(alt);
    }

    @Override
    public TakeFromSale setFields(String fields) {
      return (TakeFromSale) super.setFields(fields);
    }

    @Override
    public TakeFromSale setKey(String key) {
      return (TakeFromSale) super.setKey(key);
    }

    @Override
    public TakeFromSale setOauthToken(String oauthToken) {
      return (TakeFromSale) super.setOauthToken(oauthToken);
    }

    @Override
    public TakeFromSale setPrettyPrint(Boolean prettyPrint) {
      return (TakeFromSale) super.setPrettyPrint(prettyPrint);
    }

    @Override
    public TakeFromSale setQuotaUser(String quotaUser) {
      return (TakeFromSale) super.setQuotaUser(quotaUser);
    }

    @Override
    public TakeFromSale setUserIp(String userIp) {
      return (TakeFromSale) super.setUserIp(userIp);
    }

    @Override
    public TakeFromSale set(String parameterName, Object value) {
      return (TakeFromSale) super.set(parameterName, value);
    }

  }
  /**
   * Builder for {@link MyApi}.
   */
  public static final class Builder extends com.google.api.client.googleapis.services.json.AbstractGoogleJsonClient.Builder {

    /**
     * Returns an instance of a new builder.
     *
     * @param transport HTTP transport
     * @param jsonFactory JSON factory
     * @param httpRequestInitializer HTTP request initializer or {@code null} for none
     */
    public Builder(com.google.api.client.http.HttpTransport transport, com.google.api.client.json.JsonFactory jsonFactory,
        com.google.api.client.http.HttpRequestInitializer httpRequestInitializer) {
      // The final false argument is the library's legacy data wrapper flag, so JSON bodies are
      // sent and read as-is rather than inside a data envelope.
      super(
          transport,
          jsonFactory,
          DEFAULT_ROOT_URL,
          DEFAULT_SERVICE_PATH,
          httpRequestInitializer,
          false);
      // The batch path is not an argument of the parent builder's constructor, so it is set
      // afterwards. Callers can still replace it through setBatchPath before build.
      setBatchPath(DEFAULT_BATCH_PATH);
    }

    /** Builds a new instance of {@link MyApi}. */
    @Override
    public MyApi build() {
      // Passes this builder to the package-private constructor. Calling build twice yields two
      // clients with the same settings.
      return new MyApi(this);
    }

    /**
     * Each setter override casts the parent's return value back to Builder, so a fluent chain can
     * end in this class's build and return a MyApi.
     */
    @Override
    public Builder setRootUrl(String rootUrl) {
      return (Builder) super.setRootUrl(rootUrl);
    }

    @Override
    public Builder setServicePath(String servicePath) {
      return (Builder) super.setServicePath(servicePath);
    }

    @Override
    public Builder setBatchPath(String batchPath) {
      return (Builder) super.setBatchPath(batchPath);
    }

    @Override
    public Builder setHttpRequestInitializer(com.google.api.client.http.HttpRequestInitializer httpRequestInitializer) {
      return (Builder) super.setHttpRequestInitializer(httpRequestInitializer);
    }

    @Override
    public Builder setApplicationName(String applicationName) {
      return (Builder) super.setApplicationName(applicationName);
    }

    @Override
    public Builder setSuppressPatternChecks(boolean suppressPatternChecks) {
      return (Builder) super.setSuppressPatternChecks(suppressPatternChecks);
    }

    /**
     * The null checks in the path-parameter request constructors call Preconditions.checkNotNull
     * directly, so those checks run whatever this flag is set to.
     */
    @Override
    public Builder setSuppressRequiredParameterChecks(boolean suppressRequiredParameterChecks) {
      return (Builder) super.setSuppressRequiredParameterChecks(suppressRequiredParameterChecks);
    }

    @Override
    public Builder setSuppressAllChecks(boolean suppressAllChecks) {
      return (Builder) super.setSuppressAllChecks(suppressAllChecks);
    }

    /**
     * Set the {@link  MyApiRequestInitializer}.
     *
     */
    public Builder setMyApiRequestInitializer(
        MyApiRequestInitializer myapiRequestInitializer) {
      // Stores the typed initializer through the generic setter, so it fills the same slot as
      // setGoogleClientRequestInitializer and whichever is called last wins. MyApi.initialize then
      // applies it to each request that the factory methods create.
      return (Builder) super.setGoogleClientRequestInitializer(myapiRequestInitializer);
    }

    @Override
    public Builder setGoogleClientRequestInitializer(
        com.google.api.client.googleapis.services.GoogleClientRequestInitializer googleClientRequestInitializer) {
      return (Builder) super.setGoogleClientRequestInitializer(googleClientRequestInitializer);
    }
  }
}
