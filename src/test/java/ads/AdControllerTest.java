/*
 * Runs on Robolectric and checks what AdController and ImpressionTrackers do when trackers fire.
 * Firing a tracker should send a beacon to StubServer and notify the listener in a fixed order. A
 * wrong state or a missing loaded response should send an error report instead, movie ads should
 * get quartile trackers, and resetMovieState should restart only movie trackers that have not
 * fired. config builds each ad's settings, controller joins them to the beacon services and a
 * listener that records every notification in told, and idle drains the main looper so posted
 * notifications run before the asserts.
 */
package ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import ads.config.AdConfig;
import ads.config.TrackingTimer;
import ads.config.event.CreativeSubtype;
import ads.config.event.CreativeType;
import ads.config.event.Event;
import ads.config.event.EventBeacon;
import ads.config.event.ImpressionType;
import ads.config.event.TrackedEvent;
import ads.config.event.ViewableEvents;
import ads.config.measurement.ImpressionCriterion;
import ads.config.measurement.MeasurementConfig;
import ads.core.CallbackDispatcher;
import ads.impression.ImpressionEvents;
import ads.impression.ImpressionTracker;
import ads.impression.ImpressionTrackers;
import ads.measurement.MeasurementSession;
import ads.response.AdRequest;
import ads.response.AdResponse;
import ads.time.Clock;

import app.beacon.UrlBuilder;
import app.beacon.http.HttpClient;
import app.beacon.retry.TaskScheduler;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.StubServer;

/** The impression trackers of an ad, as the library's caller joins them to the beacon queue. */
@RunWith(RobolectricTestRunner.class)
public class AdControllerTest {
    /**
     * A movie-position event at 250; config uses it both as a play-time tracked event and as the
     * trigger of an extra beacon to /vast/custom.
     */
    static final Event CUSTOM = new Event(CreativeType.MOVIE, CreativeSubtype.MOVIE_POSITION, 250, 0.0);
    /**
     * Records, in order, each notification the services and listener give: observer, event type
     * names and callback.
     */
    final List<String> told = new ArrayList<>();
    /**
     * Collects the timers handed to the services; the impression test expects exactly config's
     * timer here.
     */
    final List<TrackingTimer> timers = new ArrayList<>();
    final TrackingTimer timer = new TrackingTimer(100);

    /** Stands in for the measurement SDK's ad and media event objects. */
    public static class Measured {
        public final List<String> calls = new ArrayList<>();
        public void impressionOccurred() { calls.add("impression"); }
        public void firstQuartile() { calls.add("firstQuartile"); }
        public void midpoint() { calls.add("midpoint"); }
        public void thirdQuartile() { calls.add("thirdQuartile"); }
    }

    @Before
    public void startServer() throws Exception {
        // received is static and shared by every test, so it is cleared here; otherwise requests
        // from earlier tests would be counted.
        StubServer.start();
        StubServer.received.clear();
    }

    /**
     * Tracker 0 comes from the impression event at position 0 and tracker 1 from the viewable
     * impression at 1000. The token tok and creative id 22 show up in requests as t=tok and cr=22.
     */
    AdConfig config(AdFormat format, long durationMillis) {
        return new AdConfig(format, durationMillis,
                new TrackedEvent(new Event(CreativeType.REAL, CreativeSubtype.SUCCESSION, 0, 0.01), ViewableEvents.IMPRESSION),
                new TrackedEvent(new Event(CreativeType.REAL, CreativeSubtype.SUCCESSION, 1000, 0.5), ViewableEvents.VIMP),
                timer, List.of(new TrackedEvent(CUSTOM, ViewableEvents.PLAY_TIME)),
                List.of(new EventBeacon(CUSTOM, "https://reports.example/vast/custom")),
                "tok", 2, new AdConfig.Creative(11, 3, 22));
    }

    AdController controller(AdResponse response) {
        // The two lambdas record the timers handed over and an observer entry, and the listener
        // records event type names and the impression callback.
        AdServices services = new AdServices(new TaskScheduler(1, new Clock(), new app.Logger()),
                new UrlBuilder(RuntimeEnvironment.getApplication()), new HttpClient(), new app.Logger(),
                timers::addAll, () -> told.add("observer"));
        // The unit id passed here is what the impression beacon carries as u=unit-1.
        return new AdController(new AdRequest("unit-1", true), response, services,
                new CallbackDispatcher(new CallbackDispatcher.Listener() {
                    @Override public void onEvent(ImpressionType type) { told.add(type.name()); }
                    @Override public void onImpression() { told.add("callback"); }
                }));
    }

