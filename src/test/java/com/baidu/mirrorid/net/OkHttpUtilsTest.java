package com.baidu.mirrorid.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.baidu.mirrorid.bean.Result;
import com.baidu.mirrorid.manager.LocalDataManager;
import com.baidu.mirrorid.net.callback.ResultCallback;
import com.baidu.mirrorid.ui.AppTestBase;
import com.baidu.mirrorid.utils.JsonUtils;
import com.baidu.mirrorid.utils.NetUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Response;

@RunWith(RobolectricTestRunner.class)
public class OkHttpUtilsTest extends AppTestBase {
    private static final String GETUID = "https://api.example/rearmirror/userinfo_getuid";

    @Before
    public void signIn() {
        // Requests then go out as the user whose record backend.user(TOKEN) returns. The idle runs
        // anything queued on the main looper before the test posts.
        LocalDataManager.getInstance().saveBaiDuUserToken(TOKEN);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void signedPostReachesTheEndpointAndRepliesOnTheMainThread() {
        Probe p = post(GETUID, this);
        await(() -> p.done);
        assertEquals(200, p.result.getErrorCode());
        assertEquals(backend.user(TOKEN).person.uuid, ((Map<?, ?>) p.result.getData()).get("uuid"));
        // Parsing happens off the main thread, while the reply is delivered on it.
        assertNotSame(Looper.getMainLooper().getThread(), p.parseThread);
        assertTrue(p.onMain);
    }

    @Test
    public void transportAndHttpErrorsReachOnError() {
        Probe missing = post("https://api.example/rearmirror/no_such_call", this);
        await(() -> missing.done);
        assertEquals("HTTP 404", missing.error.getMessage());

        // Port 1 on the loopback address is expected to refuse the connection, giving a transport
        // error rather than an HTTP status.
        System.setProperty("mirrorid.server", "http://127.0.0.1:1");
        Probe down = post(GETUID, this);
        await(() -> down.done);
        assertNotNull(down.error.getMessage());
        assertTrue(down.onMain);
    }

    @Test
    public void cancelTagStopsAReplyNotYetDelivered() throws Exception {
        Object tag = new Object();
        Probe p = post(GETUID, tag);
        long end = System.currentTimeMillis() + 10000;
        // Waits, for at most ten seconds, until parsing has started and the main looper has a
        // message queued. At that point the reply is posted but not yet delivered.
        while ((p.parseThread == null || shadowOf(Looper.getMainLooper()).isIdle()) && System.currentTimeMillis() < end) {
            Thread.sleep(5);
        }
        OkHttpUtils.getInstance().cancelTag(tag);
        // Running the queue after cancelTag shows the posted reply is dropped, so neither
        // onResponse nor onError sets done.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(p.parseThread);
        assertFalse(p.done);
    }

    @Test
    public void unsetServerKeepsTheUrlAsWritten() {
        System.clearProperty("mirrorid.server");
        Probe p = post(backend.baseUrl() + "/rearmirror/userinfo_getuid", this);
        await(() -> p.done);
        assertEquals(200, p.result.getErrorCode());
        assertNotNull(backend.user(TOKEN));
    }

    /**
     * execute returns at once and the callbacks fire later. The tag is the handle that cancelTag
     * matches.
     */
    private static Probe post(String url, Object tag) {
        Probe p = new Probe();
        OkHttpUtils.postJson().url(url)
                .content(JsonUtils.mapToJson(NetUtils.getNetCommonParamsAndSign(null)))
                .tag(tag)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(p);
        return p;
    }

    private static class Probe extends ResultCallback {
        /**
         * Volatile because it is written on the network thread and polled by the test thread in
         * the wait loop.
         */
        volatile Thread parseThread;
        Result result;
        Exception error;
        boolean done, onMain;

        @Override
        public Result parseNetworkResponse(Response response, int id) throws Exception {
            parseThread = Thread.currentThread();
            return super.parseNetworkResponse(response, id);
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            error = e;
            finish();
        }

        @Override
        public void onResponse(Result response, int id) {
            result = response;
            finish();
        }

        private void finish() {
            done = true;
            // Records whether this callback ran on the main looper rather than on a worker thread.
            onMain = Looper.myLooper() == Looper.getMainLooper();
        }
    }
}
