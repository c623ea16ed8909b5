// Stand-in for de.greenrobot.event.NoSubscriberEvent, greenrobot's EventBus 2 (de.greenrobot:eventbus:2.4.0):
// what a bus built with sendNoSubscriberEvent(true) posts for an event that reached no handler.
package de.greenrobot.event;

/**
 * Wraps an event that no handler took.
 */
public final class NoSubscriberEvent {
    /** The bus the event was posted on. */
    public final EventBus eventBus;

    /** The event that reached no handler. */
    public final Object originalEvent;

    public NoSubscriberEvent(EventBus eventBus, Object originalEvent) {
        this.eventBus = eventBus;
        this.originalEvent = originalEvent;
    }
}
