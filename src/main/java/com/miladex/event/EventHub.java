package com.miladex.event;

/**
 * Another name for the shared bus, used by the call screen's views: registration goes to
 * EventBusHelper, so these subscribers get every event posted through EventBusHelper.
 */
public class EventHub {

    public static void register(Object subscriber) {
        EventBusHelper.register(subscriber);
    }

    public static void unregister(Object subscriber) {
        EventBusHelper.unregister(subscriber);
    }

    /**
     * Marks the objects whose public onEvent* methods take events; the same as
     * EventBusHelper.Subscriber.
     */
    public interface EventSubscriber extends EventBusHelper.Subscriber {
    }
}
