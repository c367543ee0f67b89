// The host: does Forge's and the game's part. It loads the mod as Forge would, runs a flat world with one player
// (server player, client mirror, Epic Fight patches) and other living entities, and takes a player's inputs.
package host;

import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Stream;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.bk.arts.mana.ManaPools;
import com.bk.arts.registry.ArtItems;
import com.bk.arts.scroll.ArtStamp;
import com.mojang.blaze3d.platform.InputConstants;

import org.lwjgl.glfw.GLFW;
import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;

import io.netty.buffer.Unpooled;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.inventory.TransientCraftingContainer;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraftforge.event.LootTableLoadEvent;
import yesman.epicfight.skill.Skill;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.locale.Language;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.SmithingMenu;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.MovementInputUpdateEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.RegisterParticleProvidersEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TagsUpdatedEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityAttributeModificationEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLLoadCompleteEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.network.simple.SimpleChannel;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistry;
import net.minecraftforge.registries.RegisterEvent;
import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.data.reloader.SkillManager;
import yesman.epicfight.client.world.capabilites.entitypatch.player.LocalPlayerPatch;
import yesman.epicfight.gameasset.EpicFightSounds;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;
import yesman.epicfight.world.entity.eventlistener.PlayerEventListener;
import yesman.epicfight.world.entity.eventlistener.SkillConsumeEvent;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.skill.SkillSlot;
import yesman.epicfight.skill.SkillSlots;

public final class Host {
    public static final Set<String> OPTIONAL_MODS = Set.of("irons_spellbooks", "efn", "er_animations", "epicfight_poise", "bks_spellcraft");
    public static final EntityType<Mob> MOB = EntityType.Builder.<Mob>m_20704_(Mob::new, MobCategory.MONSTER).m_20699_(0.6F, 1.95F).m_20712_("zombie");
    private static final UUID COMMAND_MODIFIER = UUID.nameUUIDFromBytes("command".getBytes(StandardCharsets.UTF_8));
    private static final UUID PLAYER_ID = UUID.nameUUIDFromBytes("Player".getBytes(StandardCharsets.UTF_8));
    private static Host instance;

    public final boolean client;
    public final Set<String> mods;
    public final Path gameDir;
    public final IEventBus modBus = new EventBus();
    public final Map<String, Item> items = new HashMap<>();
    public final List<KeyMapping> keyMappings = new ArrayList<>();
    public final Map<String, Object> overlays = new HashMap<>();
    public final ParticleEngine particles = Minecraft.m_91087_().f_91061_;
    public final Map<EntityType<?>, Object> renderers = new HashMap<>();
    public final ClientView view = new ClientView(this);
    public ServerLevel level;
    public ServerPlayer player;
    public ServerPlayerPatch patch;
    public ClientLevel clientLevel;
    public LocalPlayer clientPlayer;
    public LocalPlayerPatch clientPatch;
    private final Set<String> keysDown = new HashSet<>();
    private boolean walking;
    private SmithingMenu table;

    /** Boots the game once per JVM (the mod keeps its state in statics, as in the game). */
    public static Host boot(boolean client, Path gameDir, String... optionalMods) {
        if (instance != null) throw new IllegalStateException("the game is already running in this JVM");
        instance = new Host(client, gameDir, Set.of(optionalMods));
        instance.load();
        instance.joinWorld();
        return instance;
    }

    private Host(boolean client, Path gameDir, Set<String> optional) {
        for (String mod : optional) if (!OPTIONAL_MODS.contains(mod)) throw new IllegalArgumentException("unknown mod " + mod);
        this.client = client;
        this.gameDir = gameDir;
        this.mods = new LinkedHashSet<>(List.of("minecraft", "forge", "epicfight", "bks_weapon_arts"));
        this.mods.addAll(optional);
    }

    // --- loading, in Forge's order ----------------------------------------------------------------

