// Stand-in for de.greenrobot.event.EventBus, greenrobot's EventBus 2 (de.greenrobot:eventbus:2.4.0),
// the publish/subscribe bus the app reaches through com.miladex.event.EventBusHelper. Written from
// what the app's subscribers need: public onEvent* methods found by name, one thread mode per name
// suffix, delivery to handlers of the event's class and of its supertypes, sticky events. Handlers
// are called through setAccessible(true), since they sit in anonymous (non-public) classes.
package de.greenrobot.event;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A subscriber is any object with public, non-static, one-argument methods named onEvent,
 * onEventMainThread, onEventBackgroundThread or onEventAsync; the argument type is the event type.
 * A posted event reaches every handler whose argument type is the event's class, one of its
 * superclasses or one of its interfaces.
 * <ul>
 * <li>onEvent runs on the posting thread, before post returns.</li>
 * <li>onEventMainThread runs on the main thread: inline when posted from it, else through a
 * main-Looper Handler, in posting order.</li>
 * <li>onEventBackgroundThread runs inline when posted off the main thread; from the main thread it
 * goes to one background thread that runs such events one after another.</li>
 * <li>onEventAsync always runs on a pool thread of its own, apart from the poster.</li>
 * </ul>
 * Events posted from a handler on the same thread are queued and delivered after the current one.
 * A sticky event is posted and kept (the last one per class) until removed.
 */
public class EventBus {
    static final String TAG = "Event";

    private static final String METHOD_PREFIX = "onEvent";

    /** Handler methods per subscriber class, found once. */
    private static final Map<Class<?>, List<SubscriberMethod>> methodCache = new HashMap<>();

    /** Event class, its superclasses and all their interfaces, found once per event class. */
    private static final Map<Class<?>, List<Class<?>>> eventTypesCache = new HashMap<>();

    private final boolean logNoSubscriberMessages;
    private final boolean sendNoSubscriberEvent;

    /** Subscriptions by the handler's argument type, in registration order. */
    private final Map<Class<?>, CopyOnWriteArrayList<Subscription>> subscriptionsByEventType = new HashMap<>();

    /** Argument types each registered subscriber handles, so unregister finds its subscriptions. */
    private final Map<Object, List<Class<?>>> typesBySubscriber = new HashMap<>();

    /** The last sticky event of each class. */
    private final Map<Class<?>, Object> stickyEvents = new HashMap<>();

    private final ThreadLocal<PostingState> postingState = new ThreadLocal<PostingState>() {
        @Override
        protected PostingState initialValue() {
            return new PostingState();
        }
    };

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Queue<PendingPost> backgroundQueue = new ArrayDeque<>();
    private boolean backgroundRunning;

    public static EventBusBuilder builder() {
        return new EventBusBuilder();
    }

    EventBus(EventBusBuilder builder) {
        logNoSubscriberMessages = builder.logNoSubscriberMessages;
        sendNoSubscriberEvent = builder.sendNoSubscriberEvent;
    }

    /**
     * Subscribes every onEvent* method of the subscriber. As in the library, a plain register does
     * not hand over the sticky events kept so far. A subscriber already registered keeps its
     * subscriptions unchanged.
     *
     * @throws IllegalStateException for a public one-argument method named onEvent plus an
     *                               unknown suffix (a typo in a thread mode)
     */
    public void register(Object subscriber) {
        List<SubscriberMethod> methods = findSubscriberMethods(subscriber.getClass());
        synchronized (this) {
            if (typesBySubscriber.containsKey(subscriber)) {
                return;
            }
            List<Class<?>> types = new ArrayList<>();
            for (SubscriberMethod method : methods) {
                Subscription subscription = new Subscription(subscriber, method);
                CopyOnWriteArrayList<Subscription> subscriptions = subscriptionsByEventType.get(method.eventType);
                if (subscriptions == null) {
                    subscriptions = new CopyOnWriteArrayList<>();
                    subscriptionsByEventType.put(method.eventType, subscriptions);
                }
                subscriptions.add(subscription);
                types.add(method.eventType);
            }
            typesBySubscriber.put(subscriber, types);
        }
    }

