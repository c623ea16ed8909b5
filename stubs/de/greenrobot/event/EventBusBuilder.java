// Stand-in for de.greenrobot.event.EventBusBuilder, greenrobot's EventBus 2 (de.greenrobot:eventbus:2.4.0):
// the builder behind EventBus.builder(), with the two options the app sets.
package de.greenrobot.event;

/**
 * Options for a new EventBus. Both are on unless turned off.
 */
public class EventBusBuilder {
    boolean logNoSubscriberMessages = true;
    boolean sendNoSubscriberEvent = true;

    EventBusBuilder() {
    }

    /** Whether an event that reaches no handler is logged. */
    public EventBusBuilder logNoSubscriberMessages(boolean logNoSubscriberMessages) {
        this.logNoSubscriberMessages = logNoSubscriberMessages;
        return this;
    }

    /** Whether an event that reaches no handler is posted again wrapped in a NoSubscriberEvent. */
    public EventBusBuilder sendNoSubscriberEvent(boolean sendNoSubscriberEvent) {
        this.sendNoSubscriberEvent = sendNoSubscriberEvent;
        return this;
    }

    public EventBus build() {
        return new EventBus(this);
    }
}
