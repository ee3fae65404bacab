// The stand-in host's entry: starts the game once per JVM (client with its integrated server) with the mods on the class path, and plays the host's part for the example, the tests and by hand.
package standin;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.Connection;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ShieldItem;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.AddReloadListenerEvent;
import net.minecraftforge.event.OnDatapackSyncEvent;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;
import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.api.data.reloader.ItemCapabilityReloadListener;
import yesman.epicfight.client.input.EpicFightKeyMappings;
import yesman.epicfight.client.world.capabilites.entitypatch.player.AbstractClientPlayerPatch;
import yesman.epicfight.client.world.capabilites.entitypatch.player.LocalPlayerPatch;
import yesman.epicfight.api.utils.AttackResult;
import yesman.epicfight.skill.BasicAttack;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;
import yesman.epicfight.world.capabilities.item.WeaponTypeReloadListener;
import yesman.epicfight.world.damagesource.EpicFightDamageSource;
import yesman.epicfight.world.entity.eventlistener.DealDamageEvent;
import yesman.epicfight.world.entity.eventlistener.PlayerEventListener;
import yesman.epicfight.world.entity.eventlistener.TakeDamageEvent;

public final class Game {
    private static Game instance;

    public final Path gameDir;
    public final List<ModLoader.LoadedMod> mods = new ArrayList<>();
    public final MinecraftServer server = new MinecraftServer();
    public final Minecraft client = Minecraft.m_91087_();
    public final Datapacks datapacks;
    /** Each server player's copy on the client. */
    private final Map<ServerPlayer, AbstractClientPlayer> clientCopies = new LinkedHashMap<>();

    private Game(Path gameDir) {
        this.gameDir = gameDir;
        this.datapacks = new Datapacks(gameDir.resolve("world").resolve("datapacks"));
    }

    /** Starts the game in this folder once per JVM; later calls return the running game. */
    public static synchronized Game start(Path gameDir) {
        if (instance == null) {
            Game game = new Game(gameDir.toAbsolutePath());
            try {
                game.boot();
            } catch (IOException | ReflectiveOperationException e) {
                throw new IllegalStateException("The game failed to start", e);
            }
            instance = game;
        }
        return instance;
    }

