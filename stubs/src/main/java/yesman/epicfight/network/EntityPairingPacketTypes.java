// Stand-in for Epic Fight's EntityPairingPacketTypes: the built-in entity-paired client effects.
package yesman.epicfight.network;

public enum EntityPairingPacketTypes implements EntityPairingPacketType {
    FLASH_WHITE;

    public int universalOrdinal() { return this.ordinal(); }
}