    static void idle() {
        // Robolectric's main looper holds posted tasks until it is idled, so without this the
        // listener's entries could be missing from told.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void impressionSendsABeaconAndTellsTheApp() throws Exception {
        AdResponse response = new AdResponse(config(AdFormat.STATIC, 0), null);
        AdController controller = controller(response);
        // The argument is the playback position; the impression fires at 0.
        controller.impressionTrackers.trackers.get(0).fire(0);
        idle();
        String beacon = StubServer.awaitReceived(1).get(0);
        assertTrue(beacon, beacon.startsWith("GET /ad?"));
        assertTrue(beacon, beacon.contains("ev=IMPRESSION") && beacon.contains("u=unit-1") && beacon.contains("t=tok"));
        // Order matters: observer first, then the IMPRESSION event, then the impression callback.
        assertEquals(List.of("observer", "IMPRESSION", "callback"), told);
        assertEquals(List.of(timer), timers);
        // Firing also stamps impressionTimeMillis, which the error test reads back as it=.
        assertTrue(response.impressionTimeMillis > 0);
    }

    @Test
    public void impressionInTheWrongStateSendsAnErrorBeacon() throws Exception {
        AdResponse response = new AdResponse(config(AdFormat.STATIC, 0), null);
        AdController controller = controller(response);
        controller.impressionTrackers.trackers.get(0).fire(0);
        StubServer.awaitReceived(1);
        // Forcing NOT_LOADED after one successful impression makes the repeat fire send a POST to
        // /err instead of a second beacon.
        controller.state = AdState.NOT_LOADED;
        controller.impressionTrackers.trackers.get(0).fire(0);
        String error = StubServer.awaitReceived(2).get(1);
        assertTrue(error, error.startsWith("POST /err?"));
        // The report carries code 1001, the impression time stamped by the first fire and creative
        // id 22, and ends with the current state's name.
        assertTrue(error, error.contains("dc=1001") && error.contains("c=1&") && error.contains("chk=1")
                && error.contains("it=" + response.impressionTimeMillis) && error.contains("cr=22"));
        assertTrue(error, error.endsWith(" CurrentState: NOT_LOADED"));
    }

    @Test
    public void viewableImpressionSendsItsBeacon() throws Exception {
        AdController controller = controller(new AdResponse(config(AdFormat.STATIC, 0), null));
        // Tracker 1 is the viewable impression, fired at the position 1000 that config gives it,
        // and the beacon echoes it as pos=1000.
        controller.impressionTrackers.trackers.get(1).fire(1000);
        idle();
        String beacon = StubServer.awaitReceived(1).get(0);
        assertTrue(beacon, beacon.contains("ev=VIMP") && beacon.contains("pos=1000"));
        // The listener sees VIEWABLE_IMPRESSION while the beacon is named VIMP; no observer or
        // callback entry is expected.
        assertEquals(List.of("VIEWABLE_IMPRESSION"), told);
    }

    @Test
    public void missingResponseIsReportedInsteadOfABeacon() throws Exception {
        AdController controller = controller(new AdResponse(config(AdFormat.STATIC, 0), null));
        // With the loaded response cleared, the fire reports code 1003 with play time pt=1000, and
        // no impression time, since none was stamped.
        controller.loadedResponse.set(null);
        controller.impressionTrackers.trackers.get(1).fire(1000);
        String error = StubServer.awaitReceived(1).get(0);
        assertTrue(error, error.contains("dc=1003") && error.contains("pt=1000") && !error.contains("it="));
    }

    @Test
    public void playTimeEventSendsItsImpressionAndEventBeacons() throws Exception {
        // A 1000 ms movie: firing the custom tracker at 250 must send two requests, checked in
        // either order: the GET to /vast/custom and the PLAY_TIME beacon with pos=250.
        AdController controller = controller(new AdResponse(config(AdFormat.MOVIE, 1000), null));
        tracker(controller, CUSTOM).fire(250);
        List<String> received = StubServer.awaitReceived(2);
        assertTrue(received.toString(), received.stream().anyMatch(r -> r.startsWith("GET /vast/custom")));
        assertTrue(received.toString(), received.stream().anyMatch(r -> r.contains("ev=PLAY_TIME") && r.contains("pos=250")));
    }

