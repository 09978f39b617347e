/*
 * Client for the online market: each public operation checks for a player id and a network
 * connection, builds a request object from its arguments and runs it in a dedicated AsyncTask.
 * Every task lazily creates one shared API client on its background thread, runs one blocking
 * call, and hands the result or null to a caller-supplied listener on the UI thread. Callers must
 * treat null as "not done": it is delivered when the player has no id, when there is no
 * connection, and when the call throws IOException. Item identity on the wire is a packed long
 * built by packItemId from sniper count, first-bought iteration and the special flag.
 */
package com.solvenix.jackpotclicker.market;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.solvenix.jackpotclicker.R;
import com.solvenix.jackpotclicker.app.StateService;
import com.solvenix.owncases.myApi.MyApi;
import com.solvenix.owncases.myApi.model.BuyItemParams;
import com.solvenix.owncases.myApi.model.BuyItemResult;
import com.solvenix.owncases.myApi.model.FinalizeSellParams;
import com.solvenix.owncases.myApi.model.FinalizeSellResult;
import com.solvenix.owncases.myApi.model.FindBestPriceResult;
import com.solvenix.owncases.myApi.model.FindPlayersItemsResult;
import com.solvenix.owncases.myApi.model.MySaleItem;
import com.solvenix.owncases.myApi.model.OfferItem;
import com.solvenix.owncases.myApi.model.PutOnSaleParams;
import com.solvenix.owncases.myApi.model.RemoveFromSaleParams;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.extensions.android.json.AndroidJsonFactory;
import com.google.api.client.googleapis.services.AbstractGoogleClientRequest;
import com.google.api.client.googleapis.services.GoogleClientRequestInitializer;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.JsonFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class MarketEndPointDao {

    /**
     * Single client shared by all instances and tasks, built on first use inside doInBackground;
     * concurrent first calls may each build one, with the last assignment kept.
     */
    private static MyApi myApiService = null;

    /**
     * Read once from StateService at construction, so an instance created before the player has an
     * id keeps rejecting every call.
     */
    private String uid;
    private String userName;
    private Activity activity;

    /**
     * Selects which builder branch getApiServiceHandle takes; with false each task builds the
     * deployed-backend client.
     */
    private static final boolean TEST_ENV = false;

    public MarketEndPointDao(Activity activity, StateService stateService) {
        this.activity = activity;
        this.uid = stateService.getPlayerId();
        this.userName = stateService.getDisplayPlayerName();
    }

    /**
     * Only shows a toast; callers still have to invoke the listener themselves.
     */
    private void mustBeLogged() {
        Toast.makeText(activity, R.string.not_logged, Toast.LENGTH_SHORT).show();
    }

    /**
     * Returns false when no network is active, and also when one is reported but not yet
     * connected.
     */
    public static boolean isNetworkAvailable(Activity activity) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) activity.getSystemService(Activity.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Sticker arguments are passed through as they are, null included, and the server result code
     * is returned as an Integer through the listener.
     */
    public void putOnSale(int snipersCount, int firstBoughtIteration, boolean special, int price, String itemGuid, Integer sticker1, Integer sticker2, Integer sticker3, Integer sticker4, OnPostExecuteListener onPostExecuteListener) {
        // The same guard order is used by every operation: missing id shows a toast and yields
        // null, missing network yields null silently, and only then is a request sent.
        if (uid == null) {
            mustBeLogged();
            onPostExecuteListener.onPostExecute(null);
        } else if (!isNetworkAvailable(activity)) {
            onPostExecuteListener.onPostExecute(null);
        } else {
            PutOnSaleParams putOnSaleParams = new PutOnSaleParams();
            putOnSaleParams.setPrice(price);
            // The item is identified by its packed id while itemGuid names the specific copy being
            // listed.
            putOnSaleParams.setItemId(packItemId(snipersCount, firstBoughtIteration, special));
            putOnSaleParams.setItemGuid(itemGuid);
            putOnSaleParams.setUid(uid);

            putOnSaleParams.setSticker1(sticker1);
            putOnSaleParams.setSticker2(sticker2);
            putOnSaleParams.setSticker3(sticker3);
            putOnSaleParams.setSticker4(sticker4);

            // execute() starts the task on AsyncTask's default executor, so the method returns
            // before the listener fires.
            new PutOnSaleAsyncTask(onPostExecuteListener, putOnSaleParams).execute();
        }
    }

    /**
     * forceRemove is forwarded to the server without interpretation here; the listener gets the
     * server's Integer result or null.
     */
    public void removeFromSale(String itemGuid, boolean forceRemove, OnPostExecuteListener onPostExecuteListener) {
        if (uid == null) {
            mustBeLogged();
            onPostExecuteListener.onPostExecute(null);
        } else if (!isNetworkAvailable(activity)) {
            onPostExecuteListener.onPostExecute(null);
        } else {
            RemoveFromSaleParams removeFromSaleParams = new RemoveFromSaleParams();
            removeFromSaleParams.setItemGuid(itemGuid);
            removeFromSaleParams.setUid(uid);
            removeFromSaleParams.setForceRemove(forceRemove);
            new RemoveFromSaleAsyncTask(onPostExecuteListener, removeFromSaleParams).execute();
        }
    }

    /**
     * Packs the item id the same way as putOnSale, so buyer and seller must pass the same three
     * values to refer to the same item kind.
     */
    public void buyCard(int price, int snipersCount, int firstBoughtIteration, boolean special, String itemGuid, OnPostBuyExecuteListener onPostExecuteListener) {
        if (uid == null) {
            mustBeLogged();
            onPostExecuteListener.onPostExecute(null);
        } else if (!isNetworkAvailable(activity)) {
            onPostExecuteListener.onPostExecute(null);
        } else {
            BuyItemParams buyItemParams = new BuyItemParams();
            buyItemParams.setPrice(price);
            buyItemParams.setItemId(packItemId(snipersCount, firstBoughtIteration, special));
            buyItemParams.setUid(uid);
            buyItemParams.setItemGuid(itemGuid);
            new BuyItemAsyncTask(onPostExecuteListener, buyItemParams).execute();
        }
    }

    /**
     * Queries offers by packed id only; the player's id is checked locally but not sent with the
     * request.
     */
    public void getBestPrice(int snipersCount, int firstBoughtIteration, boolean special, OnPostBestPriceExecuteListener onPostExecuteListener) {
        if (uid == null) {
            mustBeLogged();
            onPostExecuteListener.onPostExecute(null);
        } else if (!isNetworkAvailable(activity)) {
            onPostExecuteListener.onPostExecute(null);
        } else {
            new GetBestPriceAsyncTask(onPostExecuteListener, packItemId(snipersCount, firstBoughtIteration, special)).execute();
        }
    }

    /**
     * Fetches the current player's listings using the uid captured at construction.
     */
    public void getPlayerItemsSaleList(OnItemOnSaleResultListener onPostExecuteListener) {
        if (uid == null) {
            mustBeLogged();
            onPostExecuteListener.onPostExecute(null);
        } else if (!isNetworkAvailable(activity)) {
            onPostExecuteListener.onPostExecute(null);
        } else {
            new GetPlayerItemsAsyncTask(onPostExecuteListener).execute();
        }
    }

    /**
     * Sends only player id and item guid; the result object is passed back unchanged.
     */
    public void finalizeSale(String itemGuid, OnPostFinalizeSellListener onPostExecuteListener) {
        if (uid == null) {
            mustBeLogged();
            onPostExecuteListener.onPostExecute(null);
        } else if (!isNetworkAvailable(activity)) {
            onPostExecuteListener.onPostExecute(null);
        } else {
            FinalizeSellParams finalizeSellParams = new FinalizeSellParams();
            finalizeSellParams.setUid(uid);
            finalizeSellParams.setItemGuid(itemGuid);
            new FinalizeSellAsyncTask(onPostExecuteListener, finalizeSellParams).execute();
        }
    }

    /**
     * Single-use task wrapping the finalizeSell call; like every task here, it must be executed at
     * most once, as AsyncTask requires.
     */
    public class FinalizeSellAsyncTask extends AsyncTask<Void, Void, FinalizeSellResult> {

        private OnPostFinalizeSellListener onPostExecuteListener;
        private FinalizeSellParams finalizeSellParams;

        public FinalizeSellAsyncTask(OnPostFinalizeSellListener onPostExecuteListener, FinalizeSellParams finalizeSellParams) {
            this.onPostExecuteListener = onPostExecuteListener;
            this.finalizeSellParams = finalizeSellParams;
        }

        @Override
        protected FinalizeSellResult doInBackground(Void... voids) {
            // Lazy creation happens on the worker thread because building the client must not run
            // on the UI thread.
            if (myApiService == null) { // Only do this once
                myApiService = getApiServiceHandle(TEST_ENV);
            }

            try {
                // execute() blocks until the server answers; an IOException is logged and turned
                // into a null result.
                return myApiService.finalizeSell(finalizeSellParams).execute();
            } catch (IOException e) {
                Log.w("smok", e.getMessage());
                return null;
            }
        }

        /**
         * Runs on the UI thread, so listeners may update views directly.
         */
        @Override
        protected void onPostExecute(FinalizeSellResult result) {
            onPostExecuteListener.onPostExecute(result);
        }

    }

    public class GetPlayerItemsAsyncTask extends AsyncTask<Void, Void, Collection<MySaleItem>> {

        private OnItemOnSaleResultListener onPostExecuteListener;

        public GetPlayerItemsAsyncTask(OnItemOnSaleResultListener onPostExecuteListener) {
            this.onPostExecuteListener = onPostExecuteListener;
        }

        @Override
        protected Collection<MySaleItem> doInBackground(Void... voids) {
            if (myApiService == null) { // Only do this once
                myApiService = getApiServiceHandle(TEST_ENV);
            }

            try {
                // getItems() is forwarded unchanged, so the listener may receive null both on
                // failure and whatever the response leaves unset.
                return myApiService.findPlayerItems(uid).execute().getItems();
            } catch (IOException e) {
                Log.w("smok", e.getMessage());
                return null;
            }
        }

        @Override
        protected void onPostExecute(Collection<MySaleItem> result) {
            onPostExecuteListener.onPostExecute(result);
        }

    }

    /**
     * Wraps the purchase call; the full BuyItemResult, not just a code, reaches the listener.
     */
    public class BuyItemAsyncTask extends AsyncTask<Void, Void, BuyItemResult> {

        private OnPostBuyExecuteListener onPostExecuteListener;
        private BuyItemParams buyItemParams;

        public BuyItemAsyncTask(OnPostBuyExecuteListener onPostExecuteListener, BuyItemParams buyItemParams) {
            this.onPostExecuteListener = onPostExecuteListener;
            this.buyItemParams = buyItemParams;
        }

        @Override
        protected BuyItemResult doInBackground(Void... voids) {
            if (myApiService == null) { // Only do this once
                myApiService = getApiServiceHandle(TEST_ENV);
            }

            try {
                return myApiService.buyItem(buyItemParams).execute();
            } catch (IOException e) {
                Log.w("smok", e.getMessage());
                return null;
            }
        }

        @Override
        protected void onPostExecute(BuyItemResult result) {
            onPostExecuteListener.onPostExecute(result);
        }

    }

    /**
     * Returns the offer list for one packed item id.
     */
    public class GetBestPriceAsyncTask extends AsyncTask<Void, Void, List<OfferItem>> {

        private OnPostBestPriceExecuteListener onPostExecuteListener;
        private long itemId;

        public GetBestPriceAsyncTask(OnPostBestPriceExecuteListener onPostExecuteListener, long itemId) {
            this.onPostExecuteListener = onPostExecuteListener;
            this.itemId = itemId;
        }

        @Override
        protected List<OfferItem> doInBackground(Void... voids) {
            if (myApiService == null) { // Only do this once
                myApiService = getApiServiceHandle(TEST_ENV);
            }

            try {
                List<OfferItem> items = myApiService.findBestPrice(itemId).execute().getItems();
                // A response without items becomes an empty list, which lets the listener tell "no
                // offers" (empty) from failure (null).
                return items != null ? items : new ArrayList<OfferItem>();
            } catch (IOException e) {
                Log.w("smok", e.getMessage());
                return null;
            }
        }

        @Override
        protected void onPostExecute(List<OfferItem> result) {
            onPostExecuteListener.onPostExecute(result);
        }

    }

    /**
     * Wraps the takeFromSale call and unwraps the response to its Integer result code.
     */
    public class RemoveFromSaleAsyncTask extends AsyncTask<Void, Void, Integer> {

        private OnPostExecuteListener onPostExecuteListener;
        private RemoveFromSaleParams removeFromSaleParams;

        public RemoveFromSaleAsyncTask(OnPostExecuteListener onPostExecuteListener, RemoveFromSaleParams removeFromSaleParams) {
            this.onPostExecuteListener = onPostExecuteListener;
            this.removeFromSaleParams = removeFromSaleParams;
        }

        @Override
        protected Integer doInBackground(Void... voids) {
            if (myApiService == null) { // Only do this once
                myApiService = getApiServiceHandle(TEST_ENV);
            }

            try {
                return myApiService.takeFromSale(removeFromSaleParams).execute().getResult();
            } catch (IOException e) {
                Log.w("smok", e.getMessage());
                return null;
            }
        }

        @Override
        protected void onPostExecute(Integer result) {
            onPostExecuteListener.onPostExecute(result);
        }

    }

    /**
     * Wraps the putOnSale call, unwrapping the response to its Integer result code.
     */
    public class PutOnSaleAsyncTask extends AsyncTask<Void, Void, Integer> {

        private OnPostExecuteListener onPostExecuteListener;
        private PutOnSaleParams putOnSaleParams;

        public PutOnSaleAsyncTask(OnPostExecuteListener onPostExecuteListener, PutOnSaleParams putOnSaleParams) {
            this.onPostExecuteListener = onPostExecuteListener;
            this.putOnSaleParams = putOnSaleParams;
        }

        @Override
        protected Integer doInBackground(Void... voids) {
            if (myApiService == null) { // Only do this once
                myApiService = getApiServiceHandle(TEST_ENV);
            }

            try {
                return myApiService.putOnSale(putOnSaleParams).execute().getResult();
            } catch (IOException e) {
                Log.w("smok", e.getMessage());
                return null;
            }
        }

        @Override
        protected void onPostExecute(Integer result) {
            onPostExecuteListener.onPostExecute(result);
        }

    }

    /**
     * Shared by putOnSale and removeFromSale; null means the call was not made or failed.
     */
    public interface OnPostExecuteListener {
        void onPostExecute(Integer result);
    }

    /**
     * Receives the purchase result, or null when not logged in, offline or on IOException.
     */
    public interface OnPostBuyExecuteListener {
        void onPostExecute(BuyItemResult result);
    }

    /**
     * Receives offers, an empty list for none, or null on any failure path.
     */
    public interface OnPostBestPriceExecuteListener {
        void onPostExecute(List<OfferItem> result);
    }

    /**
     * Receives the player's listings or null.
     */
    public interface OnItemOnSaleResultListener {
        void onPostExecute(Collection<MySaleItem> result);
    }

    /**
     * Receives the finalize result or null.
     */
    public interface OnPostFinalizeSellListener {
        void onPostExecute(FinalizeSellResult result);
    }


    /**
     * Used by the test-environment builder; the deployed branch creates its own transport and JSON
     * factory.
     */
    public static final JsonFactory JSON_FACTORY = new AndroidJsonFactory();
    public static final HttpTransport HTTP_TRANSPORT = AndroidHttp.newCompatibleTransport();

    /**
     * Builds a fresh client on every call; caching is left to the callers through the static
     * myApiService.
     */
    public static MyApi getApiServiceHandle(boolean testEnv) {
        // Use a builder to help formulate the API request.
        MyApi.Builder myApiServiceBuilder;
        // The test branch disables gzip on every request through the request initializer.
        if (testEnv) {
            myApiServiceBuilder = new MyApi.Builder(HTTP_TRANSPORT, JSON_FACTORY, null) // options for running against local devappserver
                    .setRootUrl("http://10.0.2.2:8080/_ah/api/")
                    .setGoogleClientRequestInitializer(new GoogleClientRequestInitializer() {
                        @Override
                        public void initialize(AbstractGoogleClientRequest<?> abstractGoogleClientRequest) throws IOException {
                            abstractGoogleClientRequest.setDisableGZipContent(true);
                        }
                    });

        } else {
            // The root URL can be overridden through the "market.api.root" system property,
            // falling back to a built-in default.
            myApiServiceBuilder = new MyApi.Builder(AndroidHttp.newCompatibleTransport(), new AndroidJsonFactory(), null)
                    // options for running against deployed backend
                    .setRootUrl(System.getProperty("market.api.root", "https://market-backend.example/_ah/api/"));
            // end options for deployed backend
        }

        return myApiServiceBuilder.build();
    }

    // The upper part encodes the iteration (plus 10 for special items), the lower part the snipers count
    public static long packItemId(int snipersCount, int firstBoughtIteration, boolean special) {
        if (special) {
            firstBoughtIteration += 10;
        }

        // The long literal makes the multiplication 64-bit, so large iterations do not overflow
        // int. Example: snipersCount 5, iteration 3, special true gives 13 * 1,000,000,000 + 5 =
        // 13000000005; a sniper count of 1,000,000,000 or more would run into the iteration part.
        return snipersCount + firstBoughtIteration * 1000000000l;
    }
}
