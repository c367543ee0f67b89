// Stand-in for Iron's Spellbooks' ClientMagicData: the local player's mana as last synced by the server.
package io.redspace.ironsspellbooks.player;

public class ClientMagicData {
    private static float playerMana;

    public static float getPlayerMana() { return playerMana; }
    public static void setPlayerMana(float mana) { playerMana = mana; }
}
