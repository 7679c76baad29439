/*
 * Sends HTTPS GET and POST requests to a server API on background tasks and hands the parsed
 * results to callbacks on the main thread. A caller creates one handler, sets resource, queryId
 * and paramArgs and optionally a server URL, then calls one request method. Each method checks
 * connectivity first and, when offline, reports "No Internet Connection!" at once. Each inner
 * AsyncTask reads the outer fields, the session id from GlobalData for a cookie, and the fallback
 * server URL from GlobalData, so all of these must be set before the request starts. Every
 * completion path hides the optional progress bar before invoking the callback.
 */
package application.handlers;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import application.callbacks.GetC4tCallback;
import application.callbacks.GetStringCallback;
import application.callbacks.PostC4tCallback;
import application.resources.BaseResource;
import application.resources.PersonResult;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Sends GET and POST requests to the server API in the background and
 * reports the results through callbacks.
 */

public class ServerRequestHandler {

    /**
     * Log tag for all request, URL and response logging below.
     */
    private static final String TAG = "ServerRequestHandler";

    /**
     * Context
     */
    private Context context;

    /**
     * Connection timeout
     */
    private int CONNECTION_TIMEOUT = 60000;

    private String serverUrl;

    /**
     * Sent as the queryId parameter by GetHandler only; the other GET tasks send a fixed value but
     * still return no response when this is null.
     */
    private String queryId;

    /**
     * Path segment after "/api/". When null, every task returns no response, which ends in the
     * generic error callback.
     */
    private String resource;

    /**
     * URL-encoded and sent as the args query parameter on every GET.
     */
    private String paramArgs;

    /**
     * Null unless the two-argument constructor was used; every completion path checks it before
     * hiding the bar.
     */
    private ProgressBarHandler progressBarHandler;

