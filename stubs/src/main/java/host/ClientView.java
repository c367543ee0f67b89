// The client's side of the connection and its frame: entities the server adds reach the client level as their spawn
// packets would (a copy made from the entity's type, kept in step each tick), particles the server sends reach the
// particle engine, and a frame draws each entity through its registered renderer, the players' poses and weapon
// trails, every live particle and the HUD overlays, as printable lines.
package host;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.bk.arts.client.TrailOverrides;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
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
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.network.NetworkHooks;
import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.client.animation.Layer;
import yesman.epicfight.api.client.animation.property.ClientAnimationProperties;
import yesman.epicfight.api.client.animation.property.JointMaskEntry;
import yesman.epicfight.api.client.animation.property.TrailInfo;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public final class ClientView {
    private static final Pattern PARTICLE = Pattern.compile("(\\S+) at \\(.*?\\) (.*) age (\\d+)/(\\d+)");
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

    /** The world part of one frame: each client entity with a registered renderer (the pose starting at its position),
     *  the animated entities' poses and trails, then the live particles, like ones counted together. */
    List<String> drawWorld(float partialTick) {
        List<String> lines = new ArrayList<>();
        ClientLevel level = host.clientLevel;
        for (Entity e : level.getAllEntities()) {
            EntityRenderer<Entity> renderer = renderer(e.m_6095_());
            if (renderer != null && !e.m_213877_()) {
                PoseStack pose = new PoseStack();
                pose.m_85837_(e.m_20185_(), e.m_20186_(), e.m_20189_());
                renderer.m_7392_(e, e.m_146908_(), partialTick, pose, lines::add, 15728880);
            }
            if (e instanceof LivingEntity living && EpicFightCapabilities.getEntityPatch(living, LivingEntityPatch.class) instanceof LivingEntityPatch<?> patch) {
                drawPose(e == host.clientPlayer ? "player" : String.valueOf(e.m_6095_()), patch, lines);
            }
        }
        Map<String, int[]> particles = new LinkedHashMap<>(); // kind and colour -> count, youngest, oldest, lifetime
        for (Particle p : host.particles.particles()) {
            Matcher m = PARTICLE.matcher(p.toString());
            if (!m.matches()) continue;
            int age = Integer.parseInt(m.group(3));
            int[] g = particles.computeIfAbsent(m.group(1) + " particles " + m.group(2), k -> new int[] {0, age, age, Integer.parseInt(m.group(4))});
            g[0]++;
            g[1] = Math.min(g[1], age);
            g[2] = Math.max(g[2], age);
        }
        particles.forEach((what, g) -> lines.add(g[0] + " " + what + ", age " + (g[1] == g[2] ? "" : g[1] + "-") + g[2] + "/" + g[3]));
        return lines;
    }

    /** The HUD part of one frame: every registered overlay draws on a 1280x720 window at GUI scale 3 (427x240). */
    List<String> drawHud(float partialTick) {
        List<String> lines = new ArrayList<>();
        host.overlays.forEach((id, overlay) -> {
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

    /** Epic Fight's client animator: the clip on its layer (a composite layer keeps its priority and joint mask), the
     *  trail tint a mod answers for the patch, and each weapon trail of the clip whose time window is open. */
    private static void drawPose(String who, LivingEntityPatch<?> patch, List<String> lines) {
        AnimationPlayer player = patch.getAnimator().getMainPlayer();
        if (player == null || player.isEnd() || player.getAnimation() == null) return;
        StaticAnimation clip = player.getAnimation().get();
        float t = player.getElapsedTime();
        String layer = clip.getProperty(ClientAnimationProperties.LAYER_TYPE).orElse(Layer.LayerType.BASE_LAYER) == Layer.LayerType.COMPOSITE_LAYER
                ? " on the " + clip.getProperty(ClientAnimationProperties.PRIORITY).orElse(Layer.Priority.LOWEST) + " composite layer masked to "
                        + clip.getProperty(ClientAnimationProperties.JOINT_MASK).map(JointMaskEntry::getDefaultMask).orElse(null)
                : " on the base layer";
        float[] tint = TrailOverrides.colorFor(patch);
        lines.add(String.format(Locale.ROOT, "%s pose %s at %.2fs%s%s", who, player.getAnimation(), t, layer,
                tint == null ? "" : String.format(Locale.ROOT, ", trail tint (%.2f, %.2f, %.2f)", tint[0], tint[1], tint[2])));
        for (TrailInfo trail : clip.getProperty(ClientAnimationProperties.TRAIL_EFFECT).orElse(List.of())) {
            if (t < trail.startTime() || t > trail.endTime()) continue;
            lines.add(String.format(Locale.ROOT, "%s trail on %s (%s) %.2f-%.2fs colour (%.2f, %.2f, %.2f) lifetime %d", who, trail.joint(),
                    trail.hand(), trail.startTime(), trail.endTime(), trail.r(), trail.g(), trail.b(), trail.lifetime()));
        }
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
