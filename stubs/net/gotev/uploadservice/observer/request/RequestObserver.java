package net.gotev.uploadservice.observer.request;

/**
 * Stand-in for Android Upload Service 4.x's RequestObserver: the handle that subscribe returns;
 * unregister stops the delegate's events.
 */
public class RequestObserver {

    private final Runnable unregister;

    public RequestObserver(Runnable unregister) {
        this.unregister = unregister;
    }

    public void unregister() {
        unregister.run();
    }
}