    /**
     * Removes all subscriptions of the subscriber. Events already queued for it on the main or a
     * background thread are dropped.
     */
    public synchronized void unregister(Object subscriber) {
        List<Class<?>> types = typesBySubscriber.remove(subscriber);
        if (types == null) {
            Log.w(TAG, "Subscriber to unregister was not registered before: " + subscriber.getClass());
            return;
        }
        for (Class<?> type : types) {
            CopyOnWriteArrayList<Subscription> subscriptions = subscriptionsByEventType.get(type);
            if (subscriptions == null) {
                continue;
            }
            for (Subscription subscription : subscriptions) {
                if (subscription.subscriber == subscriber) {
                    subscription.active = false;
                    subscriptions.remove(subscription);
                }
            }
        }
    }

    /** Delivers the event to every handler of its class or of one of its supertypes. */
    public void post(Object event) {
        PostingState state = postingState.get();
        state.queue.add(event);
        if (state.posting) {
            // Posted from a handler on this thread: the outer post delivers it next.
            return;
        }
        state.mainThread = isMainThread();
        state.posting = true;
        try {
            while (!state.queue.isEmpty()) {
                postSingleEvent(state.queue.poll(), state.mainThread);
            }
        } finally {
            state.posting = false;
        }
    }

    /** Keeps the event as the sticky one of its class, then posts it. */
    public void postSticky(Object event) {
        synchronized (stickyEvents) {
            stickyEvents.put(event.getClass(), event);
        }
        post(event);
    }

    /**
     * Forgets the sticky event of the event's class, but only when it equals the given event.
     *
     * @return whether a sticky event was removed
     */
    public boolean removeStickyEvent(Object event) {
        synchronized (stickyEvents) {
            Class<?> type = event.getClass();
            if (event.equals(stickyEvents.get(type))) {
                stickyEvents.remove(type);
                return true;
            }
            return false;
        }
    }

    private void postSingleEvent(Object event, boolean mainThread) {
        boolean found = false;
        for (Class<?> type : eventTypesOf(event.getClass())) {
            CopyOnWriteArrayList<Subscription> subscriptions;
            synchronized (this) {
                subscriptions = subscriptionsByEventType.get(type);
            }
            if (subscriptions != null && !subscriptions.isEmpty()) {
                found = true;
                for (Subscription subscription : subscriptions) {
                    postToSubscription(subscription, event, mainThread);
                }
            }
        }
        if (!found) {
            if (logNoSubscriberMessages) {
                Log.d(TAG, "No subscribers registered for event " + event.getClass());
            }
            if (sendNoSubscriberEvent && !(event instanceof NoSubscriberEvent)) {
                post(new NoSubscriberEvent(this, event));
            }
        }
    }

