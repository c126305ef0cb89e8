// Stand-in for the host (NeoForge): plain replacement, only the members the project calls.
package net.neoforged.bus;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;

/** Plain event bus: listeners run in registration order for events of their type (or subtypes). */
public class EventBus implements IEventBus {
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    @Override
    public <T extends Event> void addListener(Consumer<T> listener) {
        listeners.add(new Listener(eventType(listener), listener));
    }

    @Override
    public <T extends Event> void addListener(Class<T> type, Consumer<T> listener) {
        listeners.add(new Listener(type, listener));
    }

    @Override
    public <T extends Event> T post(T event) {
        for (Listener l : listeners) {
            // A listener whose event type could not be read here is offered every event, and drops
            // an event class only after that class fails its cast; NeoForge instead settles the
            // type when the listener is added and never calls it with other events.
            if (l.type != null ? l.type.isInstance(event) : !l.rejected.contains(event.getClass())) {
                invoke(l, event);
            }
        }
        return event;
    }

    /**
     * A class implementing Consumer declares accept(SomeEvent) next to its bridge. A lambda or method
     * reference only has accept(Object): its type stays unknown (null) and is learned when posting.
     */
    private static Class<?> eventType(Consumer<?> listener) {
        for (Method m : listener.getClass().getDeclaredMethods()) {
            if (m.getName().equals("accept") && !m.isBridge() && m.getParameterCount() == 1
                    && !Modifier.isStatic(m.getModifiers()) && Event.class.isAssignableFrom(m.getParameterTypes()[0])) {
                return m.getParameterTypes()[0];
            }
        }
        return null;
    }

    /**
     * For a listener of unknown type, the lambda's own cast of the argument runs before its body. A
     * ClassCastException whose top visible frame is this method (lambda frames are hidden) therefore
     * means "not this listener's type": the event class is remembered and never offered again.
     * A ClassCastException thrown inside the listener body has the body on top and is rethrown.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void invoke(Listener l, Event event) {
        try {
            ((Consumer) l.consumer).accept(event);
        } catch (ClassCastException e) {
            StackTraceElement[] st = e.getStackTrace();
            if (l.type != null || st.length > 0 && !(st[0].getClassName().equals(EventBus.class.getName())
                    && st[0].getMethodName().equals("invoke")) && !st[0].getClassName().contains("$$Lambda")) {
                throw e;
            }
            l.rejected.add(event.getClass());
        }
    }

    private record Listener(Class<?> type, Consumer<?> consumer, Set<Class<?>> rejected) {
        Listener(Class<?> type, Consumer<?> consumer) {
            this(type, consumer, ConcurrentHashMap.newKeySet());
        }
    }
}
