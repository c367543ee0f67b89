/*
 * Wraps one booted host and a Main that prints into an in-memory buffer, so a test sends command
 * lines and gets back the text they produced. Boot output is discarded, and each run call clears
 * the buffer after reading it, so the outputs of separate calls never overlap.
 */
package com.bk.arts;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Path;

import host.Host;
import host.Main;

/** One boot per test class, driven by typed actions; each call returns what the game printed. */
public final class Play {
    public final Host host;
    private final Main main;
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();

    public Play(Path dir, String... mods) {
        host = Host.boot(true, dir, mods);
        main = new Main(host, new PrintStream(printed, true));
        // Flush before resetting, so anything the boot queued is printed now and dropped with the
        // rest.
        main.flush();
        printed.reset();
    }

    public String run(String... lines) {
        for (String line : lines) {
            // Each line is split on single spaces into the command words Main takes.
            main.run(line.split(" "));
            main.flush();
        }
        String out = printed.toString();
        printed.reset();
        return out;
    }

    public static double constant(Class<?> owner, String name) throws ReflectiveOperationException {
        // Reads a static field even if private; getDouble widens int and long fields, so callers
        // cast back.
        var field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field.getDouble(null);
    }
}