    private void postToSubscription(final Subscription subscription, final Object event, boolean mainThread) {
        switch (subscription.method.threadMode) {
            case POSTING:
                invokeSubscriber(subscription, event);
                break;
            case MAIN:
                if (mainThread) {
                    invokeSubscriber(subscription, event);
                } else {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            invokeIfActive(subscription, event);
                        }
                    });
                }
                break;
            case BACKGROUND:
                if (mainThread) {
                    enqueueBackground(new PendingPost(subscription, event));
                } else {
                    invokeSubscriber(subscription, event);
                }
                break;
            case ASYNC:
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        invokeIfActive(subscription, event);
                    }
                });
                break;
        }
    }

    /** Queues for the single background thread, starting it when it is idle. */
    private void enqueueBackground(PendingPost pendingPost) {
        synchronized (backgroundQueue) {
            backgroundQueue.add(pendingPost);
            if (backgroundRunning) {
                return;
            }
            backgroundRunning = true;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    PendingPost next;
                    synchronized (backgroundQueue) {
                        next = backgroundQueue.poll();
                        if (next == null) {
                            backgroundRunning = false;
                            return;
                        }
                    }
                    invokeIfActive(next.subscription, next.event);
                }
            }
        });
    }

    private void invokeIfActive(Subscription subscription, Object event) {
        if (subscription.active) {
            invokeSubscriber(subscription, event);
        }
    }

    /** A handler's own exception is logged, not passed to the poster. */
    private void invokeSubscriber(Subscription subscription, Object event) {
        try {
            subscription.method.method.invoke(subscription.subscriber, event);
        } catch (InvocationTargetException e) {
            Log.e(TAG, "Could not dispatch event: " + event.getClass() + " to subscribing class "
                    + subscription.subscriber.getClass(), e.getCause());
        } catch (IllegalAccessException e) {
            throw new IllegalStateException("Unexpected exception", e);
        }
    }

    private static boolean isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }

    /**
     * Walks the class and its superclasses up to the first java., javax. or android. class. A
     * method overridden in a subclass counts once, as the subclass's.
     */
    private static List<SubscriberMethod> findSubscriberMethods(Class<?> subscriberClass) {
        synchronized (methodCache) {
            List<SubscriberMethod> cached = methodCache.get(subscriberClass);
            if (cached != null) {
                return cached;
            }
        }
        List<SubscriberMethod> methods = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        for (Class<?> clazz = subscriberClass; clazz != null; clazz = clazz.getSuperclass()) {
            String className = clazz.getName();
            if (className.startsWith("java.") || className.startsWith("javax.") || className.startsWith("android.")) {
                break;
            }
            for (Method method : clazz.getDeclaredMethods()) {
                String name = method.getName();
                int modifiers = method.getModifiers();
                if (!name.startsWith(METHOD_PREFIX) || !Modifier.isPublic(modifiers) || Modifier.isStatic(modifiers)
                        || Modifier.isAbstract(modifiers) || method.isBridge() || method.isSynthetic()) {
                    continue;
                }
                Class<?>[] parameterTypes = method.getParameterTypes();
                if (parameterTypes.length != 1) {
                    continue;
                }
                ThreadMode threadMode = ThreadMode.forSuffix(name.substring(METHOD_PREFIX.length()));
                if (threadMode == null) {
                    throw new IllegalStateException("Illegal onEvent method, check for typos: " + method);
                }
                if (seen.add(name + '>' + parameterTypes[0].getName())) {
                    method.setAccessible(true);
                    methods.add(new SubscriberMethod(method, threadMode, parameterTypes[0]));
                }
            }
        }
        synchronized (methodCache) {
            methodCache.put(subscriberClass, methods);
        }
        return methods;
    }

    private static List<Class<?>> eventTypesOf(Class<?> eventClass) {
        synchronized (eventTypesCache) {
            List<Class<?>> types = eventTypesCache.get(eventClass);
            if (types == null) {
                Set<Class<?>> found = new LinkedHashSet<>();
                for (Class<?> clazz = eventClass; clazz != null; clazz = clazz.getSuperclass()) {
                    found.add(clazz);
                    addInterfaces(found, clazz.getInterfaces());
                }
                types = new ArrayList<>(found);
                eventTypesCache.put(eventClass, types);
            }
            return types;
        }
    }

    private static void addInterfaces(Set<Class<?>> found, Class<?>[] interfaces) {
        for (Class<?> type : interfaces) {
            if (found.add(type)) {
                addInterfaces(found, type.getInterfaces());
            }
        }
    }

    private enum ThreadMode {
        POSTING, MAIN, BACKGROUND, ASYNC;

        static ThreadMode forSuffix(String suffix) {
            switch (suffix) {
                case "":
                    return POSTING;
                case "MainThread":
                    return MAIN;
                case "BackgroundThread":
                    return BACKGROUND;
                case "Async":
                    return ASYNC;
                default:
                    return null;
            }
        }
    }

    private static final class SubscriberMethod {
        final Method method;
        final ThreadMode threadMode;
        final Class<?> eventType;

        SubscriberMethod(Method method, ThreadMode threadMode, Class<?> eventType) {
            this.method = method;
            this.threadMode = threadMode;
            this.eventType = eventType;
        }
    }

    private static final class Subscription {
        final Object subscriber;
        final SubscriberMethod method;
        /** Cleared on unregister, so deliveries still queued are dropped. */
        volatile boolean active = true;

        Subscription(Object subscriber, SubscriberMethod method) {
            this.subscriber = subscriber;
            this.method = method;
        }
    }

    private static final class PendingPost {
        final Subscription subscription;
        final Object event;

        PendingPost(Subscription subscription, Object event) {
            this.subscription = subscription;
            this.event = event;
        }
    }

    private static final class PostingState {
        final Queue<Object> queue = new ArrayDeque<>();
        boolean posting;
        boolean mainThread;
    }
}