    public String getServerUrl() {
        return serverUrl;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    /**
     * Creates the handler for the given context.
     *
     * @param context
     *            - calling activity context
     */
    public ServerRequestHandler(Context context) {
        this.context = context;
    }

    /**
     * Shows the progress bar at construction time, before any request is made, so a request method
     * must follow for the bar to be hidden again.
     */
    public ServerRequestHandler(Context context,boolean progress) {
        this.context = context;
        progressBarHandler = new ProgressBarHandler(context,progress);
        progressBarHandler.show();

    }

    public void setQueryId(String queryId) {
        this.queryId = queryId;
    }

    public void setParamArgs(String paramArgs) {
        this.paramArgs = paramArgs;
    }

    public void setResource(String resource) {
        this.resource = resource;
    }

    /**
     * Fetches a list of resources from the server.
     *
     * @param baseResource
     *            - prototype resource, cloned for each result
     *
     * @param callback
     *            - GetC4tCallback
     *
     */
    public void getDataRequest(BaseResource baseResource,
                               GetC4tCallback callback) {

        // Util.isInternetConnected decides whether the task starts; when it does not, the callback
        // fires synchronously on the caller's thread.
        if (Util.isInternetConnected(context)) {
            new GetHandler(baseResource, callback)
                    .execute();

        } else {
            if(progressBarHandler!=null)
                progressBarHandler.hide();
            callback.error("No Internet Connection!");
        }
    }

    /**
     * Fetches a person's horoscope and delivers it as a one-element list. The request path and the
     * queryId sent are fixed, whatever the resource and queryId fields hold.
     */
    public void getPersonHoroscopeDataRequest(GetC4tCallback callback){
        if (Util.isInternetConnected(context)) {
            new GetPersonHoroscopeHandler(callback).execute();
        } else {
            if(progressBarHandler!=null)
                progressBarHandler.hide();
            callback.error("No Internet Connection!");
        }
    }

    /**
     * Delivers the raw response body as a string, without JSON parsing or errCode checks.
     */
    public void getStringDataRequest(GetStringCallback callback){
        if (Util.isInternetConnected(context)) {
            new GetStringHandler(callback).execute();
        } else {
            if(progressBarHandler!=null)
                progressBarHandler.hide();
            callback.error("No Internet Connection!");
        }
    }

    /**
     * Posts the resource and, on success, fills that same object from the first item the server
     * returns.
     */
    public void postDataRequest(BaseResource baseResource,
                                PostC4tCallback callback) {

        if (Util.isInternetConnected(context)) {
            new PostHandler(baseResource, callback)
                    .execute();

        } else {
            if(progressBarHandler!=null)
                progressBarHandler.hide();
            callback.error("No Internet Connection!");
        }
    }

    /**
     * Same as postDataRequest but adds an action form parameter to the request body.
     */
    public void actionRequest(BaseResource baseResource, String action,
                              PostC4tCallback callback) {

        if (Util.isInternetConnected(context)) {
            new PostHandler(baseResource, action, callback)
                    .execute();

        } else {
            if(progressBarHandler!=null)
                progressBarHandler.hide();
            callback.error("No Internet Connection!");
        }
    }

    /**
     * Posts a resource to the server in the background.
     */
    private class PostHandler extends
            AsyncTask<Void, Void, JSONObject> {

        /**
         * Sent in the request and then updated in place from the response, so the callback
         * receives the same object that was passed in.
         */
        private BaseResource baseResource;
        /**
         * Null for plain posts, which leaves the action parameter out of the body.
         */
        private String action;
        /**
         * Callback interface
         */
        private PostC4tCallback callback;

        /**
         * Creates the task for the given resource and callback.
         *
         * @param baseResource
         *            - resource to send
         *
         * @param callback
         *            - PostC4tCallback
         */
        PostHandler(BaseResource baseResource,
                    PostC4tCallback callback) {
            this.baseResource = baseResource;
            this.callback = callback;
        }

        /**
         * Used by actionRequest; the action text is appended to the body without URL encoding.
         */
        PostHandler(BaseResource baseResource, String action,
                    PostC4tCallback callback) {
            this.baseResource = baseResource;
            this.action = action;
            this.callback = callback;
        }

        /**
         * Builds the form body, sends it and parses the reply. Any exception leaves the result
         * null, so onPostExecute reports the generic error.
         */
        @Override
        protected JSONObject doInBackground(Void... params) {

            JSONObject obj =null;



            try {

                String input = baseResource.convert2JSONObject().toString();

                Log.d(TAG, "SERVER REQUEST :: " + input + ", action ::" + action);


                // The JSON text goes through Util.encodeBase64 and is sent as the resource form
                // field; with an action set, the body becomes
                // "resource=<encoded>&action=<action>".
                input = "resource=" + Util.encodeBase64(input);

                if(action != null) {
                    input += "&action=" + action;
                }

                String resp = sendPostRequest(input);

                Log.d(TAG, "SERVER RESPONSE :: " + resp);

                // A reply that does not parse as a JSON object throws here, leaving obj null.
                obj = new JSONObject(resp);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return obj;
        }
        /**
         * Returns the full response body, or null when resource is unset or any step fails. The
         * outer fields resource and serverUrl are read at send time, not when the task was
         * created.
         */
        public String sendPostRequest(String params) {

            if (resource == null) {
                return null;
            }

            String serverURL = serverUrl;
            if(Util.isEmpty(serverURL)) {
                serverURL = GlobalData.getInstance().getServerURL();
            }

            String urlString = "https://" + serverURL + "/api/" + resource;

            Log.d(TAG, "REQUEST URL :: " + urlString);
            HttpURLConnection urlConnection = null;

            // The session id travels only as a cookie; a null id is sent as the literal text
            // "null".
            String sessionId = GlobalData.getInstance().getSessionId();
            try {
                URL url = new URL(urlString);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("POST");
                urlConnection.setRequestProperty("Content-Type",
                        "application/x-www-form-urlencoded");
                // The length is computed before writing; writeBytes writes one byte per character,
                // so for ASCII bodies the two counts agree.
                urlConnection.setRequestProperty("Content-Length",
                        Integer.toString(params.getBytes().length));
                urlConnection.setRequestProperty("Content-Language", "en-US");
                urlConnection.setRequestProperty("Cookie",
                        "session_id=" + sessionId);

                urlConnection.setReadTimeout(CONNECTION_TIMEOUT);
                urlConnection.setConnectTimeout(CONNECTION_TIMEOUT);
                urlConnection.setUseCaches(false);
                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(true);

                DataOutputStream wr = new DataOutputStream(
                        urlConnection.getOutputStream());
                wr.writeBytes(params);
                wr.flush();
                wr.close();

                // For error status codes getInputStream throws an IOException, which the catch
                // below turns into a null response.
                InputStream is = urlConnection.getInputStream();
                BufferedReader rd = new BufferedReader(
                        new InputStreamReader(is));
                String line;
                StringBuffer response = new StringBuffer();
                // Each line is followed by '\r' in place of its original line break; JSON parsing
                // treats that as whitespace.
                while ((line = rd.readLine()) != null) {
                    response.append(line);
                    response.append('\r');
                }
                rd.close();
                return response.toString();

            } catch (Exception e) {
                e.printStackTrace();
                return null;
            } finally {

                // Disconnect runs on every path, including after the return inside the try.
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }

        }
        /**
         * Runs on the main thread after doInBackground. A reply counts as success only when
         * errCode is 0 and message equals "success", ignoring case.
         */
        @Override
        protected void onPostExecute(JSONObject result) {
            if(progressBarHandler!=null)
                progressBarHandler.hide();
            if (result != null) {
                int errCode;
                // Used when errCode or message is missing; once message has been read, later
                // failures report the server's own message instead.
                String message = "Something went wrong! Please try again!!";
                try {
                    errCode = result.getInt("errCode");
                    message = result.getString("message");

                    if (errCode == 0 && "success".equalsIgnoreCase(message)) {
                        JSONArray resourceList = result.getJSONArray("resource");
                        // Only the first item of the resource array is applied; an empty array
                        // throws here and the server's message goes to callback.error.
                        JSONObject resource = resourceList.getJSONObject(0);
                        baseResource.convertJSONObject2Resource(resource);
                        callback.success(baseResource);
                    } else {
                        callback.error(message);
                    }
                } catch (Exception e1) {
                    callback.error(message);
                }
            } else {
                    callback.error("Something went wrong! Please try again!!");
            }
            super.onPostExecute(result);
        }
    }

    private class GetHandler extends
            AsyncTask<Void, Void, JSONObject> {

        /**
         * Prototype whose getClone result is filled once for each returned item, so the prototype
         * itself is never changed.
         */
        private BaseResource baseResource;

        /**
         * Callback interface
         */
        private GetC4tCallback callback;

        /**
         * Takes only the prototype and callback; resource, queryId and paramArgs come from the
         * outer handler.
         */
        GetHandler(BaseResource baseResource,  GetC4tCallback callback) {
            this.baseResource = baseResource;
            this.callback = callback;
        }

        /**
         * A null session id short-circuits with no network call into a reply with errCode -2 and
         * message "SESSION-EXPIRED", which onPostExecute passes to callback.error.
         */
        @Override
        protected JSONObject doInBackground(Void... params)
        {
            JSONObject serverResponse=null;
            String sessionId = GlobalData.getInstance().getSessionId();

            try {

                if(sessionId == null) {
                    serverResponse = new JSONObject();
                    serverResponse.put("errCode", -2);
                    serverResponse.put("message", "SESSION-EXPIRED");
                    return serverResponse;
                }

                String result = sendGetRequest(sessionId);

                // A reply that does not parse leaves serverResponse null, which onPostExecute
                // reports as the generic error.
                serverResponse = new JSONObject(result);

            } catch (Exception e) {
                e.printStackTrace();
            }

            return serverResponse;
        }

        private String sendGetRequest(String sessionId) throws IOException {

            InputStream is = null;

            // Both resource and queryId must be set; returning null here ends in the generic
            // error.
            if(resource == null || queryId==null) {
                return null;
            }

            String serverURL = serverUrl;
            if(Util.isEmpty(serverURL)) {
                serverURL = GlobalData.getInstance().getServerURL();
            }

            // paramArgs is URL-encoded; for example queryId "byName" with args "a b" gives a query
            // of "?queryId=byName&args=a+b".
            String urlString = "https://" + serverURL + "/api/" + resource + "?queryId="
                    + queryId  + "&args=" + URLEncoder.encode(paramArgs);


            Log.d(TAG, "REQUEST-URL :: " + urlString);

            try {
                URL url = new URL(urlString);
                HttpURLConnection conn = (HttpURLConnection) url
                        .openConnection();
                conn.setReadTimeout(CONNECTION_TIMEOUT);
                conn.setConnectTimeout(CONNECTION_TIMEOUT);
                conn.setRequestMethod("GET");
                conn.setDoInput(true);
                conn.setRequestProperty("Cookie", "session_id=" + sessionId);
                conn.connect();
                int response = conn.getResponseCode();
                // Any status other than 200 gives a null body without reading the stream.
                if (response != HttpURLConnection.HTTP_OK) {
                    Log.d(TAG, "SERVER RESPONSE CODE :: " + response);
                    conn.disconnect();
                    return null;
                }
                is = conn.getInputStream();
                String resp = readIt(is);
                return resp;

                // Makes sure that the InputStream is closed after the app is
                // finished using it.
            } finally {
                // Only the stream is closed here; the connection is disconnected only on the
                // non-200 path above.
                if (is != null) {
                    is.close();
                }
            }
        }

        /**
         * Reads the whole body as UTF-8, appending '\r' after every line.
         */
        public String readIt(InputStream stream) throws IOException {
            BufferedReader rd = new BufferedReader(new InputStreamReader(
                    stream, "UTF-8"));
            String line;
            StringBuffer buffer = new StringBuffer();
            while ((line = rd.readLine()) != null) {
                buffer.append(line);
                buffer.append('\r');
            }
            Log.d(TAG, "Server Response :: " + buffer.toString());
            return buffer.toString();
        }
        /**
         * Builds a list of clones from the resource array when a resource key exists, errCode is 0
         * and message is "success". A non-zero errCode reports the server message; errCode 0 with
         * any other message or without a resource key still calls success, with an empty list.
         */
        @Override
        protected void onPostExecute(JSONObject result) {
            if(progressBarHandler!=null)
                progressBarHandler.hide();
            if (result != null) {
                int errCode;
                String message = "Something went wrong!!! Please check your Internet!";
                List<BaseResource> list = new ArrayList<BaseResource>();

                try {
                    errCode = result.getInt("errCode");
                    message = result.getString("message");
                    if (result.has("resource") && errCode == 0 && "success".equalsIgnoreCase(message)) {
                        JSONArray resourceList = result
                                .getJSONArray("resource");
                        for (int i = 0; i < resourceList.length(); i++) {
                            JSONObject object = resourceList.getJSONObject(i);
                            BaseResource r = baseResource.getClone();
                            r.convertJSONObject2Resource(object);
                            list.add(r);
                        }
                    } else if(errCode !=0){
                        callback.error(message);
                        return;
                    }
                } catch (Exception e) {
                    // Reports the message read so far, which is the server's own message once it
                    // has been parsed, otherwise the default text.
                    callback.error(message);
                    return;
                }

                callback.success(list);
            } else {
                callback.error("Something went wrong!!! Please check your Internet!");
            }
        }
    }

    /**
     * Its requests and reading mirror GetHandler, but it returns the raw body and maps it with
     * Gson.
     */
    private class GetPersonHoroscopeHandler extends
            AsyncTask<Void, Void, String> {
        /**
         * Callback interface
         */
        private GetC4tCallback callback;

        GetPersonHoroscopeHandler(GetC4tCallback callback) {

            this.callback = callback;
        }

        /**
         * Unlike GetHandler, it does not check for a null session id, and any exception leaves the
         * result null.
         */
        @Override
        protected String doInBackground(Void... params) {
            String serverResponse=null;
            String sessionId = GlobalData.getInstance().getSessionId();
            try {

                String result = sendGetRequest(sessionId);

                serverResponse = result;

            } catch (Exception e) {
                e.printStackTrace();
            }

            return serverResponse;
        }

        private String sendGetRequest(String sessionId) throws IOException {

            InputStream is = null;

            if(resource==null||queryId==null) {
                return null;
            }


            String serverURL = serverUrl;
            if(Util.isEmpty(serverURL)) {
                serverURL = GlobalData.getInstance().getServerURL();
            }

            // The path is always person_horoscope and the queryId always "DUMMY"; only the server
            // URL and args come from the handler's fields.
            String urlString = "https://" + serverURL + "/api/" + "person_horoscope" + "?queryId="
                    + "DUMMY" + "&args=" + URLEncoder.encode(paramArgs);

            Log.d(TAG, "REQUEST-URL :: " + urlString);

            try {
                URL url = new URL(urlString);
                HttpURLConnection conn = (HttpURLConnection) url
                        .openConnection();
                conn.setReadTimeout(CONNECTION_TIMEOUT);
                conn.setConnectTimeout(CONNECTION_TIMEOUT);
                conn.setRequestMethod("GET");
                conn.setDoInput(true);
                conn.setRequestProperty("Cookie", "session_id=" + sessionId);
                conn.connect();
                int response = conn.getResponseCode();
                if (response != HttpURLConnection.HTTP_OK) {
                    Log.d(TAG, "SERVER RESPONSE CODE :: " + response);
                    conn.disconnect();
                    return null;
                }
                is = conn.getInputStream();
                String resp = readIt(is);
                return resp;

                // Makes sure that the InputStream is closed after the app is
                // finished using it.
            } finally {
                if (is != null) {
                    is.close();
                }
            }
        }

        public String readIt(InputStream stream) throws IOException {
            BufferedReader rd = new BufferedReader(new InputStreamReader(
                    stream, "UTF-8"));
            String line;
            StringBuffer buffer = new StringBuffer();
            while ((line = rd.readLine()) != null) {
                buffer.append(line);
                buffer.append('\r');
            }
            Log.d(TAG, "Server Response :: " + buffer.toString());
            return buffer.toString();
        }

        /**
         * The body is mapped by Gson onto PersonResult, and only its first resource item is
         * delivered; an empty or missing list throws and reports the generic error.
         */
        @Override
        protected void onPostExecute(String result) {


            if(progressBarHandler!=null)
                progressBarHandler.hide();
            if (result != null) {

                List<BaseResource> list = new ArrayList<>();
                try {
                    PersonResult p_result  = new Gson().fromJson(result, PersonResult.class);
                    BaseResource r = p_result.resource.get(0);
                    list.add(r);

                } catch (Exception e) {
                    callback.error("Something went wrong!!! Please check your Internet!");
                    return;
                }

                callback.success(list);
            } else {
                    callback.error("Something went wrong!!! Please check your Internet!");
            }
        }

    }

    /**
     * Runs the same GET flow as the horoscope task against the resource field and passes the body
     * on unparsed.
     */
    private class GetStringHandler extends
            AsyncTask<Void, Void, String> {
        /**
         * Callback interface
         */
        private GetStringCallback callback;

        GetStringHandler(GetStringCallback callback) {

            this.callback = callback;
        }

        @Override
        protected String doInBackground(Void... params) {
            String serverResponse=null;
            String sessionId = GlobalData.getInstance().getSessionId();
            try {

                String result = sendGetRequest(sessionId);

                serverResponse = result;

            } catch (Exception e) {
                e.printStackTrace();
            }

            return serverResponse;
        }

        private String sendGetRequest(String sessionId) throws IOException {

            InputStream is = null;

            if(resource==null||queryId==null) {
                return null;
            }


            String serverURL = serverUrl;
            if(Util.isEmpty(serverURL)) {
                serverURL = GlobalData.getInstance().getServerURL();
            }

            // Uses the resource field as the path but sends the fixed queryId "DUMMY" instead of
            // the queryId field.
            String urlString = "https://" + serverURL + "/api/" + resource + "?queryId="
                    + "DUMMY" + "&args=" + URLEncoder.encode(paramArgs);

            Log.d(TAG, "REQUEST-URL :: " + urlString);

            try {
                URL url = new URL(urlString);
                HttpURLConnection conn = (HttpURLConnection) url
                        .openConnection();
                conn.setReadTimeout(CONNECTION_TIMEOUT);
                conn.setConnectTimeout(CONNECTION_TIMEOUT);
                conn.setRequestMethod("GET");
                conn.setDoInput(true);
                conn.setRequestProperty("Cookie", "session_id=" + sessionId);
                conn.connect();
                int response = conn.getResponseCode();
                if (response != HttpURLConnection.HTTP_OK) {
                    Log.d(TAG, "SERVER RESPONSE CODE :: " + response);
                    conn.disconnect();
                    return null;
                }
                is = conn.getInputStream();
                String resp = readIt(is);
                return resp;

                // Makes sure that the InputStream is closed after the app is
                // finished using it.
            } finally {
                if (is != null) {
                    is.close();
                }
            }
        }

        public String readIt(InputStream stream) throws IOException {
            BufferedReader rd = new BufferedReader(new InputStreamReader(
                    stream, "UTF-8"));
            String line;
            StringBuffer buffer = new StringBuffer();
            while ((line = rd.readLine()) != null) {
                buffer.append(line);
                buffer.append('\r');
            }
            Log.d(TAG, "Server Response :: " + buffer.toString());
            return buffer.toString();
        }

        /**
         * Any non-null body, even an error payload from the server, goes to callback.success
         * unchanged.
         */
        @Override
        protected void onPostExecute(String result) {

            if(progressBarHandler!=null)
                progressBarHandler.hide();
            if (result != null) {

                // An exception thrown by the success callback itself is caught here and turned
                // into a callback.error call.
                try {
                    callback.success(result);

                } catch (Exception e) {
                    callback.error("Something went wrong!!! Please check your Internet!");
                }



            } else {
                callback.error("Something went wrong!!! Please check your Internet!");
            }
        }

    }


}
