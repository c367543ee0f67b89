// Stand-in for Epic Fight's EntityPairingPacketType: a kind of entity-paired client effect.
package yesman.epicfight.network;

public interface EntityPairingPacketType {
    int universalOrdinal();
}
