package app;

/** Marks a resource busy while a request that holds it is queued or running. */
public class TaskToken {
    public final Object lock = new Object();
    public boolean busy;
}