    private void boot() throws IOException, ReflectiveOperationException {
        FMLEnvironment.dist = Dist.CLIENT;
        FMLPaths.setGameDir(gameDir);
        // Only these vanilla items and air exist here, whereas Minecraft registers every vanilla
        // item before mods load.
        for (String id : List.of("iron_sword", "golden_sword", "diamond_sword", "iron_axe", "stick")) {
            ForgeRegistries.ITEMS.register(new ResourceLocation("minecraft", id), new Item());
        }
        ForgeRegistries.ITEMS.register(new ResourceLocation("minecraft", "shield"), new ShieldItem());
        ForgeRegistries.ITEMS.register(new ResourceLocation("minecraft", "bow"), new BowItem());
        ForgeRegistries.ITEMS.register(new ResourceLocation("minecraft", "crossbow"), new CrossbowItem());
        client.keyMappings.add(EpicFightKeyMappings.ATTACK);
        MinecraftForge.EVENT_BUS.addListener(EventPriority.NORMAL, false, LivingHurtEvent.class, Game::epicFightHurt);

        mods.addAll(ModLoader.loadMods());
        reloadConfigs();
        for (ModLoader.LoadedMod mod : mods) {
            // Both registry events go to one mod before the next, whereas Forge posts each
            // registry's event to every mod in turn.
            mod.modBus().post(new RegisterEvent(ForgeRegistries.ITEMS));
            mod.modBus().post(new RegisterEvent(ForgeRegistries.SOUND_EVENTS));
        }
        AnimationManager.AnimationRegistryEvent animations = new AnimationManager.AnimationRegistryEvent();
        animations.newBuilder("epicfight", yesman.epicfight.gameasset.Animations::build);
        mods.forEach(mod -> mod.modBus().post(animations));
        AnimationManager.build(animations);
        for (ModLoader.LoadedMod mod : mods) {
            FMLCommonSetupEvent setup = new FMLCommonSetupEvent();
            mod.modBus().post(setup);
            // Queued work runs straight after this mod's setup, whereas Forge dispatches setup to
            // all mods, in parallel, before it runs any queued work.
            setup.runQueuedWork();
            mod.modBus().post(new RegisterKeyMappingsEvent(client.keyMappings));
        }

        server.dispatcher.register(Commands.m_82127_("reload").requires(source -> source.m_6761_(2)).executes(context -> {
            reloadDatapacks();
            return 1;
        }));
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(server.dispatcher));
        reloadDatapacks();
        client.f_91073_ = new ClientLevel();
    }

    public static Game get() {
        if (instance == null) throw new IllegalStateException("The game has not started");
        return instance;
    }

    // ---- settings ----

    public Path configFile(String name) {
        return FMLPaths.CONFIGDIR.get().resolve(name);
    }

    /** Loads (or re-reads, as Forge's file watcher does after an edit) every registered config. */
    public void reloadConfigs() {
        for (ModConfig config : ModLoadingContext.get().configs) {
            if (config.type() == ModConfig.Type.COMMON || config.type() == ModConfig.Type.CLIENT) {
                // SERVER configs are never read here, whereas Forge loads those from the world's
                // serverconfig folder when the server starts.
                config.spec().load(configFile(config.getFileName()));
            }
        }
    }

    /** Edits one value of a mod's common config file, as a user would, and re-reads it. Path: "Section.key". */
    public void setConfig(String modId, String path, Object value) {
        try (CommentedFileConfig file = CommentedFileConfig.builder(configFile(modId + "-common.toml")).sync().build()) {
            file.load();
            file.set(path, value);
            file.save();
        }
        reloadConfigs();
    }

    /** Puts the mod's common config back to its defaults. */
    public void resetConfig(String modId) {
        try {
            Files.deleteIfExists(configFile(modId + "-common.toml"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        reloadConfigs();
    }

    // ---- server ----

    /** A datapack load: the host's and the mods' reload listeners over the world's datapacks, then a sync to the players. */
    public void reloadDatapacks() {
        AddReloadListenerEvent event = new AddReloadListenerEvent();
        event.addListener(new WeaponTypeReloadListener());
        event.addListener(new ItemCapabilityReloadListener());
        MinecraftForge.EVENT_BUS.post(event);
        for (PreparableReloadListener listener : event.getListeners()) {
            // Each listener runs in one synchronous call, whereas Minecraft runs the prepare steps
            // on worker threads and applies them after a barrier.
            listener.reload(datapacks);
        }
        // With no players the sync event is skipped, whereas Forge fires it after every reload,
        // with a null player when syncing to all players.
        if (!server.players.isEmpty()) {
            MinecraftForge.EVENT_BUS.post(new OnDatapackSyncEvent(List.copyOf(server.players)));
        }
        flush();
    }

    /** Runs a command line as this player with this permission level; returns the command's result. */
    public int runCommand(ServerPlayer player, int permissionLevel, String line) {
        return Commands.performPrefixedCommand(server.dispatcher, new CommandSourceStack(player, permissionLevel), line);
    }

    public Item item(String id) {
        // Unknown ids become new items on the spot, whereas Forge's frozen item registry would
        // give air.
        ResourceLocation name = ResourceLocation.parse(id);
        Item item = ForgeRegistries.ITEMS.getValue(name);
        if (item == null) {
            item = new Item();
            ForgeRegistries.ITEMS.register(name, item);
        }
        return item;
    }

    // ---- players ----

    /** Joins a player; the first one is this client's own player and owns the integrated server. */
    public ServerPlayer join(String name) {
        // The UUID hashes the bare name, whereas Minecraft's offline UUIDs hash the name with an
        // OfflinePlayer: prefix.
        GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8)), name);
        Connection serverEnd = new Connection();
        ServerPlayer player = spawn(profile, serverEnd);
        server.players.add(player);

        ClientLevel level = client.f_91073_;
        AbstractClientPlayer copy;
        PlayerPatch<?> copyPatch;
        if (client.f_91074_ == null) {
            LocalPlayer local = new LocalPlayer(level, profile);
            copy = local;
            copyPatch = new LocalPlayerPatch(local);
            Connection clientEnd = new Connection();
            // Both ends are told of every registered channel, whereas Forge agrees the channel
            // list with the peer during login.
            Connection.link(clientEnd, serverEnd);
            serverEnd.remoteChannels.addAll(NetworkRegistry.channels().keySet());
            clientEnd.remoteChannels.addAll(NetworkRegistry.channels().keySet());
            client.setConnection(clientEnd);
            client.f_91074_ = local;
            server.singleplayerProfile = profile;
        } else {
            copy = new AbstractClientPlayer(level, profile);
            copyPatch = new AbstractClientPlayerPatch<>(copy);
        }
        copy.setId(player.m_19879_());
        copy.setPos(player.m_20185_(), player.m_20186_(), player.m_20189_());
        level.m_7967_(copy);
        level.m_6907_().add(copy);
        EpicFightCapabilities.attach(copy, copyPatch);
        clientCopies.put(player, copy);

        MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(player, server.level));
        MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(copy, level));
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        flush();
        return player;
    }

    public void leave(ServerPlayer player) {
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        AbstractClientPlayer copy = clientCopies.remove(player);
        if (copy != null && copy == client.f_91074_) {
            MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
            client.f_91074_ = null;
            client.setConnection(null);
        }
        if (copy != null) {
            client.f_91073_.m_6907_().remove(copy);
            copy.m_146870_();
        }
        server.players.remove(player);
        player.m_146870_();
    }

    /** A respawn after death, as Minecraft makes it: a new server entity for the same profile and connection; the client keeps its copy. */
    public ServerPlayer respawn(ServerPlayer dead) {
        ServerPlayer player = spawn(dead.m_36316_(), dead.f_8906_.f_9742_);
        server.players.set(server.players.indexOf(dead), player);
        dead.m_146870_();
        AbstractClientPlayer copy = clientCopies.remove(dead);
        // The copy is reused under the new id, whereas Minecraft's client builds a new LocalPlayer
        // when it handles a respawn.
        copy.setId(player.m_19879_());
        clientCopies.put(player, copy);
        MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(player, server.level));
        flush();
        return player;
    }

    /** A new server entity for the profile at the spawn point, with its Epic Fight patch, on this end of its connection. */
    private ServerPlayer spawn(GameProfile profile, Connection serverEnd) {
        ServerPlayer player = new ServerPlayer(server, server.level, profile);
        // Every player spawns at this fixed spot, whereas Minecraft places players at the world's
        // spawn point.
        player.setPos(0.5, 64.0, 0.5);
        server.level.m_7967_(player);
        EpicFightCapabilities.attach(player, new ServerPlayerPatch(player));
        serverEnd.player = player;
        player.f_8906_ = new ServerGamePacketListenerImpl(serverEnd, player);
        return player;
    }

    public AbstractClientPlayer clientCopy(ServerPlayer player) {
        return clientCopies.get(player);
    }

    public static ServerPlayerPatch patch(ServerPlayer player) {
        return EpicFightCapabilities.getEntityPatch(player, ServerPlayerPatch.class);
    }

    public static PlayerPatch<?> patch(Player player) {
        return EpicFightCapabilities.getEntityPatch(player, PlayerPatch.class);
    }

    /** Puts a stack of the item in the player's selected slot, on both sides. */
    public void hold(ServerPlayer player, String itemId) {
        player.setMainHand(new ItemStack(item(itemId)));
        AbstractClientPlayer copy = clientCopies.get(player);
        if (copy != null) copy.setMainHand(new ItemStack(item(itemId)));
    }

    /** Switches Epic Fight's battle mode on both sides. */
    public void setBattleMode(ServerPlayer player, boolean on) {
        patch(player).setBattleMode(on);
        AbstractClientPlayer copy = clientCopies.get(player);
        if (copy != null) patch(copy).setBattleMode(on);
    }

    /** Turns the player's look on both sides. */
    public void look(ServerPlayer player, float yaw, float pitch) {
        player.setYRot(yaw);
        player.setXRot(pitch);
        AbstractClientPlayer copy = clientCopies.get(player);
        if (copy != null) {
            copy.setYRot(yaw);
            copy.setXRot(pitch);
        }
    }

    /** Epic Fight's basic attack as the server runs it: BASIC_ATTACK_EVENT, then the swing. */
    public AssetAccessor<? extends StaticAnimation> basicAttack(ServerPlayer player) {
        AssetAccessor<? extends StaticAnimation> played = BasicAttack.execute(patch(player));
        flush();
        return played;
    }

    /**
     * Epic Fight's hit pipeline for an attack of the player's current animation: DEAL_DAMAGE_EVENT_ATTACK, the target's
     * TAKE_DAMAGE_EVENT_ATTACK, then Forge's LivingHurtEvent (during which DEAL_DAMAGE_EVENT_HURT fires) and the damage.
     */
    public EpicFightDamageSource hit(ServerPlayer attacker, LivingEntity target, float damage) {
        ServerPlayerPatch patch = patch(attacker);
        EpicFightDamageSource source = sourceOf(patch);
        patch.getEventListener().triggerEvents(PlayerEventListener.EventType.DEAL_DAMAGE_EVENT_ATTACK, new DealDamageEvent.Attack(patch, target, source));
        if (target instanceof ServerPlayer victim) {
            patch(victim).getEventListener().triggerEvents(PlayerEventListener.EventType.TAKE_DAMAGE_EVENT_ATTACK,
                    new TakeDamageEvent.Attack(patch(victim), source, damage, AttackResult.ResultType.SUCCESS, false));
        }
        LivingHurtEvent hurt = new LivingHurtEvent(target, source, damage);
        if (!MinecraftForge.EVENT_BUS.post(hurt)) {
            target.actuallyHurt(source, hurt.getAmount());
            if (!target.m_6084_()) MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(target, source));
        }
        patch.setLastAttackResult(new AttackResult(AttackResult.ResultType.SUCCESS, hurt.getAmount()));
        flush();
        return source;
    }

    /** An attack of the player's current animation stopped by the target's guard, or parried: Epic Fight's events on both sides. */
    public EpicFightDamageSource blockedHit(ServerPlayer attacker, ServerPlayer target, float damage, boolean parried) {
        ServerPlayerPatch patch = patch(attacker);
        EpicFightDamageSource source = sourceOf(patch);
        patch(target).getEventListener().triggerEvents(PlayerEventListener.EventType.TAKE_DAMAGE_EVENT_ATTACK,
                new TakeDamageEvent.Attack(patch(target), source, damage, AttackResult.ResultType.BLOCKED, parried));
        patch.onAttackBlocked(source, patch(target));
        patch.setLastAttackResult(new AttackResult(AttackResult.ResultType.BLOCKED, 0.0F));
        flush();
        return source;
    }

    /** The damage source of an attack of the player's current animation. */
    private static EpicFightDamageSource sourceOf(ServerPlayerPatch patch) {
        return new EpicFightDamageSource("player", patch.getOriginal(), patch.getAnimator().getPlayerFor(null).getRealAnimation());
    }

    /** Epic Fight's own LivingHurtEvent handler: a hit from a server player's animation fires its DEAL_DAMAGE_EVENT_HURT. */
    private static void epicFightHurt(LivingHurtEvent event) {
        if (event.getSource() instanceof EpicFightDamageSource source && source.m_7639_() instanceof ServerPlayer attacker && patch(attacker) != null) {
            patch(attacker).getEventListener().triggerEvents(PlayerEventListener.EventType.DEAL_DAMAGE_EVENT_HURT,
                    new DealDamageEvent.Hurt(patch(attacker), event.getEntity(), source, event));
        }
    }

    // ---- ticks ----

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) tick();
    }

    /** One game tick: each server player's tick, game time +1, the syncs, then the client tick. */
    public void tick() {
        serverConnections().forEach(Connection::handleIncoming);
        List.copyOf(server.players).forEach(Game::tickPlayer);
        server.level.setGameTime(server.level.m_46467_() + 1);
        // Values are copied straight onto the client copy, whereas Minecraft sends changed
        // attributes to clients in an update-attributes packet.
        clientCopies.forEach(this::sync);

        Connection connection = client.getConnection();
        if (connection != null) connection.handleIncoming();
        client.f_91073_.setGameTime(server.level.m_46467_());
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        List.copyOf(client.f_91073_.m_6907_()).forEach(Game::tickPlayer);
        client.f_91061_.tick();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
        flush();
    }

    /** One player's tick on its side: PlayerTickEvent START, the entity, its patch (LivingTickEvent), its animator, END. */
    private static void tickPlayer(Player player) {
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, player));
        player.tick();
        PlayerPatch<?> patch = patch(player);
        patch.tick(new LivingEvent.LivingTickEvent(player));
        patch.getAnimator().tick();
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, player));
    }

    /** What Minecraft and Epic Fight sync each tick: stamina, and attributes that changed. */
    private void sync(ServerPlayer player, AbstractClientPlayer copy) {
        patch(copy).syncStamina(patch(player).getStamina());
        player.getAttributes().forEach((attribute, instance) -> {
            if (!instance.dirty) return;
            AttributeInstance mirror = copy.registerAttribute(attribute);
            mirror.copyFrom(instance);
            instance.dirty = false;
        });
    }

    private List<Connection> serverConnections() {
        return server.players.stream().map(p -> p.f_8906_.f_9742_).toList();
    }

    /** Handles every packet in flight on both sides. */
    public void flush() {
        int handled;
        do {
            handled = serverConnections().stream().mapToInt(Connection::handleIncoming).sum();
            Connection connection = client.getConnection();
            if (connection != null) handled += connection.handleIncoming();
        } while (handled > 0);
    }

    // ---- client input ----

    public void bindKey(KeyMapping mapping, InputConstants.Key key) {
        mapping.setKey(key);
    }

    public void pressKey(int key) {
        client.m_91268_().keysDown.add(key);
        MinecraftForge.EVENT_BUS.post(new InputEvent.Key(key, org.lwjgl.glfw.GLFW.GLFW_PRESS));
        InputConstants.Key attack = EpicFightKeyMappings.ATTACK.getKey();
        if (attack.m_84868_() == InputConstants.Type.KEYSYM && attack.m_84873_() == key) sendBasicAttack();
        flush();
    }

    public void releaseKey(int key) {
        client.m_91268_().keysDown.remove(key);
        MinecraftForge.EVENT_BUS.post(new InputEvent.Key(key, org.lwjgl.glfw.GLFW.GLFW_RELEASE));
        flush();
    }

    /** A mouse press; unless a handler cancels it, the attack button starts Epic Fight's basic attack on the server. Returns false when cancelled. */
    public boolean pressButton(int button) {
        client.m_91268_().buttonsDown.add(button);
        boolean canceled = MinecraftForge.EVENT_BUS.post(new InputEvent.MouseButton.Pre(button, org.lwjgl.glfw.GLFW.GLFW_PRESS));
        InputConstants.Key attack = EpicFightKeyMappings.ATTACK.getKey();
        if (!canceled && attack.m_84868_() == InputConstants.Type.MOUSE && attack.m_84873_() == button) sendBasicAttack();
        flush();
        return !canceled;
    }

    public void releaseButton(int button) {
        client.m_91268_().buttonsDown.remove(button);
        MinecraftForge.EVENT_BUS.post(new InputEvent.MouseButton.Pre(button, org.lwjgl.glfw.GLFW.GLFW_RELEASE));
        flush();
    }

    private void sendBasicAttack() {
        LocalPlayer local = client.f_91074_;
        // The attack travels as a task run on the server end, whereas Minecraft sends a serialized
        // packet.
        client.getConnection().send(() -> {
            ServerPlayer player = client.getConnection().getPeer().player;
            if (local != null && player != null) BasicAttack.execute(patch(player));
        });
    }

    /** A mouse-wheel step; unless a handler swallows it, the hotbar slot moves on both sides, as vanilla does. */
    public void scroll(double delta) {
        boolean canceled = MinecraftForge.EVENT_BUS.post(new InputEvent.MouseScrollingEvent(delta));
        LocalPlayer local = client.f_91074_;
        if (!canceled && local != null) {
            local.m_150109_().swapPaint(delta);
            int slot = local.m_150109_().selected;
            clientCopies.forEach((player, copy) -> {
                // The server's slot is set directly, whereas Minecraft sends the new slot to the
                // server in a set-carried-item packet.
                if (copy == local) player.m_150109_().selected = slot;
            });
        }
        flush();
    }

    /** Renders one HUD frame: each vanilla overlay's RenderGuiOverlayEvent.Pre, drawing into one GuiGraphics. */
    public GuiGraphics renderFrame() {
        GuiGraphics graphics = new GuiGraphics();
        for (VanillaGuiOverlay overlay : VanillaGuiOverlay.values()) {
            // Only Pre fires and nothing is drawn, whereas Forge draws each overlay whose Pre is
            // not cancelled and then fires Post.
            MinecraftForge.EVENT_BUS.post(new RenderGuiOverlayEvent.Pre(client.m_91268_(), graphics, 1.0F, overlay.type()));
        }
        client.f_91061_.render((x, y, z, size, alpha) -> { }, new net.minecraft.client.Camera(), 1.0F);
        return graphics;
    }

}
