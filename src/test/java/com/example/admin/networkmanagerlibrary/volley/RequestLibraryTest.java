/*
 * Runs the request library against a real HttpServer on the loopback address and checks what its
 * two listeners receive. Each test gets a fresh server whose handler logs every request line and
 * answers 200, 401 or 500 by path, with a fixed body and a session cookie. send builds a request
 * through RequestFactory, waits until the response listener has been called, then gives any
 * further callback time to land before the assertions. The tests pin the envelope that wraps a
 * body and show that a failed request reaches both listeners.
 */
package com.example.admin.networkmanagerlibrary.volley;

import com.android.volley.AuthFailureError;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.example.admin.networkmanagerlibrary.callbacks.RequestErrorListener;
import com.example.admin.networkmanagerlibrary.callbacks.ResponseListener;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import static lodge.applications.moviemoney.TestSupport.await;
import static org.junit.Assert.*;

/** Requests through the library against a local server. */
@RunWith(RobolectricTestRunner.class)
public class RequestLibraryTest {

    private HttpServer server;
    /**
     * Written by the server's handler thread and read by the test thread, hence the synchronized
     * add.
     */
    private final List<String> requests = new ArrayList<String>();

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system choose a free port, so url reads the real one back from the bound
        // address.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                synchronized (requests) {
                    // Records method, path and query, for example POST /first?name=a b; getQuery
                    // decodes the value, and a request without a query is recorded with the text
                    // null after the question mark.
                    requests.add(exchange.getRequestMethod() + " " + path + "?" + exchange.getRequestURI().getQuery());
                }
                int code = path.equals("/denied") ? 401 : path.equals("/broken") ? 500 : 200;
                byte[] body = ("answer of " + path).getBytes("UTF-8");
                // This header reappears in the wrapped response's cookies field, as the first test
                // checks.
                exchange.getResponseHeaders().add("Set-Cookie", "session=1");
                // The length sent must be the byte count of the encoded body, not its character
                // count.
                exchange.sendResponseHeaders(code, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        // A delay of 0 stops the server at once, so no server is left running into the next test.
        server.stop(0);
    }

    private String url(String path) {
        // getHostAddress gives the numeric loopback address, so the URL needs no name lookup.
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort() + path;
    }

    /** Records what reaches a request's listeners. */
    private static class Recorder implements ResponseListener, RequestErrorListener {
        final List<String> responses = new ArrayList<String>();
        final List<VolleyError> errors = new ArrayList<VolleyError>();

        @Override
        public void onResponse(String responseString) {
            responses.add(responseString);
        }

        @Override
        public void onError(String errorMessage, VolleyError error) {
            // Only the VolleyError is kept, so tests can check its subclass; the message text is
            // dropped.
            errors.add(error);
        }

        Callable<Boolean> answered() {
            return new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    // Turns true on the first response, including the null that a failed request
                    // delivers.
                    return !responses.isEmpty();
                }
            };
        }
    }

    private Recorder send(String path, int requestId, HashMap<String, String> params) throws Exception {
        Recorder recorder = new Recorder();
        RequestFactory.getInstance(RuntimeEnvironment.getApplication()).createRequest(url(path), requestId)
                .setParams(params).setResponseListener(recorder).setErrorListener(recorder).send();
        // await returns once answered holds; the sleep and idle that follow let an error callback
        // that arrives separately be recorded.
        await(recorder.answered());
        Thread.sleep(200);
        lodge.applications.moviemoney.TestSupport.idle();
        return recorder;
    }

    @Test
    public void responsesReachTheirRequestOnceWrapped() throws Exception {
        HashMap<String, String> params = new HashMap<String, String>();
        // The space in the value shows up decoded in the recorded query line.
        params.put("name", "a b");
        Recorder first = send("/first", 11, params);
        Recorder second = send("/second", 12, null);

        assertEquals(1, first.responses.size());
        // The response string is a JSON envelope around the server's body, not the body itself.
        JSONObject wrapped = new JSONObject(first.responses.get(0));
        // id carries the requestId, 11, as a string.
        assertEquals("11", wrapped.getString("id"));
        assertEquals("answer of /first", wrapped.getString("data"));
        assertEquals(200, wrapped.getInt("statusCode"));
        assertEquals("session=1", wrapped.getString("cookies"));
        assertEquals("answer of /second", new JSONObject(second.responses.get(0)).getString("data"));
        assertTrue(first.errors.isEmpty());
        // params travel in the URL query even though the method is POST.
        assertEquals("POST /first?name=a b", requests.get(0));
    }

    @Test
    public void errorsReachTheErrorListenerAndAuthFailuresTheirCode() throws Exception {
        // A 500 gives the response listener null and the error listener a ServerError.
        Recorder broken = send("/broken", 21, null);
        assertEquals(1, broken.responses.size());
        assertNull(broken.responses.get(0));
        assertEquals(1, broken.errors.size());
        assertTrue(broken.errors.get(0) instanceof ServerError);

        Recorder denied = send("/denied", 22, null);
        assertEquals(1, denied.responses.size());
        // A 401 gives the response listener the bare status code instead of an envelope, which is
        // the case HttpClient.unwrap returns unchanged.
        assertEquals("401", denied.responses.get(0));
        assertEquals(1, denied.errors.size());
        assertTrue(denied.errors.get(0) instanceof AuthFailureError);
    }
}
