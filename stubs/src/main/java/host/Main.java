// The start: boots the host (installed mods and side from the arguments) and plays the typed actions read from
// standard input, one a line, printing what the game shows after each.
package host;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import com.bk.arts.art.StanceTracker;
import com.bk.arts.client.ClientManaData;
import com.bk.arts.mana.ManaPools;
import com.bk.arts.scroll.ArtStamp;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraftforge.network.simple.SimpleChannel;
import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.api.animation.Animator;
import yesman.epicfight.network.EpicFightNetworkManager;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

public final class Main {
    private final Host host;
    private final PrintStream out;
    private final List<Mob> mobs = new ArrayList<>();

    public Main(Host host, PrintStream out) {
        this.host = host;
        this.out = out;
    }

    /** Arguments: "server" for a dedicated server (default: client), "dir=<game folder>", and optional mod ids. */
    public static void main(String[] args) throws Exception {
        boolean client = true;
        Path dir = Path.of("run");
        List<String> mods = new ArrayList<>();
        for (String arg : args) {
            if (arg.equals("server")) client = false;
            else if (arg.startsWith("dir=")) dir = Path.of(arg.substring(4));
            else mods.add(arg);
        }
        Main main = new Main(Host.boot(client, dir, mods.toArray(String[]::new)), System.out);
        main.out.println("booted: " + String.join(", ", main.host.mods) + (client ? " (client)" : " (dedicated server)"));
        main.flush();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            if (line.isBlank() || line.startsWith("#")) continue;
            main.out.println("> " + line);
            try {
                main.run(line.trim().split("\\s+"));
            } catch (RuntimeException e) {
                main.out.println("error: " + e.getMessage());
            }
            main.flush();
        }
        main.host.stop();
    }

    /** One typed action. */
    public void run(String... a) {
        switch (a[0]) {
            case "tick" -> host.tick(a.length > 1 ? Integer.parseInt(a[1]) : 1);
            case "hold" -> host.hold(host.stack(a[1], arg(a, 2)));
            case "offhand" -> host.offhand(host.stack(a[1], arg(a, 2)));
            case "give" -> host.player.m_150109_().m_36054_(host.stack(a[1], arg(a, 2)));
            case "slot" -> host.select(Integer.parseInt(a[1]));
            case "weapon" -> host.weapon(a[1], a[2], a.length > 3 ? Double.parseDouble(a[3]) : 5.0);
            case "press" -> host.press(a[1]);
            case "release" -> host.release(a[1]);
            case "click" -> { host.press(a[1]); host.tick(); host.release(a[1]); }
            case "innate" -> out.println(host.innateKey() ? "innate skill cast" : "innate skill refused");
            case "dodge" -> out.println(host.patch.dodge(a.length > 1 ? Integer.parseInt(a[1]) : 0) ? "dodged" : "dodge refused");
            case "screen" -> Minecraft.m_91087_().f_91080_ = on(a) ? new Screen(Component.m_237113_("Inventory")) : null;
            case "mob" -> {
                Mob mob = host.spawnMob(Double.parseDouble(a[1]), a.length > 2 ? Float.parseFloat(a[2]) : 20.0F);
                mobs.add(mob);
                out.println("mob " + mobs.size() + " at " + a[1] + " blocks ahead");
            }
            case "hit" -> out.println(host.mobHits(mobs.get(Integer.parseInt(a[1]) - 1), Float.parseFloat(a[2])) ? "hit taken" : "hit missed");
            case "ground" -> host.air(false);
            case "air" -> host.air(true);
            case "sneak" -> host.player.m_20260_(on(a));
            case "sprint" -> host.sprint(on(a));
            case "creative" -> host.player.setGameMode(on(a) ? GameType.CREATIVE : GameType.SURVIVAL);
            case "spectator" -> host.player.setGameMode(on(a) ? GameType.SPECTATOR : GameType.SURVIVAL);
            case "mode" -> host.patch.setPlayerMode(a[1].equalsIgnoreCase("vanilla") ? PlayerPatch.PlayerMode.VANILLA : PlayerPatch.PlayerMode.EPICFIGHT);
            case "die" -> host.die();
            case "respawn" -> host.respawn(true);
            case "dimension" -> host.changeDimension();
            case "logout" -> host.logOut();
            case "login" -> host.logIn();
            case "status" -> status();
            case "render" -> render();
            case "model" -> out.println(host.client ? host.view.modelProperties() : "no client (dedicated server)");
            case "cast" -> out.println(OtherMods.cast(host, a[1]));
            case "scroll" -> host.hold(host.tabScroll(a[1]));
            case "smithwith" -> out.println("took: " + describe(host.smithWith(host.stack(a[1], null))));
            default -> throw new IllegalArgumentException("unknown action '" + a[0] + "' (see README)");
        }
    }

    /** One client frame: what it draws, a line each. */
    private void render() {
        List<String> frame = host.renderFrame();
        if (frame.isEmpty()) out.println("frame: nothing drawn");
        for (String line : frame) out.println("  draw: " + line);
    }

    private static String arg(String[] a, int i) {
        return a.length > i ? a[i] : null;
    }

    private static boolean on(String[] a) {
        return a.length < 2 || a[1].equals("on");
    }

    /** Prints what happened since the last action: clips started, packets, level sounds and particles, messages. */
    public void flush() {
        print("clip", Animator.LOG);
        print("packet", SimpleChannel.DELIVERED);
        print("packet", EpicFightNetworkManager.LOG);
        print("level", host.level.getLog());
        List<String> messages = new ArrayList<>();
        for (Component m : host.player.messages) messages.add(m.getString());
        host.player.messages.clear();
        print("message", messages);
    }

    private void print(String kind, List<String> lines) {
        for (String line : lines) out.println("  " + kind + ": " + line);
        lines.clear();
    }

    /** The player's state as the game shows it, then the mobs. */
    public void status() {
        var p = host.player;
        out.printf(Locale.ROOT, "tick %d, health %.1f/%.1f, mana %s, stamina %.1f/%.1f, %s, %s%s, speed %.3f%s%n", host.level.m_46467_(),
                p.m_21223_(), p.m_21233_(), mana(), host.patch.getStamina(), host.patch.getMaxStamina(),
                host.patch.getPlayerMode(), p.m_20096_() ? "on ground" : "airborne", StanceTracker.isInStance(p) ? ", in stance" : "",
                p.m_21133_(Attributes.f_22279_), p.m_20142_() || host.client && host.clientPlayer.m_20142_() ? ", sprinting" : "");
        out.println("held: " + describe(p.m_21205_()) + (p.getOffhandItem().m_41619_() ? "" : ", off hand: " + describe(p.getOffhandItem())));
        AnimationPlayer clip = host.patch.getAnimator().getMainPlayer();
        if (clip != null && clip.getAnimation() != null) {
            out.printf(Locale.ROOT, "clip: %s at %.2fs%s%n", clip.getAnimation(), clip.getElapsedTime(), OtherMods.clipPoise(host, clip.getAnimation().registryName()));
        }
        for (int i = 0; i < mobs.size(); i++) {
            LivingEntity mob = mobs.get(i);
            out.printf(Locale.ROOT, "mob %d: %.1f blocks away, health %.1f/%.1f%s%n", i + 1, mob.m_20182_().m_82546_(p.m_20182_()).m_82553_(),
                    mob.m_21223_(), mob.m_21233_(), (mob.m_6084_() ? "" : " (dead)") + OtherMods.poise(host, mob));
        }
    }

    private String mana() {
        String server = String.format(Locale.ROOT, "%.1f/%.1f", ManaPools.mana(host.player), ManaPools.maxMana(host.player));
        return host.client ? server + " (client shows " + String.format(Locale.ROOT, "%.1f", ClientManaData.display()) + ")" : server;
    }

    static String describe(ItemStack stack) {
        if (stack.m_41619_()) return "nothing";
        String art = ArtStamp.get(stack);
        return stack.m_41786_().getString() + " (" + stack.m_41720_() + (art == null ? "" : ", art " + art) + OtherMods.spells(stack) + ")";
    }
}
