// Stand-in for Epic Fight's PlayerEventListener: listeners per event type keyed by UUID (the same UUID replaces), run by priority, higher first.
package yesman.epicfight.world.entity.eventlistener;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

public class PlayerEventListener {
    private record Entry(Consumer<?> listener, int priority) {}

    private final Map<EventType<?>, Map<UUID, Entry>> listeners = new HashMap<>();

    public <T> void addEventListener(EventType<T> type, UUID id, Consumer<T> listener) {
        addEventListener(type, id, listener, -1);
    }

    public <T> void addEventListener(EventType<T> type, UUID id, Consumer<T> listener, int priority) {
        listeners.computeIfAbsent(type, t -> new LinkedHashMap<>()).put(id, new Entry(listener, priority));
    }

    public void removeListener(EventType<?> type, UUID id) {
        Map<UUID, Entry> byId = listeners.get(type);
        if (byId != null) byId.remove(id);
    }

    public int count(EventType<?> type) {
        return listeners.getOrDefault(type, Map.of()).size();
    }

    /**
     * Returns nothing in this stub, while Epic Fight's version returns whether a listener canceled
     * the event, so callers here must read isCanceled on the event themselves.
     */
    @SuppressWarnings("unchecked")
    public <T> void triggerEvents(EventType<T> type, T event) {
        List<Entry> entries = new ArrayList<>(listeners.getOrDefault(type, Map.of()).values());
        entries.sort(Comparator.comparingInt(Entry::priority).reversed());
        for (Entry entry : entries) {
            ((Consumer<T>) entry.listener()).accept(event);
        }
    }

    public static final class EventType<T> {
        public static final EventType<BasicAttackEvent> BASIC_ATTACK_EVENT = new EventType<>("basic_attack");
        public static final EventType<DealDamageEvent.Attack> DEAL_DAMAGE_EVENT_ATTACK = new EventType<>("deal_damage_attack");
        public static final EventType<DealDamageEvent.Hurt> DEAL_DAMAGE_EVENT_HURT = new EventType<>("deal_damage_hurt");
        public static final EventType<TakeDamageEvent.Attack> TAKE_DAMAGE_EVENT_ATTACK = new EventType<>("take_damage_attack");
        public static final EventType<SkillConsumeEvent> SKILL_CONSUME_EVENT = new EventType<>("skill_consume");
        public static final EventType<StaminaConsumeEvent> STAMINA_CONSUME_EVENT = new EventType<>("stamina_consume");
        public static final EventType<AnimationBeginEvent> ANIMATION_BEGIN_EVENT = new EventType<>("animation_begin");

        private final String name;

        private EventType(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
