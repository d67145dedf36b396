package ads.core;

/** Tells the app's listener that the impression happened. */
public class ImpressionCallback implements Runnable {
  public final CallbackDispatcher dispatcher;

  public ImpressionCallback(CallbackDispatcher dispatcher) {
    this.dispatcher = dispatcher;
  }

  @Override
  public void run() {
    dispatcher.listener.onImpression();
  }
}
