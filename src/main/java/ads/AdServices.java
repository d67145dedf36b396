package ads;

import ads.config.TrackingTimer;

import app.Logger;
import app.beacon.UrlBuilder;
import app.beacon.http.HttpClient;
import app.beacon.retry.TaskScheduler;
import app.beacon.retry.VastBeaconRequest;

import java.util.List;

/** What an AdController works with: the beacon queue and the app's own trackers. */
public class AdServices {
  public final TaskScheduler scheduler;
  public final UrlBuilder urlBuilder;
  public final HttpClient httpClient;
  public final Logger logger;
  public final BeaconSender beaconSender;
  public final TrackingManager trackingManager;
  public final ImpressionObserver impressionObserver;

  public AdServices(TaskScheduler scheduler, UrlBuilder urlBuilder, HttpClient httpClient, Logger logger,
                    TrackingManager trackingManager, ImpressionObserver impressionObserver) {
    this.scheduler = scheduler;
    this.urlBuilder = urlBuilder;
    this.httpClient = httpClient;
    this.logger = logger;
    this.beaconSender = new BeaconSender();
    this.trackingManager = trackingManager;
    this.impressionObserver = impressionObserver;
  }

  /** Requests third-party beacon URLs through the queue. */
  public class BeaconSender {
    public void send(String url) {
      scheduler.enqueue(new VastBeaconRequest(url, httpClient));
    }
  }

  /** The app's: runs the timers that fire the trackers. */
  public interface TrackingManager {
    void start(List<TrackingTimer> timers);
  }

  /** The app's: told once the ad's impression has been counted. */
  public interface ImpressionObserver {
    void onImpression();
  }
}
