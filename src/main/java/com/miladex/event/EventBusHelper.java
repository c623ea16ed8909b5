/*
 * Routes all event traffic through one shared EventBus instance instead of EventBus.getDefault().
 * Handlers that are registered on the default bus therefore never see events posted here. Each
 * method ignores a null argument and catches any Throwable, so callers never see bus errors.
 * register, unregister and post report their failures to CrashReporter, while the two sticky
 * methods drop failures silently.
 */
package com.miladex.event;

import com.miladex.util.CrashReporter;

import de.greenrobot.event.EventBus;

public class EventBusHelper {
    /**
     * The bus is configured so that an event with no subscriber neither posts a NoSubscriberEvent
     * nor writes a log message.
     */
    private static EventBus bus = EventBus.builder().sendNoSubscriberEvent(false).logNoSubscriberMessages(false).build();

    public static void register(Object subscriber) {
        if (subscriber != null) {
            try {
                bus.register(subscriber);
            } catch (Throwable e) {
                CrashReporter.logError(e);
            }
        }
    }

    public static void unregister(Object subscriber) {
        if (subscriber != null) {
            try {
                bus.unregister(subscriber);
            } catch (Throwable e) {
                CrashReporter.logError(e);
            }
        }
    }

    public static void post(Object event) {
        if (event != null) {
            try {
                bus.post(event);
            } catch (Throwable e) {
                CrashReporter.logError(e);
            }
        }
    }

    /**
     * The bus keeps this event as the latest sticky event of its type until it is replaced or
     * removed.
     */
    public static void postSticky(Object event) {
        if (event != null) {
            try {
                bus.postSticky(event);
            } catch (Throwable e) {
                // ignore
            }
        }
    }

    /**
     * Removes the sticky event only when it is the one currently stored for its type.
     */
    public static void removeSticky(Object event) {
        if (event != null) {
            try {
                bus.removeStickyEvent(event);
            } catch (Throwable e) {
                // ignore
            }
        }
    }

    /**
     * Has no members; it only serves to tag classes.
     */
    public interface Subscriber {
    }
}