    private void load() {
        FMLEnvironment.dist = client ? Dist.CLIENT : Dist.DEDICATED_SERVER;
        ModList.get().setLoaded(mods);
        FMLJavaModLoadingContext.get().setModEventBus(modBus);
        EpicFightSounds.SOUNDS.register(modBus);
        if (mods.contains("irons_spellbooks")) io.redspace.ironsspellbooks.IronsSpellbooks.init(modBus);
        OtherMods.register(this);
        SkillSlots.values(); // Epic Fight, loaded before the mods that need it, has its skill slots numbered first
        Path root = modRoot();
        constructMod(root);
        registerVanilla();
        for (ForgeRegistry<?> registry : ForgeRegistry.all()) modBus.post(new RegisterEvent(registry));
        modBus.post(new EntityAttributeModificationEvent());
        for (ModConfig config : ModLoadingContext.get().getConfigs()) config.load(gameDir.resolve("config"));
        AnimationManager.registerAnimations(modBus); // Epic Fight builds its animations while mods are constructed, before common setup
        new FMLCommonSetupEvent().dispatch(modBus);
        if (client) {
            RegisterKeyMappingsEvent keys = new RegisterKeyMappingsEvent();
            modBus.post(keys);
            keyMappings.addAll(keys.getMappings());
            RegisterGuiOverlaysEvent guis = new RegisterGuiOverlaysEvent();
            modBus.post(guis);
            overlays.putAll(guis.getOverlays());
            new FMLClientSetupEvent().dispatch(modBus);
            EntityRenderersEvent.RegisterRenderers renders = new EntityRenderersEvent.RegisterRenderers();
            modBus.post(renders);
            renderers.putAll(renders.providers());
            modBus.post(new RegisterParticleProvidersEvent(particles));
            loadParticleSprites(root);
        }
        SkillManager.buildSkills(modBus);
        EpicFightCapabilities.registerWeaponPresets(modBus);
        new FMLLoadCompleteEvent().dispatch(modBus);
        readData(root);
        MinecraftForge.EVENT_BUS.post(new TagsUpdatedEvent());
    }

    /** The particle descriptions (assets/<namespace>/particles/<type>.json): the sprites each sprite-set type's texture
     *  list names, placed in the particle atlas. */
    private void loadParticleSprites(Path root) {
        for (ResourceLocation id : particles.spriteSets().keySet()) {
            Path description = root.resolve("assets/" + id.m_135827_() + "/particles/" + id.m_135815_() + ".json");
            if (!Files.exists(description)) throw new IllegalStateException("Missing texture list for particle " + id);
            List<TextureAtlasSprite> sprites = new ArrayList<>();
            try {
                for (JsonElement texture : new Gson().fromJson(Files.readString(description), JsonObject.class).getAsJsonArray("textures")) {
                    sprites.add(new TextureAtlasSprite(new ResourceLocation(texture.getAsString()), 0.0F, 1.0F, 0.0F, 1.0F));
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            particles.bindSprites(id, sprites);
        }
    }

    /** The code root that holds META-INF/mods.toml (a folder or the jar). */
    private static Path modRoot() {
        try {
            URI uri = Host.class.getClassLoader().getResource("META-INF/mods.toml").toURI();
            if (uri.getScheme().equals("jar")) {
                try {
                    return FileSystems.newFileSystem(uri, Map.of()).getPath("/");
                } catch (java.nio.file.FileSystemAlreadyExistsException e) {
                    return FileSystems.getFileSystem(uri).getPath("/");
                }
            }
            return Path.of(uri).getParent().getParent();
        } catch (Exception e) {
            throw new IllegalStateException("META-INF/mods.toml not found", e);
        }
    }

    /** Finds the @Mod class named by mods.toml and the @Mod.EventBusSubscriber classes without loading any class. */
    private void constructMod(Path root) {
        String modId = readToml(root);
        String[] modClass = new String[1];
        Map<String, String> subscribers = new HashMap<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                new ClassReader(Files.readAllBytes(file)).accept(new ClassVisitor(Opcodes.ASM9) {
                    String name;
                    @Override public void visit(int v, int a, String n, String s, String sup, String[] i) { name = n.replace('/', '.'); }
                    @Override public AnnotationVisitor visitAnnotation(String desc, boolean visible) {
                        boolean mod = desc.equals("Lnet/minecraftforge/fml/common/Mod;");
                        boolean sub = desc.equals("Lnet/minecraftforge/fml/common/Mod$EventBusSubscriber;");
                        if (!mod && !sub) return null;
                        if (sub) subscribers.put(name, "FORGE");
                        return new AnnotationVisitor(Opcodes.ASM9) {
                            @Override public void visit(String key, Object value) {
                                if (mod && key.equals("value") && modId.equals(value)) modClass[0] = name;
                                if (sub && key.equals("modid") && !modId.equals(value)) subscribers.remove(name);
                            }
                            @Override public void visitEnum(String key, String desc, String value) {
                                if (sub && key.equals("bus")) subscribers.computeIfPresent(name, (k, v) -> value);
                            }
                            @Override public AnnotationVisitor visitArray(String key) {
                                return !(sub && key.equals("value")) ? null : new AnnotationVisitor(Opcodes.ASM9) {
                                    @Override public void visitEnum(String k, String d, String dist) {
                                        // Any listed side other than the running one drops the
                                        // class, so a class listing both sides is never
                                        // registered; Forge registers it when the list holds the
                                        // running side.
                                        if (!dist.equals(FMLEnvironment.dist.name())) subscribers.remove(name);
                                    }
                                };
                            }
                        };
                    }
                }, ClassReader.SKIP_CODE);
            }
            if (modClass[0] == null) throw new IllegalStateException("no @Mod class for " + modId);
            Class.forName(modClass[0]).getConstructor().newInstance();
            for (Map.Entry<String, String> sub : subscribers.entrySet()) {
                (sub.getValue().equals("MOD") ? modBus : MinecraftForge.EVENT_BUS).register(Class.forName(sub.getKey()));
            }
        } catch (ReflectiveOperationException | IOException e) {
            throw new IllegalStateException("the mod failed to load", e);
        }
    }

