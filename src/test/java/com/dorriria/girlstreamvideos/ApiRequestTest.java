/*
 * Exercises ApiRequest's three loads (home playlist, one playlist page and favorites by id)
 * against the served data, against no network and against server bodies with no items. Every load
 * reports through one RequestCompleteListener that saves isOk, message and data into answer. await
 * steps the main looper until that slot fills.
 */
package com.dorriria.girlstreamvideos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.dorriria.girlstreamvideos.model.ListVideo;
import com.dorriria.girlstreamvideos.model.Video;
import com.dorriria.girlstreamvideos.service.ApiRequest;
import com.loopj.android.http.RequestParams;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ApiRequestTest {
    private Context context;
    private ApiRequest apiRequest;
    /**
     * Index 0 is isOk, 1 the message, 2 the data; null means no answer has arrived yet.
     */
    private Object[] answer;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Sets ApiRequest.BASE_URL again before each test, which undoes the override made in
        // failedRequestAndBodyWithoutItemsAreReported.
        AppStart.serve();
        apiRequest = new ApiRequest(context);
    }

    private final ApiRequest.RequestCompleteListener listener = new ApiRequest.RequestCompleteListener() {
        @Override
        public void onComplete(boolean isOk, String message, Object data) {
            answer = new Object[] {isOk, message, data};
        }
    };

    private RequestParams params(String name, String value) {
        RequestParams params = new RequestParams();
        params.put(name, value);
        return params;
    }

    private void await() throws InterruptedException {
        // Cleared after the request is issued, so the answer must not come before the clock moves;
        // waitFor fails after 500 steps if it never comes.
        answer = null;
        AppStart.waitFor(() -> answer != null);
    }

    @Test
    public void eachCallDeliversItsData() throws Exception {
        apiRequest.loadHomePlaylist(params("playlistId", "PLmcAEMBzihoWZN5VY4V5s_ussTL8yCMm4"), listener);
        await();
        // Home delivers an ArrayList holding all 50 items at once.
        assertEquals(50, ((ArrayList<?>) answer[2]).size());

        apiRequest.loadPlaylist(params("playlistId", "PLmcAEMBzihoWZN5VY4V5s_ussTL8yCMm4"), listener);
        await();
        ListVideo page = (ListVideo) answer[2];
        // A playlist page holds 30 entries; the 30th is vid00000030, and the token for the
        // following page is page-30.
        assertEquals(30, page.videos.size());
        assertEquals("vid00000030", page.videos.get(29).snippet.resourceId.videoId);
        assertEquals("page-30", page.nextPageToken);

        // Ids are joined with commas, trailing comma included, and results come back in the order
        // asked for: 9 first, then 4.
        apiRequest.loadListFavorite(params("id", "vid00000009,vid00000004,"), listener);
        await();
        ArrayList<Video> videos = (ArrayList<Video>) answer[2];
        assertEquals("vid00000009", videos.get(0).id);
        assertEquals("Live stream 4", videos.get(1).snippet.title);
    }

    @Test
    public void eachCallReportsNoNetwork() throws Exception {
        // With no active network, CommonUtils.checkNetwork is false for every call.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        apiRequest.loadHomePlaylist(new RequestParams(), listener);
        // There is no await, so the no-network answer must arrive before the call returns;
        // loadListFavorite uses its own wording for it.
        assertEquals("No network connection, please try again later", answer[1]);
        apiRequest.loadPlaylist(new RequestParams(), listener);
        assertEquals("No network connection, please try again later", answer[1]);
        apiRequest.loadListFavorite(new RequestParams(), listener);
        assertEquals("No Network connection, please check again", answer[1]);
        assertFalse((Boolean) answer[0]);
    }

    @Test
    public void failedRequestAndBodyWithoutItemsAreReported() throws Exception {
        // An unknown playlist id gives isOk false and the server-problem message.
        apiRequest.loadHomePlaylist(params("playlistId", "unknown"), listener);
        await();
        assertEquals(false, answer[0]);
        assertEquals("Have a problem from server", answer[1]);

        // Port 0 picks a free loopback port; every path answers 200 with the 2-byte body {}.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 2);
            exchange.getResponseBody().write("{}".getBytes());
            exchange.close();
        });
        server.start();
        // BASE_URL is static, so this points all three loads at the local server until setUp sets
        // it back.
        ApiRequest.BASE_URL = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        try {
            apiRequest.loadListFavorite(params("id", "vid00000001"), listener);
            await();
            // For favorites, a body with no items gives the server-issue message and null data.
            assertEquals("Have an issue with server now, please try again later", answer[1]);
            assertNull(answer[2]);
            apiRequest.loadPlaylist(params("playlistId", "PLmcAEMBzihoWZN5VY4V5s_ussTL8yCMm4"), listener);
            await();
            // The playlist load takes the same empty object as a success, with a ListVideo whose
            // videos list is null.
            assertTrue((Boolean) answer[0]);
            assertNull(((ListVideo) answer[2]).videos);
        } finally {
            // Stops the server even when an assertion above has failed.
            server.stop(0);
        }
    }
}
