// Stand-in for Forge's event bus: listeners by event type and priority, cancellation, and lambda listeners typed from their call site.
package net.minecraftforge.eventbus;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.InvokeDynamicInsnNode;
import org.objectweb.asm.tree.LineNumberNode;
import org.objectweb.asm.tree.MethodNode;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class EventBus implements IEventBus {
    private record Listener(Class<?> type, EventPriority priority, boolean receiveCanceled, int order, Consumer<Event> call) {}

    private final List<Listener> listeners = new ArrayList<>();
    private final Set<Object> registered = Collections.newSetFromMap(new IdentityHashMap<>());

    @Override
    public synchronized void register(Object target) {
        if (!registered.add(target)) return;
        boolean isClass = target instanceof Class<?>;
        Class<?> owner = isClass ? (Class<?>) target : target.getClass();
        for (Method method : owner.getMethods()) {
            SubscribeEvent sub = method.getAnnotation(SubscribeEvent.class);
            if (sub == null || Modifier.isStatic(method.getModifiers()) != isClass) continue;
            Class<?>[] params = method.getParameterTypes();
            if (params.length != 1 || !Event.class.isAssignableFrom(params[0])) {
                throw new IllegalArgumentException("Method " + method + " has @SubscribeEvent but does not take one Event");
            }
            Object receiver = isClass ? null : target;
            add(params[0], sub.priority(), sub.receiveCanceled(), event -> {
                try {
                    method.invoke(receiver, event);
                } catch (java.lang.reflect.InvocationTargetException e) {
                    throw e.getCause() instanceof RuntimeException r ? r : new RuntimeException(e.getCause());
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                }
            });
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(Consumer<T> consumer) {
        StackWalker.StackFrame caller = StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE)
                .walk(s -> s.skip(1).findFirst()).orElseThrow();
        // Forge finds the event type from the consumer's generic type. This stub instead scans the
        // caller's class file and throws unless the calling line (or, without line numbers, the
        // calling method) creates exactly one Consumer lambda or method reference. A consumer
        // built on another line and passed in therefore fails here.
        addListener(EventPriority.NORMAL, false, (Class<T>) lambdaEventType(caller), consumer);
    }

    @Override
    @SuppressWarnings("unchecked")
    public synchronized <T extends Event> void addListener(EventPriority priority, boolean receiveCanceled, Class<T> eventType, Consumer<T> consumer) {
        add(eventType, priority, receiveCanceled, event -> consumer.accept((T) event));
    }

    private void add(Class<?> type, EventPriority priority, boolean receiveCanceled, Consumer<Event> call) {
        listeners.add(new Listener(type, priority, receiveCanceled, listeners.size(), call));
    }

    @Override
    public boolean post(Event event) {
        List<Listener> snapshot;
        synchronized (this) {
            snapshot = new ArrayList<>(listeners);
        }
        snapshot.sort(Comparator.comparing(Listener::priority).thenComparingInt(Listener::order));
        for (Listener listener : snapshot) {
            if (!listener.type().isInstance(event)) continue;
            if (event.isCanceled() && !listener.receiveCanceled()) continue;
            listener.call().accept(event);
        }
        return event.isCanceled();
    }

    /** Reads the caller's bytecode for the Consumer lambda made on the calling line and returns its parameter type. */
    private static Class<? extends Event> lambdaEventType(StackWalker.StackFrame caller) {
        Class<?> owner = caller.getDeclaringClass();
        String resource = owner.getName().replace('.', '/') + ".class";
        try (InputStream in = owner.getClassLoader() == null ? ClassLoader.getSystemResourceAsStream(resource)
                : owner.getClassLoader().getResourceAsStream(resource)) {
            ClassNode node = new ClassNode();
            new ClassReader(in).accept(node, 0);
            List<Type> candidates = new ArrayList<>();
            for (MethodNode method : node.methods) {
                if (!method.name.equals(caller.getMethodName()) || !method.desc.equals(caller.getDescriptor())) continue;
                int line = -1;
                for (AbstractInsnNode insn : method.instructions) {
                    if (insn instanceof LineNumberNode ln) line = ln.line;
                    if (insn instanceof InvokeDynamicInsnNode indy && indy.desc.endsWith(")Ljava/util/function/Consumer;")
                            && indy.bsm.getOwner().equals("java/lang/invoke/LambdaMetafactory")
                            && (line == caller.getLineNumber() || caller.getLineNumber() < 0)) {
                        candidates.add(((Type) indy.bsmArgs[2]).getArgumentTypes()[0]);
                    }
                }
            }
            if (candidates.size() != 1) {
                throw new IllegalArgumentException("Cannot tell the event type of the listener added at " + caller);
            }
            return Class.forName(candidates.get(0).getClassName(), false, owner.getClassLoader()).asSubclass(Event.class);
        } catch (java.io.IOException | ClassNotFoundException e) {
            throw new IllegalArgumentException("Cannot read the listener added at " + caller, e);
        }
    }
}
