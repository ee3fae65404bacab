// Stand-in for Minecraft's Level: entities, full-cube blocks, game time, and the sounds and entity events it was asked to play.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public abstract class Level {
    /**
     * Seeded with a fixed 42, so draws repeat from run to run, unlike Minecraft, whose level
     * random has no fixed seed.
     */
    public final RandomSource f_46441_ = RandomSource.create(42L);
    private final boolean clientSide;
    private long gameTime;
    private final Map<Integer, Entity> entities = new LinkedHashMap<>();
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    /** Game rules by name, as plain values. */
    public final Map<String, Object> gameRules = new HashMap<>();
    public final List<PlayedSound> sounds = new ArrayList<>();
    public final List<EntityEvent> entityEvents = new ArrayList<>();

    public record PlayedSound(SoundEvent sound, SoundSource source, double x, double y, double z, float volume, float pitch) {}

    public record EntityEvent(Entity entity, byte status) {}

    protected Level(boolean clientSide) {
        this.clientSide = clientSide;
    }

    public boolean m_5776_() {
        return clientSide;
    }

    public long m_46467_() {
        return gameTime;
    }

    public void setGameTime(long gameTime) {
        this.gameTime = gameTime;
    }

    /**
     * Only records the event; Minecraft's server level sends it to tracking players.
     */
    public void m_7605_(Entity entity, byte status) {
        entityEvents.add(new EntityEvent(entity, status));
    }

    /**
     * Only records the sound; Minecraft plays it or sends it to players.
     */
    public void m_6263_(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        sounds.add(new PlayedSound(sound, source, x, y, z, volume, pitch));
    }

    public void m_5594_(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        m_6263_(except, pos.x() + 0.5, pos.y() + 0.5, pos.z() + 0.5, sound, source, volume, pitch);
    }

    /** addFreshEntity. */
    public boolean m_7967_(Entity entity) {
        entity.setLevel(this);
        entities.put(entity.m_19879_(), entity);
        return true;
    }

    public void removeEntity(Entity entity) {
        entities.remove(entity.m_19879_(), entity);
    }

    public Entity m_6815_(int id) {
        return entities.get(id);
    }

    public List<Entity> getEntities() {
        return new ArrayList<>(entities.values());
    }

    public void setBlock(BlockPos pos, BlockState state) {
        if (state.isAir()) blocks.remove(pos);
        else blocks.put(pos, state);
    }

    public BlockState m_8055_(BlockPos pos) {
        return blocks.getOrDefault(pos, Block.AIR.defaultBlockState());
    }

    /** clip: the nearest full-cube block face the segment crosses, or a miss at its end. */
    public BlockHitResult m_45547_(ClipContext context) {
        // Treats every stored block as a full unit cube and never hits fluids, unlike Minecraft,
        // which tests each block's own shape.
        Vec3 from = context.getFrom();
        Vec3 to = context.getTo();
        double[] a = {from.f_82479_, from.f_82480_, from.f_82481_};
        double[] d = {to.f_82479_ - a[0], to.f_82480_ - a[1], to.f_82481_ - a[2]};
        double best = Double.MAX_VALUE;
        BlockPos hit = null;
        for (BlockPos pos : blocks.keySet()) {
            int[] min = {pos.x(), pos.y(), pos.z()};
            double enter = 0.0;
            double exit = 1.0;
            for (int axis = 0; axis < 3 && enter <= exit; axis++) {
                if (Math.abs(d[axis]) < 1.0E-12) {
                    if (a[axis] < min[axis] || a[axis] > min[axis] + 1) enter = 2.0;
                    continue;
                }
                double t1 = (min[axis] - a[axis]) / d[axis];
                double t2 = (min[axis] + 1 - a[axis]) / d[axis];
                enter = Math.max(enter, Math.min(t1, t2));
                exit = Math.min(exit, Math.max(t1, t2));
            }
            if (enter <= exit && enter < best) {
                best = enter;
                hit = pos;
            }
        }
        if (hit == null) {
            return new BlockHitResult(to, BlockPos.containing(to.f_82479_, to.f_82480_, to.f_82481_), true);
        }
        return new BlockHitResult(new Vec3(a[0] + d[0] * best, a[1] + d[1] * best, a[2] + d[2] * best), hit, false);
    }
}
