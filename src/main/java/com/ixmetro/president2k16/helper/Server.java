/*
 * Sends the app's network traffic through Bridge: three GET downloads for settings, candidates and
 * results, and a form POST that records a vote. Each download passes the body to the data
 * listener. It calls the error listener instead with the exception message, or with "Empty
 * response" when no body is available. The vote post reads country, address and coordinates from
 * PrefManager, so unless they were saved earlier their empty and zero defaults are sent. Results
 * arrive only through the listeners passed in, never as return values.
 */
package com.ixmetro.president2k16.helper;

import com.afollestad.bridge.Bridge;
import com.afollestad.bridge.BridgeException;
import com.afollestad.bridge.Callback;
import com.afollestad.bridge.Form;
import com.afollestad.bridge.Request;
import com.afollestad.bridge.Response;
import com.ixmetro.president2k16.listeners.DownloadDataListener;
import com.ixmetro.president2k16.listeners.DownloadErrorListener;
import com.ixmetro.president2k16.listeners.VotePostListener;
import com.ixmetro.president2k16.model.CandidateModel;

public class Server {

    /**
     * Endpoint for each request; all four share one host.
     */
    private static final String URL_SETTINGS = "http://president.example/settings.php";
    private static final String URL_CANDIDATES = "http://president.example/candidates.php";
    private static final String URL_RESULTS = "http://president.example/results.php";
    private static final String URL_API = "http://president.example/collectdata.php";

    public static void downloadSettingsFromServer(final DownloadDataListener dataListener, final DownloadErrorListener errorListener) {
        // request(Callback) runs asynchronously, so this method returns before either listener is
        // called.
        Bridge
                .get(URL_SETTINGS)
                .request(new Callback() {
                    @Override
                    public void response(Request request, Response
                            response, BridgeException e) {
                        String responseContent;
                        // A BridgeException means the request failed; its message is passed on and
                        // the response is not read.
                        if (e != null)
                            errorListener.onDownloadError(e.getMessage());
                        else {
                            // asHtml gives the body as text; a null result is reported as an error
                            // rather than passed on as data.
                            responseContent = response.asHtml();
                            if (responseContent != null) {
                                dataListener.onDataDownloaded(responseContent);
                            } else
                                errorListener.onDownloadError("Empty response");
                        }
                    }
                });
    }

    public static void downloadCandidatesFromServer(final DownloadDataListener candidatesListener, final DownloadErrorListener errorListener) {
        // Same flow as downloadSettingsFromServer, with only the URL and the listener changed.
        Bridge
                .get(URL_CANDIDATES)
                .request(new Callback() {
                    @Override
                    public void response(Request request, Response
                            response, BridgeException e) {
                        String responseContent;
                        if (e != null)
                            errorListener.onDownloadError(e.getMessage());
                        else {
                            responseContent = response.asHtml();
                            if (responseContent != null) {
                                candidatesListener.onDataDownloaded(responseContent);
                            } else
                                errorListener.onDownloadError("Empty response");
                        }
                    }
                });
    }

    public static void downloadResultFromServer(final DownloadDataListener dataListener, final DownloadErrorListener errorListener) {
        // Same flow as the other downloads, aimed at the results endpoint.
        Bridge
                .get(URL_RESULTS)
                .request(new Callback() {
                    @Override
                    public void response(Request request, Response
                            response, BridgeException e) {
                        String responseContent;
                        if (e != null)
                            errorListener.onDownloadError(e.getMessage());
                        else {
                            responseContent = response.asHtml();
                            if (responseContent != null) {
                                dataListener.onDataDownloaded(responseContent);
                            } else
                                errorListener.onDownloadError("Empty response");
                        }
                    }
                });
    }

    public static void postClickToServer(PrefManager prefManager, CandidateModel model, boolean payed, final VotePostListener listener) {
        // Public entry point; it takes the key and the side from the candidate model.
        postClickToServer(prefManager, model.getKey(), model.getSide(), payed, listener);
    }

    private static void postClickToServer(PrefManager prefManager, String key, String side, final boolean payed, final VotePostListener listener) {
        // Location fields are 0.0 and address fields are empty when PrefManager has nothing saved.
        final Form form = new Form()
                .add("tre", "key")
                .add("country", prefManager.getCountry())
                .add("address", prefManager.getFullAddress())
                .add("key", key)
                .add("side", side)
                .add("payed", payed)
                .add("longitude", prefManager.getLastLocationLONGITUDE())
                .add("latitude", prefManager.getLastLocationLATITUDE());

        Bridge
                .post(URL_API)
                .body(form)
                .request(new Callback() {
                    @Override
                    public void response(Request request, Response
                            response, BridgeException e) {
                        // Only a BridgeException counts as failure; otherwise payed decides
                        // whether the paid or the free success callback runs.
                        if (e != null)
                            listener.onVotePostError();
                        else {
                            if (payed)
                                listener.onPAYEDVoteSuccess();
                            else
                                listener.onFREEVoteSuccess();
                        }
                    }
                });
    }

}
