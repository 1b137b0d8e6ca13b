package support;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;


import com.c.sdk.R;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import popserver.PopServer;

/** What the tests share: the platform server stand-in on the port of pop_server_url, and waiting for the SDK's replies. */
public final class Sdk {
    private static PopServer server;

    /** The running server, with everything it received before forgotten. */
    public static PopServer server() {
        if (server == null) {
            String url = RuntimeEnvironment.getApplication().getString(R.string.pop_server_url);
            try {
                server = PopServer.start(Uri.parse(url).getPort());
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
        server.reset();
        return server;
    }

    /** Stops the server; the next server() starts a new one. */
    public static void stopServer() {
        server.stop();
        server = null;
    }

    /** Runs the main looper (where HttpTask and the stand-ins deliver) until the condition holds. */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out waiting");
    }
}
