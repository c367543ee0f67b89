// The client's side of the connection and its frame: entities the server adds reach the client level as their spawn
// packets would (a copy made from the entity's type, kept in step each tick), particles the server sends reach the
// particle engine, and a frame draws each entity through its registered renderer, the players' poses, every live
// particle (weapon trails among them) and the HUD overlays, printing what the vertices written show.
package host;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import org.joml.Quaternionf;

import net.minecraft.client.Camera;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.network.protocol.game.ClientboundLevelParticlesPacket;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.network.NetworkHooks;
import net.minecraftforge.registries.ForgeRegistries;
import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.client.animation.Layer;
import yesman.epicfight.api.client.animation.property.ClientAnimationProperties;
import yesman.epicfight.api.client.animation.property.JointMaskEntry;
import yesman.epicfight.client.particle.TrailParticle;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public final class ClientView {
    private final Host host;
    /** Server entity id -> its client copy, for every entity the tracker has sent. */
    private final Map<Integer, Entity> sent = new HashMap<>();
    private final Map<EntityType<?>, EntityRenderer<Entity>> renderers = new HashMap<>();

    ClientView(Host host) {
        this.host = host;
    }

    /** The server's entity tracker at the end of its tick: a spawn packet for each new entity, position and synched
     *  data for the tracked ones, removal for those gone. Players have their own mirror. */
    void sendEntities() {
        Set<Integer> present = new HashSet<>();
        for (Entity e : host.level.getAllEntities()) {
            if (e instanceof Player) continue;
            present.add(e.m_19879_());
            Entity copy = sent.get(e.m_19879_());
            if (copy == null && (copy = spawn(e.m_5654_())) == null) continue;
            sent.put(e.m_19879_(), copy);
            copy.m_6034_(e.m_20185_(), e.m_20186_(), e.m_20189_());
            copy.m_146922_(e.m_146908_());
            copy.m_146926_(e.m_146909_());
            copy.m_20256_(e.m_20184_());
            // Every synched value is copied each tick, while the game's tracker sends only the
            // changed ones after the spawn.
            copy.m_20088_().assignValues(e.m_20088_().packAll());
        }
        sent.entrySet().removeIf(s -> !present.contains(s.getKey()) && discard(s.getValue()));
    }

    /** The client's handling of a spawn packet: a new entity of the sent type, with the sent id, UUID and place. */
    private Entity spawn(Packet<?> packet) {
        Entity from = packet instanceof NetworkHooks.SpawnEntity s ? s.entity() : packet instanceof ClientboundAddEntityPacket a ? a.entity() : null;
        Entity copy = from == null ? null : from.m_6095_().m_20615_(host.clientLevel);
        if (copy == null) return null;
        copy.setId(from.m_19879_());
        copy.setUUID(from.m_20148_());
        copy.m_6034_(from.m_20185_(), from.m_20186_(), from.m_20189_());
        host.clientLevel.m_7967_(copy);
        MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(copy, host.clientLevel));
        return copy;
    }

    private static boolean discard(Entity copy) {
        if (!copy.m_213877_()) copy.m_146870_();
        return true;
    }

    /** The client's handling of sent particles: one moving by the offsets times the speed when the count is 0, else
     *  that many spread by the offsets (gaussian) with random speeds; each made by the provider of its type. */
    void receiveParticles(ClientboundLevelParticlesPacket p) {
        RandomSource r = host.clientLevel.f_46441_;
        if (p.count() == 0) {
            host.particles.m_107370_(p.options(), p.x(), p.y(), p.z(), p.maxSpeed() * p.xDist(), p.maxSpeed() * p.yDist(), p.maxSpeed() * p.zDist());
            return;
        }
        for (int i = 0; i < p.count(); i++) {
            host.particles.m_107370_(p.options(), p.x() + r.m_188583_() * p.xDist(), p.y() + r.m_188583_() * p.yDist(), p.z() + r.m_188583_() * p.zDist(),
                    r.m_188583_() * p.maxSpeed(), r.m_188583_() * p.maxSpeed(), r.m_188583_() * p.maxSpeed());
        }
    }

    /** The world part of one frame, seen from the world's origin: each client entity with a registered renderer (the
     *  pose starting at its position), the animated entities' poses, then the live particles, like ones counted
     *  together; what each drew is read off the vertices it wrote, per render type. */
    List<String> drawWorld(float partialTick) {
        List<String> lines = new ArrayList<>();
        ClientLevel level = host.clientLevel;
        for (Entity e : level.getAllEntities()) {
            EntityRenderer<Entity> renderer = renderer(e.m_6095_());
            if (renderer != null && !e.m_213877_()) {
                PoseStack pose = new PoseStack();
                pose.m_85837_(e.m_20185_(), e.m_20186_(), e.m_20189_());
                Map<RenderType, Vertices> buffers = new LinkedHashMap<>();
                // 15728880 is full-bright packed light, given to every entity; the game passes the
                // light at the entity's position.
                renderer.m_7392_(e, e.m_146908_(), partialTick, pose, type -> buffers.computeIfAbsent(type, t -> new Vertices()), 15728880);
                buffers.forEach((type, drawn) -> lines.add(ForgeRegistries.ENTITY_TYPES.getKey(e.m_6095_()) + ": " + type + ", " + drawn));
            }
            if (e instanceof LivingEntity living && EpicFightCapabilities.getEntityPatch(living, LivingEntityPatch.class) instanceof LivingEntityPatch<?> patch) {
                drawPose(e == host.clientPlayer ? "player" : String.valueOf(e.m_6095_()), patch, lines);
            }
        }
        Camera camera = new Camera(Vec3.f_82478_, new Quaternionf());
        Map<String, Vertices> particles = new LinkedHashMap<>(); // kind, sheet and colour -> their vertices
        Map<String, int[]> ages = new HashMap<>(); // count, youngest, oldest, lifetime
        for (Particle p : host.particles.particles()) {
            Vertices drawn = new Vertices();
            p.m_5744_(drawn, camera, partialTick);
            if (drawn.vertices.isEmpty()) continue;
            String kind = (p instanceof TrailParticle ? p.toString() : p.getClass().getSimpleName() + " particles") + ": " + p.m_7556_() + ", " + drawn.colour();
            particles.computeIfAbsent(kind, k -> new Vertices()).vertices.addAll(drawn.vertices);
            int[] g = ages.computeIfAbsent(kind, k -> new int[] {0, p.age(), p.age(), p.m_107273_()});
            g[0]++;
            g[1] = Math.min(g[1], p.age());
            g[2] = Math.max(g[2], p.age());
        }
        particles.forEach((kind, drawn) -> {
            int[] g = ages.get(kind);
            // The colour is cut from the printed label but stays in the key, so one kind in two
            // colours prints as two lines that read alike.
            lines.add(g[0] + " " + kind.substring(0, kind.indexOf(", colour")) + ", " + drawn + ", age " + (g[1] == g[2] ? "" : g[1] + "-") + g[2] + "/" + g[3]);
        });
        return lines;
    }

    /** Vertices written to one buffer (position and colour kept), and what they drew: how many, their bounds, their
     *  mean colour. */
    static final class Vertices implements VertexConsumer {
        final List<double[]> vertices = new ArrayList<>();
        private final double[] next = new double[7];

        @Override public VertexConsumer m_5483_(double x, double y, double z) { next[0] = x; next[1] = y; next[2] = z; return this; }
        @Override public VertexConsumer m_6122_(int r, int g, int b, int a) { next[3] = r; next[4] = g; next[5] = b; next[6] = a; return this; }
        @Override public VertexConsumer m_7421_(float u, float v) { return this; }
        @Override public VertexConsumer m_7122_(int u, int v) { return this; }
        @Override public VertexConsumer m_7120_(int u, int v) { return this; }
        @Override public VertexConsumer m_5601_(float x, float y, float z) { return this; }
        @Override public void m_5752_() { vertices.add(next.clone()); }

        String colour() {
            double[] mean = new double[7];
            for (double[] v : vertices) for (int i = 3; i < 7; i++) mean[i] += v[i] / 255.0 / vertices.size();
            return String.format(Locale.ROOT, "colour (%.2f, %.2f, %.2f) alpha %.2f", mean[3], mean[4], mean[5], mean[6]);
        }

        @Override public String toString() {
            double[] min = {Double.MAX_VALUE, Double.MAX_VALUE, Double.MAX_VALUE}, max = {-Double.MAX_VALUE, -Double.MAX_VALUE, -Double.MAX_VALUE};
            for (double[] v : vertices) for (int i = 0; i < 3; i++) { min[i] = Math.min(min[i], v[i]); max[i] = Math.max(max[i], v[i]); }
            return String.format(Locale.ROOT, "%d vertices, bounds (%.2f, %.2f, %.2f) to (%.2f, %.2f, %.2f), %s", vertices.size(),
                    min[0], min[1], min[2], max[0], max[1], max[2], colour());
        }
    }

    /** The HUD part of one frame: every registered overlay draws on a 1280x720 window at GUI scale 3 (427x240). */
    List<String> drawHud(float partialTick) {
        List<String> lines = new ArrayList<>();
        host.overlays.forEach((id, overlay) -> {
            // The size is fixed here, while the game sizes overlays from the current window and
            // GUI scale.
            GuiGraphics graphics = new GuiGraphics();
            ((IGuiOverlay) overlay).render(new ForgeGui(), graphics, partialTick, 427, 240);
            for (String drawn : graphics.getDrawn()) lines.add("hud " + id + ": " + drawn);
        });
        return lines;
    }

    @SuppressWarnings("unchecked")
    private EntityRenderer<Entity> renderer(EntityType<?> type) {
        Object provider = host.renderers.get(type);
        if (provider == null) return null;
        return renderers.computeIfAbsent(type, t -> ((EntityRendererProvider<Entity>) provider).m_174009_(new EntityRendererProvider.Context()));
    }

    /** Epic Fight's client animator: the clip on its layer (a composite layer keeps its priority and joint mask). */
    private static void drawPose(String who, LivingEntityPatch<?> patch, List<String> lines) {
        AnimationPlayer player = patch.getAnimator().getMainPlayer();
        if (player == null || player.isEnd() || player.getAnimation() == null) return;
        StaticAnimation clip = player.getAnimation().get();
        String layer = clip.getProperty(ClientAnimationProperties.LAYER_TYPE).orElse(Layer.LayerType.BASE_LAYER) == Layer.LayerType.COMPOSITE_LAYER
                ? " on the " + clip.getProperty(ClientAnimationProperties.PRIORITY).orElse(Layer.Priority.LOWEST) + " composite layer masked to "
                        + clip.getProperty(ClientAnimationProperties.JOINT_MASK).map(JointMaskEntry::getDefaultMask).orElse(null)
                : " on the base layer";
        lines.add(String.format(Locale.ROOT, "%s pose %s at %.2fs%s", who, player.getAnimation(), player.getElapsedTime(), layer));
    }

    /** The held item's model properties, as its model's overrides read them on the client. */
    String modelProperties() {
        ItemStack stack = host.clientPlayer.m_21205_();
        List<String> values = new ArrayList<>();
        ItemProperties.of(stack.m_41720_()).forEach((name, property) -> values.add(String.format(Locale.ROOT, "%s %.1f", name,
                property.call(stack, host.clientLevel, host.clientPlayer, host.clientPlayer.m_19879_()))));
        values.sort(null);
        return Main.describe(stack) + (values.isEmpty() ? ": no model properties" : ": " + String.join(", ", values));
    }
}
