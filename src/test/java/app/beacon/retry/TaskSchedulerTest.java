/*
 * Runs the retrying beacon queue against a test server that records each request it gets as a
 * string starting with the method and path. Each test gets a new TaskScheduler whose worker takes
 * queued requests off its store. The tests watch that store under store.lock and read back what
 * the server got, so every check waits by polling instead of assuming timing. One test follows a
 * failing request through its back-off and give-up, one checks which of two ready entries is sent
 * first, and one checks that the downloaded library is cached once and mirrored to a file.
 */
package app.beacon.retry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ads.config.AdConfig;
import ads.core.ErrorCode;
import ads.core.SdkError;
import ads.impression.ImpressionInfo;
import ads.response.AdRequest;
import ads.time.Clock;

import app.Logger;
import app.beacon.HashUtil;
import app.beacon.UrlBuilder;
import app.beacon.cache.ResourceCache;
import app.beacon.http.HttpClient;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.StubServer;

/** The retrying beacon queue against the stand-in report server. */
@RunWith(RobolectricTestRunner.class)
public class TaskSchedulerTest {
    /**
     * JUnit builds a new instance for each test, so each test has its own scheduler and store, and
     * nothing queued in one test reaches another.
     */
    final TaskScheduler scheduler = new TaskScheduler(1, new Clock(), new Logger());
    final HttpClient http = new HttpClient();
    final UrlBuilder urls = new UrlBuilder(RuntimeEnvironment.getApplication());

    @Before
    public void startServer() throws Exception {
        StubServer.start();
        // Clearing the log after start keeps requests from earlier tests out of this test's
        // counts.
        StubServer.received.clear();
    }

    /** Waits until the worker has taken the only entry and put it back, or the store is empty. */
    TaskEntry awaitRequeued(int retryCount) throws InterruptedException {
        // Polls up to 500 times at 10 ms, about five seconds, reading the list under the store's
        // lock so the worker cannot change it mid-check. A retryCount of 0 waits for an empty
        // store and returns null; any other value waits until the first entry carries that count
        // and returns that entry. Only the first entry is ever looked at.
        for (int i = 0; i < 500; i++) {
            synchronized (scheduler.store.lock) {
                List<TaskEntry> tasks = scheduler.store.tasks;
                if (retryCount == 0 ? tasks.isEmpty() : !tasks.isEmpty() && tasks.get(0).retryCount == retryCount) {
                    return tasks.isEmpty() ? null : tasks.get(0);
                }
            }
            Thread.sleep(10);
        }
        throw new AssertionError("worker did not get to retry " + retryCount);
    }

    @Test
    public void failedRequestIsRetriedWithBackOffThenGivenUp() throws Exception {
        long before = System.currentTimeMillis();
        scheduler.enqueue(new VastBeaconRequest("https://reports.example/missing", http));
        for (int retry = 1; retry <= TaskEntry.MAX_NUMBER_OF_RETRY; retry++) {
            long wait = awaitRequeued(retry).nextRunTime - before;
            // With m as RETRY_INTERVAL_MIN_MILLIS, the back-off doubles per retry: m for retry 1,
            // 2m for retry 2, 4m for retry 3. The measured wait must reach it but stay under it
            // plus 5000 ms.
            long backOff = TaskEntry.RETRY_INTERVAL_MIN_MILLIS << (retry - 1);
            assertTrue("retry " + retry + " waits " + wait, wait >= backOff && wait < backOff + 5000);
            before = System.currentTimeMillis();
            scheduler.resetAllTasks();
        }
        assertEquals(4, StubServer.awaitReceived(4).size());
        // The pause gives the worker time to send a further request if the given-up entry were
        // still live; after it, the store must be empty and the server count must still be four.
        Thread.sleep(200);
        assertEquals(null, awaitRequeued(0));
        assertEquals(4, StubServer.received.size());
    }

    @Test
    public void readyEntriesArePickedByPriority() throws Exception {
        // The 5 passed here is expected back as pt=5 in the error report's query.
        ImpressionInfo info = new ImpressionInfo((AdConfig) null, new AdRequest("unit-1", false),
                new SdkError(ErrorCode.OMID_JS_LIB_DOWNLOAD_FAILED, null, new SdkError(ErrorCode.NETWORK)),
                new Clock(), 5, null);
        // Both are added while this thread holds the store lock, so the worker cannot send the
        // error beacon before the VAST one is queued. The VAST request still goes out first
        // although it was added second, so priority, not insertion order, decides.
        synchronized (scheduler.store.lock) {
            scheduler.enqueue(new ErrorBeaconRequest(info, urls, http, new Logger()));
            scheduler.enqueue(new VastBeaconRequest("https://reports.example/vast/first", http));
        }
        List<String> received = StubServer.awaitReceived(2);
        assertTrue(received.toString(), received.get(0).startsWith("GET /vast/first"));
        assertTrue(received.toString(), received.get(1).startsWith("POST /err?")
                && received.get(1).contains("c=3&cause=3&dc=3001") && received.get(1).contains("pt=5"));
    }

    @Test
    public void omidLibraryIsStoredOnceAndWrittenToDisk() throws Exception {
        File folder = new File(RuntimeEnvironment.getApplication().getCacheDir(), "omid");
        ResourceCache cache = new ResourceCache(folder);
        String url = "https://reports.example/omid.js";
        // An error page is not stored, so a later download can still fill the cache.
        assertFalse(new OmidJsLibRequest("https://reports.example/missing.js", http, cache, new Logger()).execute());
        assertTrue(cache.entries.isEmpty());
        OmidJsLibRequest request = new OmidJsLibRequest(url, http, cache, new Logger());
        assertTrue(request.execute());
        // A second execute must neither refresh lastUpdateTime nor add a second entry.
        long stored = cache.lastUpdateTime;
        assertTrue(request.execute());
        assertEquals(stored, cache.lastUpdateTime);
        assertEquals(1, cache.entries.size());

        File file = new File(folder, "omidjs-" + HashUtil.hash(url));
        // The file may be written after execute returns, so it is polled for up to about five
        // seconds and then given 50 ms more before its text is compared with the cached entry.
        for (int i = 0; i < 500 && !file.exists(); i++) Thread.sleep(10);
        Thread.sleep(50);
        assertEquals(cache.entries.values().iterator().next(), new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        // Compared in whole seconds, since file modification times may be kept with less than
        // millisecond precision.
        assertEquals(stored / 1000, file.lastModified() / 1000);
    }
}
