/*
 * Stand-in for Firebase Performance Monitoring's FirebasePerfHttpClient
 * (com.google.firebase.perf.network), which times requests and reports them to Firebase's
 * servers. Here the request just goes to the client it is given.
 */
package com.google.firebase.perf.network;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;

public class FirebasePerfHttpClient {
    public static HttpResponse execute(HttpClient client, HttpUriRequest request) throws IOException {
        return client.execute(request);
    }
}
