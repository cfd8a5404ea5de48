/*
 * Stand-in for the web server's client API, which is not to be had.
 * Written from the calls that the photo sharing service makes on it.
 */
package bracket.webservices.client;

/**
 * Told of changes in a service's state.
 */
public interface ServiceStateListener
{
    /**
     * @param service       Service whose state changed.
     * @param previousState State before the change.
     * @param newState      State after the change.
     */
    void serviceStateChanged(AbstractFileService service, int previousState, int newState);
}
