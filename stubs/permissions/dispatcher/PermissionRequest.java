// Stand-in for permissions.dispatcher.PermissionRequest of the PermissionsDispatcher library
// (support-library line). The served 4.9.2 is built on AndroidX, while the app's fragments and
// activities are support-library ones, so this stand-in takes their place. Written from the
// app's callers: the request object a rationale callback receives.
package permissions.dispatcher;

/**
 * Handed to a rationale callback: proceed asks the system for the permissions again, cancel
 * gives up on the request. Giving up needs no action unless a request says otherwise, so cancel
 * defaults to doing nothing (the app's requests that only repeat the system request leave it out).
 */
public interface PermissionRequest {
    void proceed();

    default void cancel() {
    }
}
