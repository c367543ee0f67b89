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
import com.bk.arts.art.StompTracker;
import com.bk.arts.client.ClientManaData;
import com.bk.arts.mana.ManaPools;
import com.bk.arts.scroll.ArtStamp;

import net.minecraft.client.KeyMapping;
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
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.skill.SkillSlots;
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
            case "weapon" -> host.weapon(a[1], a[2], a.length > 3 ? Double.parseDouble(a[3]) : 5.0, a.length > 4 ? Double.parseDouble(a[4]) : 4.0);
            case "press" -> host.press(a[1]);
            case "release" -> host.release(a[1]);
            case "click" -> { host.press(a[1]); host.tick(); host.release(a[1]); }
            case "innate" -> out.println(host.client && !host.clientAllows(SkillSlots.WEAPON_INNATE) ? "innate skill refused by the client"
                    : host.innateKey() ? "innate skill cast" : "innate skill refused");
            case "dodge" -> out.println(host.patch.dodge(a.length > 1 ? Integer.parseInt(a[1]) : 0) ? "dodged" : "dodge refused");
            case "screen" -> {
                if (on(a)) KeyMapping.releaseAll();
                Minecraft.m_91087_().f_91080_ = on(a) ? new Screen(Component.m_237113_("Inventory")) : null;
            }
            case "mob" -> {
                Mob mob = host.spawnMob(Double.parseDouble(a[1]), a.length > 2 ? Float.parseFloat(a[2]) : 20.0F);
                mobs.add(mob);
                out.println("mob " + mobs.size() + " at " + a[1] + " blocks ahead");
            }
            case "hit" -> out.println(host.mobHits(mobs.get(Integer.parseInt(a[1]) - 1), Float.parseFloat(a[2])) ? "hit taken" : "hit missed");
            case "look" -> { host.player.m_146922_(Float.parseFloat(a[1])); host.player.m_146926_(Float.parseFloat(a[2])); }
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
            case "mana" -> { if (a.length > 1) host.mana(Float.parseFloat(a[1])); out.println("mana " + mana()); }
            case "render" -> render();
            case "hud" -> Minecraft.m_91087_().f_91066_.f_92062_ = !on(a);
            case "attribute" -> out.printf(Locale.ROOT, "%s %.1f%n", a[1], host.modifyAttribute(a[1], Double.parseDouble(a[2])));
            case "config" -> host.setConfig(a[1], String.join(" ", List.of(a).subList(2, a.length)));
            case "model" -> out.println(host.client ? host.view.modelProperties() : "no client (dedicated server)");
            case "cast" -> out.println(OtherMods.cast(host, a[1], a.length > 2 && a[2].equals("scroll")));
            case "scroll" -> host.hold(host.tabScroll(a[1]));
            case "smithwith" -> out.println("took: " + describe(host.smithWith(host.stack(a[1], null))));
            case "tooltip" -> host.tooltip().forEach(line -> out.println("tooltip: " + line));
            case "inventory" -> inventory();
            case "smith" -> smith(a);
            case "craft" -> craft(a);
            case "reload" -> host.reload().forEach(out::println);
            case "chest" -> chests(a[1], a.length > 2 ? Integer.parseInt(a[2]) : 1);
            case "tab" -> { List<ItemStack> tab = host.tab(); for (int i = 0; i < tab.size(); i++) out.println("tab " + (i + 1) + ": " + describe(tab.get(i))); }
            default -> throw new IllegalArgumentException("unknown action '" + a[0] + "' (see README)");
        }
    }

    /** The experience bar and the inventory's stacks, a line each. */
    private void inventory() {
        var p = host.player;
        out.println("xp: level " + p.experienceLevel + ", " + p.totalExperience + " points");
        for (int i = 0; i < p.m_150109_().m_6643_(); i++) if (!p.m_150109_().m_8020_(i).m_41619_()) out.println("slot " + i + ": " + describe(p.m_150109_().m_8020_(i)));
    }

    /** {@code smith <1-3> <item> [art]} puts a stack in an input slot ({@code empty} clears it); {@code smith take}
     *  takes the result into the main hand. Then the table as it shows. */
    private void smith(String[] a) {
        var slots = host.table().f_38839_;
        if (a[1].equals("take")) out.println("took: " + describe(host.smithTake()));
        else slots.get(Integer.parseInt(a[1]) - 1).m_5852_(a[2].equals("empty") ? ItemStack.f_41583_ : host.stack(a[2], arg(a, 3)));
        for (int i = 0; i < 3; i++) out.println("table " + (i + 1) + ": " + describe(slots.get(i).m_7993_()));
        out.println("result: " + describe(slots.get(3).m_7993_()));
    }

    /** {@code craft <item>[=art] ...}: up to nine stacks into the crafting grid, row by row ({@code -} leaves a slot empty). */
    private void craft(String[] a) {
        List<ItemStack> grid = new ArrayList<>();
        for (int i = 1; i < a.length; i++) {
            String[] item = a[i].split("=", 2);
            grid.add(item[0].equals("-") ? ItemStack.f_41583_ : host.stack(item[0], arg(item, 1)));
        }
        List<ItemStack> made = host.craft(grid);
        out.println("result: " + describe(made.get(0)));
        if (made.size() > 1) out.println("recipe book (client): " + describe(made.get(1)));
    }

    /** Opens chests of a loot table; what they held, counted by kind. */
    private void chests(String table, int count) {
        java.util.Map<String, Integer> loot = new java.util.TreeMap<>();
        for (ItemStack stack : host.openChests(table, count)) loot.merge(describe(stack), 1, Integer::sum);
        out.println(count + " chests of " + table + ": " + loot.values().stream().mapToInt(Integer::intValue).sum() + " stacks");
        loot.forEach((item, n) -> out.println("  loot: " + n + " x " + item));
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
        out.printf(Locale.ROOT, "tick %d, health %.1f/%.1f, mana %s, stamina %.1f/%.1f, %s, %s%s%s, speed %.3f%s%n", host.level.m_46467_(),
                p.m_21223_(), p.m_21233_(), mana(), host.patch.getStamina(), host.patch.getMaxStamina(),
                host.patch.getPlayerMode(), p.m_20096_() ? "on ground" : "airborne", StanceTracker.isInStance(p) ? ", in stance" : "",
                StompTracker.canFollowUp(p) ? ", stomp follow-up open" : "",
                p.m_21133_(Attributes.f_22279_), p.m_20142_() || host.client && host.clientPlayer.m_20142_() ? ", sprinting" : "");
        out.println("held: " + describe(p.m_21205_()) + (p.getOffhandItem().m_41619_() ? "" : ", off hand: " + describe(p.getOffhandItem())));
        for (var e : p.m_21220_()) out.printf(Locale.ROOT, "effect: %s level %d, %d ticks left%n", net.minecraftforge.registries.ForgeRegistries.MOB_EFFECTS.getKey(e.m_19544_()), e.m_19564_() + 1, e.m_19557_());
        SkillContainer innate = host.patch.getSkill(SkillSlots.WEAPON_INNATE);
        if (innate != null && innate.getSkill() != null) out.println("innate skill: " + innate.getSkill() + ", charges " + innate.getStack() + "/" + innate.getMaxStack());
        AnimationPlayer clip = host.patch.getAnimator().getMainPlayer();
        if (clip != null && clip.getAnimation() != null) {
            out.printf(Locale.ROOT, "clip: %s at %.2fs, speed x%.2f%s%n", clip.getAnimation(), clip.getElapsedTime(), clip.getPlaySpeed(), OtherMods.clipPoise(host, clip.getAnimation().registryName()));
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