    private static String readToml(Path root) {
        try {
            for (String line : Files.readAllLines(root.resolve("META-INF/mods.toml"))) {
                // Only a line written exactly modId="<id>" counts, with no spaces and quoted:
                // modId="bks_weapon_arts" gives bks_weapon_arts. Forge reads the file as TOML.
                if (line.startsWith("modId=")) return line.substring(7, line.length() - 1);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        throw new IllegalStateException("mods.toml names no mod");
    }

    /** The game's own items and entity types that the mod and the inputs name. */
    private void registerVanilla() {
        item("minecraft:air", Items.f_41852_);
        item("minecraft:paper", Items.f_42516_);
        item("minecraft:oak_planks", new Item(new Item.Properties())).tags.add(ItemTags.f_13168_);
        item("minecraft:birch_planks", new Item(new Item.Properties())).tags.add(ItemTags.f_13168_);
        item("minecraft:stick", new Item(new Item.Properties()));
        weapon("minecraft:iron_sword", "sword", 5.0);
        weapon("minecraft:iron_axe", "axe", 8.0);
        weapon("minecraft:trident", "trident", 8.0);
        weapon("minecraft:shield", "shield", 0.0);
        ForgeRegistries.ENTITY_TYPES.register(new ResourceLocation("minecraft:player"), EntityType.f_20532_);
        ForgeRegistries.ENTITY_TYPES.register(new ResourceLocation("minecraft:zombie"), MOB);
    }

    /** Registers an item; the game's language file is not here, so its name is made from its id. */
    public Item item(String id, Item item) {
        ForgeRegistries.ITEMS.register(new ResourceLocation(id), item);
        items.put(id, item);
        if (!Language.getInstance().has(item.m_5524_())) Language.getInstance().putAll(Map.of(item.m_5524_(), words(id.substring(id.indexOf(':') + 1))));
        return item;
    }

    private static String words(String path) {
        String[] words = path.split("_");
        for (int i = 0; i < words.length; i++) words[i] = Character.toUpperCase(words[i].charAt(0)) + words[i].substring(1);
        return String.join(" ", words);
    }

    /** Registers a weapon item whose Epic Fight capability comes from the preset of that weapon category. */
    public Item weapon(String id, String category, double attack) {
        // Attack speed stays at the player's base 4, while the game's swords and axes lower it
        // (1.6 with an iron sword).
        return weapon(id, category, attack, 4.0);
    }

    /** ... with the attack speed the player has while holding it (the player's base is 4, which adds nothing). */
    public Item weapon(String id, String category, double attack, double speed) {
        // the game's weapon items add their attack damage (and speed) in the main hand (the player's base is 1)
        ImmutableMultimap.Builder<Attribute, AttributeModifier> mods = ImmutableMultimap.builder();
        if (attack > 0) mods.put(Attributes.f_22281_, new AttributeModifier(UUID.fromString("CB3F55D3-645C-4F38-A497-9C13A33DB5CF"), "Weapon modifier", attack, AttributeModifier.Operation.ADDITION));
        if (speed != 4.0) mods.put(Attributes.f_22283_, new AttributeModifier(UUID.fromString("FA233E1C-4180-4865-B01B-BCCE9785ACA3"), "Weapon modifier", speed - 4.0, AttributeModifier.Operation.ADDITION));
        Multimap<Attribute, AttributeModifier> damage = mods.build();
        Item item = item(id, new Item(new Item.Properties().m_41487_(1)) {
            @Override public Multimap<Attribute, AttributeModifier> m_7167_(EquipmentSlot slot) { return slot == EquipmentSlot.MAINHAND ? damage : super.m_7167_(slot); }
        });
        EpicFightCapabilities.setItemPreset(item, category);
        return item;
    }

    /** Recipes through their registered serializers, and the language files. */
    private void readData(Path root) {
        readData(root, new ArrayList<>());
        for (Skill skill : SkillManager.getSkills(s -> true)) { // Epic Fight's language file is not here: a name made from the id
            String key = "skill." + skill.getRegistryName().m_135827_() + "." + skill.getRegistryName().m_135815_();
            if (!Language.getInstance().has(key)) Language.getInstance().putAll(Map.of(key, words(skill.getRegistryName().m_135815_())));
        }
    }

    /** /reload: the recipes read again, the mod's own then the world's data packs (`<game folder>/datapacks/<pack>/data/...`),
     *  sent to the client as the game's recipe packet is, and tags updated; returns the recipes loaded and rejected. */
    public List<String> reload() {
        List<String> lines = new ArrayList<>();
        // This also drops the recipes load() read. The mod's own are read again first, then each
        // pack in name order.
        level().m_7465_().byId().clear();
        readData(modRoot(), lines);
        try (Stream<Path> packs = Files.isDirectory(gameDir.resolve("datapacks")) ? Files.list(gameDir.resolve("datapacks")) : Stream.empty()) {
            for (Path pack : (Iterable<Path>) packs.sorted()::iterator) readData(pack, lines);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        level().m_7465_().byId().keySet().forEach(id -> lines.add("recipe " + id + " loaded"));
        syncRecipes();
        MinecraftForge.EVENT_BUS.post(new TagsUpdatedEvent());
        return lines;
    }

    /** The recipes reach the client through their serializers' network encoding, as ClientboundUpdateRecipesPacket carries them. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private void syncRecipes() {
        if (!client) return;
        clientLevel.m_7465_().byId().clear();
        for (Recipe<?> recipe : level().m_7465_().byId().values()) {
            RecipeSerializer serializer = recipe.m_7707_();
            FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
            serializer.m_6178_(buf, recipe);
            // Client recipes are written out and read back, so craft() shows any field the network
            // encoding loses.
            clientLevel.m_7465_().add((Recipe<?>) serializer.m_8005_(recipe.m_6423_(), buf));
        }
    }

    private void readData(Path root, List<String> rejected) {
        Gson gson = new Gson();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                String path = root.relativize(file).toString().replace('\\', '/');
                String[] parts = path.split("/");
                // Only files directly in recipes/ count, while the game also reads subfolders and
                // names those recipes by their path under recipes.
                if (parts.length == 4 && parts[0].equals("data") && parts[2].equals("recipes") && path.endsWith(".json")) {
                    JsonObject json = gson.fromJson(Files.readString(file), JsonObject.class);
                    RecipeSerializer<?> serializer = ForgeRegistries.RECIPE_SERIALIZERS.getValue(new ResourceLocation(json.get("type").getAsString()));
                    // An unknown type is skipped without a rejected line, while the game rejects
                    // it as an unsupported recipe type.
                    if (serializer == null) continue;
                    ResourceLocation id = new ResourceLocation(parts[1], parts[3].substring(0, parts[3].length() - 5));
                    try {
                        level().m_7465_().add((Recipe<?>) serializer.m_6729_(id, json));
                    } catch (RuntimeException e) { // the game logs "Parsing error loading recipe" and goes on
                        rejected.add("recipe " + id + " rejected: " + e.getMessage());
                    }
                } else if (parts.length == 4 && parts[0].equals("assets") && path.endsWith("lang/en_us.json")) {
                    Map<String, String> lang = gson.fromJson(Files.readString(file), new TypeToken<Map<String, String>>() {}.getType());
                    Language.getInstance().putAll(lang);
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private ServerLevel level() {
        if (level == null) level = new ServerLevel(Level.f_46428_);
        return level;
    }

    // --- the world ---------------------------------------------------------------------------------

    private void joinWorld() {
        level();
        // This reads the field on each call, so after respawn() it gives the new player.
        SimpleChannel.localPlayer = () -> client ? player : null;
        player = new ServerPlayer(level, PLAYER_ID, "Player");
        player.m_6034_(0.5, 0.0, 0.5);
        player.m_6853_(true);
        patch = new ServerPlayerPatch(player);
        if (client) {
            Minecraft mc = Minecraft.m_91087_();
            clientLevel = new ClientLevel(Level.f_46428_);
            mc.f_91073_ = clientLevel;
            clientPlayer = new LocalPlayer(clientLevel, PLAYER_ID, "Player");
            clientPlayer.setId(player.m_19879_());
            clientPatch = new LocalPlayerPatch(clientPlayer);
            clientLevel.m_7967_(clientPlayer);
            MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(clientPlayer, clientLevel));
            mc.f_91074_ = clientPlayer;
            particles.m_107342_(clientLevel);
            level.toClient = view::receiveParticles;
        }
        level.m_7967_(player);
        MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(player, level));
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        syncClient();
        // This comes last, since syncRecipes needs clientLevel.
        reload();
    }

    /** A mob with the given health, this many blocks ahead of the player along its facing. */
    public Mob spawnMob(double distance, float health) {
        Mob mob = new Mob(MOB, level);
        var look = player.m_20154_();
        // Only the horizontal part of the look is used, so at pitch 60 the mob stands half the
        // distance away. It is always put on the floor (y 0).
        mob.m_6034_(player.m_20185_() + look.f_82479_ * distance, 0.0, player.m_20189_() + look.f_82481_ * distance);
        mob.m_6853_(true);
        mob.m_21153_(health);
        new LivingEntityPatch<>(mob);
        level.m_7967_(mob);
        MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(mob, level));
        return mob;
    }

    /** One game tick: the client (keys polled at its end), then the server. */
    public void tick() {
        if (client) {
            MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
            clientLevel.tickTime();
            syncClient();
            MinecraftForge.EVENT_BUS.post(new MovementInputUpdateEvent(clientPlayer));
            for (Entity e : clientLevel.getAllEntities()) tickEntity(e);
            particles.m_107388_();
            MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
        }
        level.tickTime();
        walk();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START));
        for (Entity e : level.getAllEntities()) tickEntity(e);
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END));
        if (client) view.sendEntities();
    }

    /** Held movement keys walk the player along its facing at its movement speed (no friction or inertia here);
     *  letting go of them stops it. */
    private void walk() {
        var o = Minecraft.m_91087_().f_91066_;
        double f = (o.f_92085_.m_90857_() ? 1 : 0) - (o.f_92087_.m_90857_() ? 1 : 0), s = (o.f_92086_.m_90857_() ? 1 : 0) - (o.f_92088_.m_90857_() ? 1 : 0);
        double len = Math.sqrt(f * f + s * s), yaw = Math.toRadians(player.m_146908_());
        if (len == 0 && !walking) return;
        walking = len > 0;
        double speed = len == 0 || patch.getEntityState().movementLocked() ? 0 : player.m_21133_(Attributes.f_22279_) / len;
        player.m_20256_(new Vec3((s * Math.cos(yaw) - f * Math.sin(yaw)) * speed, player.m_20184_().f_82480_, (f * Math.cos(yaw) + s * Math.sin(yaw)) * speed));
    }

    /** Sets the player's mana, as an operator's command would, through the mod's pool (Iron's or its own). */
    public void mana(float to) {
        float now = ManaPools.mana(player);
        if (to < now) ManaPools.tryConsume(player, now - to);
        else ManaPools.restore(player, to - now);
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) tick();
    }

    private static void tickEntity(Entity e) {
        if (e.m_213877_()) return;
        e.m_8119_();
        if (e instanceof LivingEntity living && EpicFightCapabilities.getEntityPatch(living, LivingEntityPatch.class) instanceof LivingEntityPatch<?> p) p.tick();
    }

    /** What the network carries to the client's copy of the player: position, facing, items, modes. */
    private void syncClient() {
        if (!client) return;
        clientPlayer.m_6034_(player.m_20185_(), player.m_20186_(), player.m_20189_());
        clientPlayer.m_146922_(player.m_146908_());
        clientPlayer.m_146926_(player.m_146909_());
        clientPlayer.m_6853_(player.m_20096_());
        clientPlayer.m_20260_(player.m_6144_());
        clientPlayer.m_21153_(player.m_21223_());
        clientPlayer.m_150109_().selected = player.m_150109_().selected;
        for (InteractionHand hand : InteractionHand.values()) {
            ItemStack server = player.m_21120_(hand), mirror = clientPlayer.m_21120_(hand);
            if (!server.toString().equals(mirror.toString())) clientPlayer.m_21008_(hand, server.m_41777_());
        }
    }

    // --- inputs -----------------------------------------------------------------------------------

    /** A stack of a registered item, stamped with an art when one is given (the BKArt tag, as /give would). */
    public ItemStack stack(String id, String art) {
        Item item = items.get(id.contains(":") ? id : "minecraft:" + id);
        if (item == null) item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(id));
        if (item == null) throw new IllegalArgumentException("unknown item " + id);
        ItemStack stack = new ItemStack(item);
        if (art != null) stack.m_41784_().m_128359_("BKArt", art);
        return stack;
    }

    /** Takes the scroll of this art from the mod's creative tab, as a creative player picks it. */
    public ItemStack tabScroll(String art) {
        CreativeModeTab tab = ArtItems.TAB.get();
        tab.buildContents(new CreativeModeTab.ItemDisplayParameters(true));
        // The stamp may be stored with or without the bks_weapon_arts: namespace, and either
        // matches.
        return tab.getDisplayItems().stream().filter(s -> art.equals(ArtStamp.get(s)) || ("bks_weapon_arts:" + art).equals(ArtStamp.get(s)))
                .findFirst().orElseThrow(() -> new IllegalArgumentException("no scroll of " + art + " in the creative tab")).m_41777_();
    }

    /** The held item's name (and its colours) and tooltip lines, as the game shows them. */
    public List<String> tooltip() {
        ItemStack held = player.m_21205_();
        List<Component> lines = new ArrayList<>(List.of(held.m_41786_()));
        held.m_41720_().m_7373_(held, level, lines, TooltipFlag.NORMAL);
        List<String> out = new ArrayList<>();
        for (Component line : lines) out.add(line.getString() + (line instanceof MutableComponent m && !m.getFormats().isEmpty()
                ? " " + m.getFormats().stream().map(f -> f.name().toLowerCase()).toList() : ""));
        return out;
    }

    /** The creative tab's display items, in order. */
    public List<ItemStack> tab() {
        CreativeModeTab tab = ArtItems.TAB.get();
        tab.buildContents(new CreativeModeTab.ItemDisplayParameters(true));
        return new ArrayList<>(tab.getDisplayItems());
    }

    /** Opens this many chests of a loot table (loaded once, as the game does); what they held. */
    public List<ItemStack> openChests(String table, int chests) {
        LootTable loot = new LootTable();
        // The table starts empty, so only pools the event's listeners add are rolled; the game's
        // table already holds its own.
        MinecraftForge.EVENT_BUS.post(new LootTableLoadEvent(new ResourceLocation(table), loot));
        List<ItemStack> items = new ArrayList<>();
        for (int i = 0; i < chests; i++) items.addAll(loot.getRandomItems(level.f_46441_));
        return items;
    }

    /** Stacks in a 3x3 crafting grid, row by row; the result the server's recipes make (empty when none matches), and
     *  the recipe the client's recipe book matches. */
    public List<ItemStack> craft(List<ItemStack> stacks) {
        TransientCraftingContainer grid = new TransientCraftingContainer(3, 3);
        for (int i = 0; i < stacks.size(); i++) grid.m_6836_(i, stacks.get(i));
        List<ItemStack> out = new ArrayList<>();
        for (Level side : client ? List.<Level>of(level, clientLevel) : List.<Level>of(level)) {
            List<CraftingRecipe> found = side.m_7465_().getRecipesFor(CraftingRecipe.class, grid, side);
            out.add(found.isEmpty() ? ItemStack.f_41583_ : found.get(0).m_5874_(grid, RegistryAccess.EMPTY));
        }
        return out;
    }

    /** The smithing table the player stands at (opened on first use, kept open). */
    public SmithingMenu table() {
        if (table == null) table = new SmithingMenu(0, player.m_150109_());
        return table;
    }

    /** Takes the smithing table's result into the main hand. */
    public ItemStack smithTake() {
        ItemStack taken = table().f_38839_.get(3).safeTake(1, player);
        if (player.m_21205_().m_41619_()) hold(taken);
        else player.m_150109_().m_36054_(taken.m_41777_());
        return taken;
    }

    /** The held scroll and this weapon in a smithing table's first two slots; the result slot's take goes to the main hand. */
    public ItemStack smithWith(ItemStack weapon) {
        SmithingMenu menu = new SmithingMenu(0, player.m_150109_());
        // Slot 0 is the template (the scroll), slot 1 the base (the weapon), slot 2 the addition,
        // which is left empty, and slot 3 the result.
        menu.f_38839_.get(0).m_5852_(player.m_21205_());
        menu.f_38839_.get(1).m_5852_(weapon);
        ItemStack taken = menu.f_38839_.get(3).safeTake(1, player);
        hold(taken);
        return taken;
    }

    public void hold(ItemStack stack) {
        player.m_21008_(InteractionHand.MAIN_HAND, stack);
        syncClient();
    }

    public void offhand(ItemStack stack) {
        player.m_21008_(InteractionHand.OFF_HAND, stack);
        syncClient();
    }

    public void select(int slot) {
        player.m_150109_().selected = slot;
        syncClient();
    }

    /** The keys a player can press, by name: the bindings the game and the mod registered. */
    public KeyMapping key(String name) {
        var options = Minecraft.m_91087_().f_91066_;
        return switch (name) {
            case "use" -> options.f_92095_;
            case "attack" -> options.f_92096_;
            case "forward", "w" -> options.f_92085_;
            case "back", "s" -> options.f_92087_;
            case "left", "a" -> options.f_92086_;
            case "right", "d" -> options.f_92088_;
            default -> keyMappings.stream().filter(k -> k.getName().endsWith(name) || keyLabel(k).equals(name)).findFirst()
                    .orElseThrow(() -> new IllegalArgumentException("no key " + name));
        };
    }

    private static String keyLabel(KeyMapping k) {
        InputConstants.Key key = k.getKey();
        // Mouse buttons count from 1, so GLFW button 0 is "mouse1". A letter key's code is its
        // upper-case letter, so GLFW_KEY_R gives "r".
        return key.m_84868_() == InputConstants.Type.MOUSE ? "mouse" + (key.m_84873_() + 1) : String.valueOf((char) key.m_84873_()).toLowerCase();
    }

    /** The player holds a key or button down on the window (GLFW reads it from there); then what the keyboard and mouse
     *  handlers do on its press and release; attack and use also act at once, as the game's input handling does (Epic
     *  Fight's basic attack; the held item's use). */
    public void press(String name) {
        InputConstants.Key key = key(name).getKey();
        GLFW.hold(Minecraft.m_91087_().m_91268_().m_85439_(), key.m_84868_() == InputConstants.Type.MOUSE, key.m_84873_(), true);
        KeyMapping.set(key, true);
        KeyMapping.click(key);
        keysDown.add(name);
        if (name.equals("attack")) patch.basicAttack();
        if (name.equals("use")) player.m_21205_().m_41720_().m_7203_(level, player, InteractionHand.MAIN_HAND);
    }

    public void release(String name) {
        InputConstants.Key key = key(name).getKey();
        GLFW.hold(Minecraft.m_91087_().m_91268_().m_85439_(), key.m_84868_() == InputConstants.Type.MOUSE, key.m_84873_(), false);
        KeyMapping.set(key, false);
        keysDown.remove(name);
    }

    /** The client's own check before it asks the server to cast a slot's skill (Epic Fight's execute request): the
     *  skill and its charges as the server synced them, its consume event on the client patch, then its resource. */
    public boolean clientAllows(SkillSlot slot) {
        SkillContainer server = patch.getSkill(slot), mirror = clientPatch.getSkill(slot);
        if (server == null || server.getSkill() == null) return false;
        mirror.setSkill(server.getSkill());
        mirror.setStack(server.getStack());
        SkillConsumeEvent event = new SkillConsumeEvent(clientPatch, mirror.getSkill(), mirror.getSkill().getResourceType(), mirror.getSkill().getDefaultConsumeAmount(clientPatch));
        if (clientPatch.getEventListener().triggerEvents(PlayerEventListener.EventType.SKILL_CONSUME_EVENT, event)) return false;
        return event.getResourceType() == null || event.getResourceType().predicate.canExecute(mirror, clientPatch, event.getAmount());
    }

    /** The sprint key: the client sprints and tells the server. */
    public void sprint(boolean on) {
        player.m_6858_(on);
        if (client) clientPlayer.m_6858_(on);
    }

    /** The Epic Fight innate-skill key: the client asks the server to cast the weapon-innate skill. */
    public boolean innateKey() {
        return patch.innateSkill();
    }

    /** A mob's melee hit on the player. */
    public boolean mobHits(Mob mob, float amount) {
        // The damage is the given amount, while the game's mob melee takes it from the mob's
        // attack attribute and adds knockback.
        return player.m_6469_(level.m_269111_().m_269333_(mob), amount);
    }

    /** Airborne: held one block above the floor (this world has no gravity); grounded: back on the floor. */
    public void air(boolean up) {
        player.m_6034_(player.m_20185_(), up ? 1.0 : 0.0, player.m_20189_());
        player.m_6853_(!up);
        syncClient();
    }

    /** One client frame as printable lines (nothing on a dedicated server): the world (entities, poses, trails, particles). */
    public List<String> renderFrame() {
        List<String> lines = new ArrayList<>();
        if (client) lines.addAll(view.drawWorld(0.0F));
        if (client) lines.addAll(view.drawHud(0.0F));
        return lines;
    }

    /** A modifier of this amount on the player's attribute (as /attribute ... modifier add), replacing the one set before
     *  (0 leaves none); the client copy gets it too, as the attribute sync does. Returns the attribute's value. */
    public double modifyAttribute(String id, double amount) {
        Attribute attribute = ForgeRegistries.ATTRIBUTES.getValue(new ResourceLocation(id));
        if (attribute == null || player.m_21051_(attribute) == null) throw new IllegalArgumentException("the player has no attribute " + id);
        for (LivingEntity p : client ? List.of(player, clientPlayer) : List.<LivingEntity>of(player)) {
            // The fixed modifier id makes each call replace the last, while the game's command
            // refuses a modifier id already present.
            p.m_21051_(attribute).m_22120_(COMMAND_MODIFIER);
            if (amount != 0) p.m_21051_(attribute).m_22118_(new AttributeModifier(COMMAND_MODIFIER, "Command", amount, AttributeModifier.Operation.ADDITION));
        }
        return player.m_21133_(attribute);
    }

    /** Edits one setting (section.key, a TOML value) in the mod's config files, as a player editing the file; Forge's
     *  file watcher then reloads that config. */
    public void setConfig(String setting, String value) {
        int dot = setting.lastIndexOf('.');
        // "a.b.c" looks for key c under [a.b], only in a line starting "c =". Only the first
        // config file holding it is edited.
        String section = "[" + setting.substring(0, dot) + "]", key = setting.substring(dot + 1) + " =";
        try {
            for (ModConfig config : ModLoadingContext.get().getConfigs()) {
                Path file = gameDir.resolve("config").resolve(config.getFileName());
                List<String> lines = new ArrayList<>(Files.readAllLines(file));
                boolean in = false;
                for (int i = 0; i < lines.size(); i++) {
                    String line = lines.get(i).trim();
                    if (line.startsWith("[")) in = line.equals(section);
                    else if (in && line.startsWith(key)) {
                        lines.set(i, "\t" + key + " " + value);
                        Files.write(file, lines);
                        // The config is reloaded at once on this thread, while Forge's watcher
                        // reloads it later on its own.
                        config.load(gameDir.resolve("config"));
                        return;
                    }
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        throw new IllegalArgumentException("no setting " + setting);
    }

    public void die() {
        player.m_21153_(0.0F);
    }

    /** Respawn: a new server player takes over from the old one, as the game's player list does. */
    public void respawn(boolean wasDeath) {
        ServerPlayer old = player;
        level.removeEntity(old);
        player = new ServerPlayer(level, PLAYER_ID, "Player");
        player.setId(old.m_19879_());
        player.m_6034_(0.5, 0.0, 0.5);
        player.m_6853_(true);
        patch = new ServerPlayerPatch(player);
        patch.setPlayerMode(EpicFightCapabilities.getEntityPatch(old, ServerPlayerPatch.class).getPlayerMode());
        level.m_7967_(player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.Clone(player, old, wasDeath));
        MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(player, level));
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(player));
        syncClient();
    }

    public void changeDimension() {
        // Only the event is posted. The player stays in this level, unlike a real dimension
        // change.
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(player));
    }

    public void logOut() {
        if (client) MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut(clientPlayer));
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        level.removeEntity(player);
    }

    public void logIn() {
        // The same player object comes back, while the game makes a new server player on each
        // login.
        level.m_7967_(player);
        MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(player, level));
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    public void stop() {
        MinecraftForge.EVENT_BUS.post(new ServerStoppedEvent());
    }

    public Set<String> keysDown() {
        return keysDown;
    }
}
