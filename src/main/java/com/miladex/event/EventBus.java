package com.miladex.event;

/**
 * The name older screens use for the shared bus: every call goes to EventBusHelper, so subscribers
 * registered here get the events posted there and the other way round.
 */
public class EventBus {

    public static void register(Object subscriber) {
        EventBusHelper.register(subscriber);
    }

    public static void unregister(Object subscriber) {
        EventBusHelper.unregister(subscriber);
    }

    public static void post(Object event) {
        EventBusHelper.post(event);
    }

    /**
     * Marks the objects whose public onEvent* methods take events; the same as
     * EventBusHelper.Subscriber.
     */
    public interface Subscriber extends EventBusHelper.Subscriber {
    }
}