    @Test
    public void measurementRecordsTheImpressionAtTheCriterionAndQuartiles() throws Exception {
        Measured adEvents = new Measured();
        Measured mediaEvents = new Measured();
        MeasurementSession session = new MeasurementSession(
                new MeasurementConfig(ImpressionCriterion.viewable), adEvents, mediaEvents, new Logger());
        AdController controller = controller(new AdResponse(config(AdFormat.MOVIE, 1000), session));
        // With the viewable criterion, viewableStart alone records nothing; only after
        // viewableHalf and viewableFull have both fired is exactly one impression expected.
        tracker(controller, ImpressionEvents.viewableStart).fire(0);
        assertTrue(adEvents.calls.isEmpty());
        tracker(controller, ImpressionEvents.viewableHalf).fire(0);
        tracker(controller, ImpressionEvents.viewableFull).fire(0);
        assertEquals(List.of("impression"), adEvents.calls);
        // For the 1000 ms movie the midpoint and third quartile fire at 500 and 750, and the media
        // events get exactly those two calls.
        tracker(controller, controller.impressionTrackers.midpointEvent).fire(500);
        tracker(controller, controller.impressionTrackers.thirdQuartileEvent).fire(750);
        assertEquals(List.of("midpoint", "thirdQuartile"), mediaEvents.calls);
        // Measured has no skipped method, so invoking it must report no success instead of
        // throwing.
        assertFalse(ads.measurement.MediaEventsBridge.invoke("skipped", void.class, mediaEvents).success);
    }

    static ImpressionTracker tracker(AdController controller, Event event) {
        // Searches only from index 2, past the impression and viewable impression trackers, and
        // fails the test when no tracker has an equal event.
        for (ImpressionTracker t : controller.impressionTrackers.trackers.subList(2, controller.impressionTrackers.trackers.size())) {
            if (t.event.equals(event)) return t;
        }
        throw new AssertionError("no tracker for " + event);
    }

    @Test
    public void trackersHaveQuartilesOnlyForMovies() {
        // A 10_001 ms movie shows that fractions are dropped: 10001/4 = 2500.25 gives 2500,
        // 30003/4 = 7500.75 gives 7500, and 10001/2 = 5000.5 gives a midpoint of 5000.
        ImpressionTrackers movie = new ImpressionTrackers(config(AdFormat.MOVIE, 10_001), new Logger(), null);
        assertEquals(2500, movie.firstQuartileEvent.position);
        assertEquals(7500, movie.thirdQuartileEvent.position);
        assertEquals(new Event(CreativeType.MOVIE, CreativeSubtype.MOVIE_POSITION, 5000, 0.0), movie.midpointEvent);
        // impression, viewable impression, three viewability events, the custom one, three quartiles
        assertEquals(9, movie.trackers.size());

        ImpressionTrackers still = new ImpressionTrackers(config(AdFormat.STATIC, 10_001), new Logger(), null);
        assertNull(still.firstQuartileEvent);
        // A static ad gets the same trackers minus the three quartiles, 9 - 3 = 6, and a null
        // firstQuartileEvent.
        assertEquals(6, still.trackers.size());
    }

    @Test
    public void resetMovieStateRestartsOnlyUnfiredMovieTrackers() {
        ImpressionTrackers trackers = new ImpressionTrackers(config(AdFormat.MOVIE, 1000), new Logger(), null);
        List<ImpressionTracker> all = trackers.trackers;
        // Every tracker is marked started and only the midpoint is marked fired, so the reset has
        // something to clear and one movie tracker it must leave alone.
        for (ImpressionTracker t : all) {
            t.started = true;
            t.lastTime = 7;
        }
        ImpressionTracker fired = all.stream().filter(t -> t.event.equals(trackers.midpointEvent)).findFirst().get();
        fired.fired = true;
        trackers.resetMovieState();
        for (ImpressionTracker t : all) {
            // Only MOVIE-type trackers that have not fired should lose started; non-movie trackers
            // and the fired midpoint keep it.
            boolean reset = t.event.type == CreativeType.MOVIE && t != fired;
            assertEquals(t.event.toString(), !reset, t.started);
        }
        assertTrue(fired.started);
    }
}
