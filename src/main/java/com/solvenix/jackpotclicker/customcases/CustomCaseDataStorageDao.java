/*
 * Client for a remote cases service built on MyApi. Each public request method first checks the
 * player id read from StateService. Without one, it shows a toast and passes null or false to its
 * listener; markOpenCase and markLikeCase just do nothing. With an id, it starts an AsyncTask that
 * calls the service on a worker thread, and tasks returning data hand it to a listener in
 * onPostExecute on the UI thread. Every task shares the static myApiService, built on first use,
 * and a successful upload is also copied into the local SQLite store through CustomCaseDbDao.
 */
package com.solvenix.jackpotclicker.customcases;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.solvenix.jackpotclicker.R;
import com.solvenix.jackpotclicker.app.StateService;
import com.solvenix.owncases.myApi.MyApi;
import com.solvenix.owncases.myApi.model.CaseBean;
import com.solvenix.owncases.myApi.model.JsonMap;
import com.solvenix.owncases.myApi.model.MyCaseParam;
import com.solvenix.owncases.myApi.model.OpenCaseParam;
import com.solvenix.owncases.myApi.model.RemoveCaseParam;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.extensions.android.json.AndroidJsonFactory;
import com.google.api.client.googleapis.services.AbstractGoogleClientRequest;
import com.google.api.client.googleapis.services.GoogleClientRequestInitializer;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CustomCaseDataStorageDao {

    /**
     * Used for toasts, for posting error toasts to the UI thread, and as the context of the local
     * database.
     */
    private Activity activity;
    /**
     * Read once at construction; null means no signed-in player, and each request method checks it
     * before doing any work.
     */
    private String uid;
    private String userName;

    private static final boolean TEST_ENV = false;
    /**
     * Static, so one client is shared by every instance and task; the first task to find it null
     * has buildCloudApi set it.
     */
    private static MyApi myApiService;
    private static final String TAG = "smok";

    /**
     * Reads the player id and display name once, so a later sign-in change is not seen by this
     * instance.
     */
    public CustomCaseDataStorageDao(Activity activity, StateService stateService) {
        this.activity = activity;
        String uid = stateService.getPlayerId();
        String userName = stateService.getDisplayPlayerName();

        this.uid = uid;
        this.userName = userName;
    }

    /**
     * Only shows a short toast; callers follow it with a null or false call to their listener.
     */
    private void mustBeLogged() {
        Toast.makeText(activity, "Not logged to Google Games.", Toast.LENGTH_SHORT).show();
    }

    /**
     * Uploads a weight map keyed by skin id. The listener receives the server's case number, or
     * null when no player is signed in or the request fails.
     */
    public void sendToServer(Map<Integer, Integer> skins, OnCaseSendListener onCaseSendListener) {
        if (uid == null) {
            mustBeLogged();
            onCaseSendListener.onCaseSendListener(null);
        } else {
            CaseAddingParams caseAddingParams = new CaseAddingParams();
            caseAddingParams.skins = skins;
            caseAddingParams.caseUser = this.uid;

            new AddCaseAsyncTask(caseAddingParams, onCaseSendListener).execute();
        }
    }

    /**
     * The listener gets null when no player is signed in, an empty map when the request fails, and
     * otherwise the case's skin id to weight map.
     */
    public void retrieveCustomCase(long num, OnCustomCaseRetrieveListener onCustomCaseRetrieveListener) {
        if (uid == null) {
            mustBeLogged();
            onCustomCaseRetrieveListener.onCustomCaseRetrieve(null);
        } else {
            new LoadCaseAsyncTask(onCustomCaseRetrieveListener, num).execute();
        }
    }

    /**
     * Loads all cases listed for this player id; the listener gets null both when no player is
     * signed in and when the request fails.
     */
    public void retrieveMyCustomCases(OnMyCustomCasesRetrieveListener onMyCustomCasesRetrieveListener) {
        if (uid == null) {
            mustBeLogged();
            onMyCustomCasesRetrieveListener.onMyCustomCasesRetrieve(null);
        } else {
            new LoadCasesAsyncTask(onMyCustomCasesRetrieveListener).execute();
        }
    }

    /**
     * Fire-and-forget: there is no listener, no toast when no player is signed in, and failures
     * only reach the log.
     */
    public void markOpenCase(long num) {
        if (uid != null) {
            new CaseOpenedAsyncTask(num).execute();
        }
    }

    /**
     * Same flow as markOpenCase but the task calls likeCase.
     */
    public void markLikeCase(long num) {
        if (uid != null) {
            new CaseLikeAsyncTask(num).execute();
        }
    }

    /**
     * The listener receives the server's result flag, or false when no player is signed in or the
     * request throws IOException.
     */
    public void removeCase(long num, OnRemoveCaseListener onRemoveCaseListener) {
        if (uid == null) {
            mustBeLogged();
            onRemoveCaseListener.onRemoveCase(false);
        } else {
            new RemoveCaseAsyncTask(num, onRemoveCaseListener).execute();
        }

    }

    /**
     * Mirrors an uploaded case locally with zero likes and opens and the current time as its
     * creation date; a new DAO and helper are made per call.
     */
    private void insertCustomCaseToLocalDB(Map<Integer, Integer> entries, int number) {
        CustomCaseDbDao customCaseDbDao = new CustomCaseDbDao(activity);
        customCaseDbDao.insertCustomCase(entries, number, 0, 0, new Date());
    }

    /**
     * Runs from doInBackground on a worker thread, so the toast is posted to the UI thread after
     * the exception is logged.
     */
    private void handleDataStorageError(Exception e) {
        Log.w(TAG, "exceuter", e);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, R.string.error_during_request, Toast
                        .LENGTH_SHORT).show();

            }
        });
    }

    /**
     * Uploads a case in the background, then on the UI thread stores it locally when a usable
     * number came back and passes the number or null to the listener.
     */
    public class AddCaseAsyncTask extends AsyncTask<Void, Void, Long> {
        private CaseAddingParams params;

        private OnCaseSendListener onCaseSendListener;

        public AddCaseAsyncTask(CaseAddingParams params, OnCaseSendListener onCaseSendListener) {
            this.params = params;
            this.onCaseSendListener = onCaseSendListener;
        }

        @Override
        protected Long doInBackground(Void... sVoid) {
            Long caseNumber;
            if (myApiService == null) {  // Only do this once
                myApiService = buildCloudApi(false);
            }
            // JsonMap takes string keys, so skin ids are stringified while weights stay integers;
            // entry 7=3 becomes "7": 3.
            JsonMap skins = new JsonMap();
            for (Map.Entry<Integer, Integer> entry : params.skins.entrySet()) {
                skins.set(String.valueOf(entry.getKey()), entry.getValue());
            }
            try {
                MyCaseParam myCaseParam = new MyCaseParam();
                myCaseParam.setUid(uid);
                // Every upload is sent with color 0.
                myCaseParam.setColor(0);
                myCaseParam.setUserName(userName);
                myCaseParam.setSkins(skins);

                // Blocks this worker thread until the service answers; the returned case number
                // becomes the task's result.
                caseNumber = myApiService.createCase(myCaseParam).execute().getCaseNumber();

            } catch (IOException e) {
                // An IOException makes the result null, so onPostExecute skips the local insert
                // and the listener sees null.
                handleDataStorageError(e);
                return null;
            }

            return caseNumber;
        }

        @Override
        protected void onPostExecute(Long aLong) {
            // Null and 0 are both skipped for the local copy, but the listener still receives the
            // value as is; the number is narrowed to int because the local table stores ints.
            if (aLong != null && aLong != 0) {
                insertCustomCaseToLocalDB(params.skins, aLong.intValue());
            }
            onCaseSendListener.onCaseSendListener(aLong);

        }
    }

    /**
     * Builds the client and also assigns it to the static field; with false, the root URL comes
     * from the cases.api.root system property, falling back to a built-in default.
     */
    private MyApi buildCloudApi(boolean localTest) {
        if (localTest) {
            // The initializer runs for each request this client builds, so gzip is off for every
            // call in this branch.
            myApiService = new MyApi.Builder(AndroidHttp.newCompatibleTransport(),
                    new AndroidJsonFactory(), null)
                    // options for running against local devappserver
                    // - 10.0.2.2 is localhost's IP address in Android emulator
                    // - turn off compression when running against local devappserver
                    .setRootUrl("http://10.0.2.2:8080/_ah/api/")
                    .setGoogleClientRequestInitializer(new GoogleClientRequestInitializer() {
                        @Override
                        public void initialize(AbstractGoogleClientRequest<?> abstractGoogleClientRequest) throws IOException {
                            abstractGoogleClientRequest.setDisableGZipContent(true);
                        }
                    })
                    .build();
        } else {
            myApiService = new MyApi.Builder(AndroidHttp.newCompatibleTransport(),
                    new AndroidJsonFactory(), null)
                    .setRootUrl(System.getProperty("cases.api.root", "https://cases-api.example/_ah/api/")).build();
        }

        return myApiService;
    }

    /**
     * Fetches one case by number and turns its skins back into an integer map for the listener.
     */
    public class LoadCaseAsyncTask extends AsyncTask<Void, Void, CaseBean> {

        private long caseNumber;
        private OnCustomCaseRetrieveListener onCustomCaseRetrieveListener;

        public LoadCaseAsyncTask(OnCustomCaseRetrieveListener onCustomCaseRetrieveListener, long caseNumber) {
            this.caseNumber = caseNumber;
            this.onCustomCaseRetrieveListener = onCustomCaseRetrieveListener;
        }

        @Override
        protected CaseBean doInBackground(Void... sVoid) {
            if (myApiService == null) {  // Only do this once
                myApiService = buildCloudApi(false);
            }
            try {
                return myApiService.loadCase(caseNumber).execute();
            } catch (IOException e) {
                handleDataStorageError(e);
                return null;
            }
        }

        @Override
        protected void onPostExecute(CaseBean result) {
            // A failed request reaches the listener as an empty map rather than null; null comes
            // only from the signed-out path in retrieveCustomCase.
            if (result == null) {
                onCustomCaseRetrieveListener.onCustomCaseRetrieve(new HashMap<Integer, Integer>());
            } else {
                Map<Integer, Integer> map = caseBeanSkinsToSkins(result);
                onCustomCaseRetrieveListener.onCustomCaseRetrieve(map);
            }
        }
    }

    /**
     * Converts the response's skins back to ints: keys are parsed from strings and values are cast
     * to BigDecimal and truncated, so "12" -> 5 becomes 12 -> 5 and a value of 5.7 becomes 5. A
     * non-numeric key throws NumberFormatException. LinkedHashMap keeps the order in which the
     * response map iterates.
     */
    private Map<Integer, Integer> caseBeanSkinsToSkins(CaseBean result) {
        Map<Integer, Integer> map = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : result.getSkins().entrySet()) {

            Integer skinId = Integer.valueOf(entry.getKey());
            Integer weight = ((BigDecimal) entry.getValue()).intValue();
            map.put(skinId, weight);
        }
        return map;
    }


    /**
     * Fetches every case for this player and maps each response bean to a CustomCase.
     */
    public class LoadCasesAsyncTask extends AsyncTask<Void, Void, List<CaseBean>> {
        private OnMyCustomCasesRetrieveListener onMyCustomCasesRetrieveListener;

        public LoadCasesAsyncTask(OnMyCustomCasesRetrieveListener onMyCustomCasesRetrieveListener) {
            this.onMyCustomCasesRetrieveListener = onMyCustomCasesRetrieveListener;
        }

        @Override
        protected List<CaseBean> doInBackground(Void... sVoid) {
            if (myApiService == null) {  // Only do this once
                myApiService = buildCloudApi(false);
            }
            try {
                List<CaseBean> cases = myApiService.getCaseList(uid).execute().getItems();
                // A response with no items becomes an empty list, so null stays reserved for the
                // IOException path and the listener can tell no cases from failure.
                return cases != null ? cases : new ArrayList<CaseBean>();
            } catch (IOException e) {
                handleDataStorageError(e);
                return null;
            }
        }

        @Override
        protected void onPostExecute(List<CaseBean> result) {
            if (result == null) {
                onMyCustomCasesRetrieveListener.onMyCustomCasesRetrieve(null);
            } else {
                List<CustomCase> customCases = new ArrayList<>();
                for (CaseBean caseWholeGet : result) {
                    CustomCase customCase = new CustomCase();
                    // Missing opens or likes default to 0, while case number, creation date and
                    // color are unboxed directly and must be present; getCrDate's getValue gives
                    // epoch milliseconds.
                    customCase.caseNumber = caseWholeGet.getCaseNumber().intValue();
                    customCase.opens = caseWholeGet.getOpens() == null ? 0 : caseWholeGet.getOpens().intValue();
                    customCase.likes = caseWholeGet.getLikes() == null ? 0 : caseWholeGet.getLikes().intValue();
                    customCase.crDate = new Date(caseWholeGet.getCrDate().getValue());
                    customCase.skins = caseBeanSkinsToSkins(caseWholeGet);
                    customCase.color = caseWholeGet.getColor().intValue();

                    customCases.add(customCase);
                }
                onMyCustomCasesRetrieveListener.onMyCustomCasesRetrieve(customCases);
            }
        }
    }

    /**
     * Reports one open of a case by this player; there is no result, and errors are only logged.
     */
    public class CaseOpenedAsyncTask extends AsyncTask<Void, Void, Void> {
        private long caseNumber;

        public CaseOpenedAsyncTask(long caseNumber) {
            this.caseNumber = caseNumber;
        }

        @Override
        protected Void doInBackground(Void... sVoid) {
            if (myApiService == null) {  // Only do this once
                myApiService = buildCloudApi(false);
            }
            try {
                OpenCaseParam openCaseParam = new OpenCaseParam();
                openCaseParam.setCaseNumber(caseNumber);
                openCaseParam.setUid(uid);
                myApiService.openCase(openCaseParam).execute();
            } catch (IOException e) {
                Log.w(TAG, "open case error");
                Log.w(TAG, e);
            }
            return null;
        }
    }

    /**
     * Sends the same OpenCaseParam shape, case number plus player id, but to likeCase; errors are
     * only logged.
     */
    public class CaseLikeAsyncTask extends AsyncTask<Void, Void, Void> {
        private long caseNumber;

        public CaseLikeAsyncTask(long caseNumber) {
            this.caseNumber = caseNumber;
        }

        @Override
        protected Void doInBackground(Void... sVoid) {
            if (myApiService == null) {  // Only do this once
                myApiService = buildCloudApi(false);
            }
            try {
                OpenCaseParam openCaseParam = new OpenCaseParam();
                openCaseParam.setCaseNumber(caseNumber);
                openCaseParam.setUid(uid);
                myApiService.likeCase(openCaseParam).execute();
            } catch (IOException e) {
                Log.w(TAG, "open case error");
                Log.w(TAG, e);
            }
            return null;
        }
    }

    /**
     * Asks the service to delete a case for this player and passes its boolean answer to the
     * listener.
     */
    public class RemoveCaseAsyncTask extends AsyncTask<Void, Void, Boolean> {
        private long caseNumber;
        private OnRemoveCaseListener onRemoveCaseListener;

        public RemoveCaseAsyncTask(long caseNumber, OnRemoveCaseListener onRemoveCaseListener) {
            this.caseNumber = caseNumber;
            this.onRemoveCaseListener = onRemoveCaseListener;
        }

        @Override
        protected Boolean doInBackground(Void... sVoid) {
            if (myApiService == null) {  // Only do this once
                myApiService = buildCloudApi(false);
            }
            try {
                RemoveCaseParam removeCaseParam = new RemoveCaseParam();
                removeCaseParam.setUid(uid);
                removeCaseParam.setCaseNumber(caseNumber);
                // The service's result flag becomes the task's result and then the listener's
                // argument.
                return myApiService.clearCase(removeCaseParam).execute().getResult();
            } catch (IOException e) {
                Log.w(TAG, "open case error");
                Log.w(TAG, e);
                // Unlike the load tasks, a failure here shows no toast; the listener simply gets
                // false.
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean done) {
            onRemoveCaseListener.onRemoveCase(done);
        }
    }

    /**
     * Receives the new case number; it is null when no player is signed in or the upload fails,
     * and 0 is passed through unchanged.
     */
    public interface OnCaseSendListener {
        public void onCaseSendListener(Long num);
    }

    /**
     * Receives skin id to weight; it is null when no player is signed in and empty when the
     * request fails.
     */
    public interface OnCustomCaseRetrieveListener {
        public void onCustomCaseRetrieve(Map<Integer, Integer> positionSettings);
    }

    /**
     * Null both when no player is signed in and when the request fails; an empty list means the
     * player has no cases.
     */
    public interface OnMyCustomCasesRetrieveListener {
        public void onMyCustomCasesRetrieve(List<CustomCase> customCases);
    }

    /**
     * Receives false when no player is signed in or on IOException, and otherwise the service's
     * answer.
     */
    public interface OnRemoveCaseListener {
        public void onRemoveCase(boolean done);
    }

}
