// Stand-in for Epic Fight's AttackResult: how an attack on an entity resolves.
package yesman.epicfight.api.utils;

public class AttackResult {
    public enum ResultType {
        SUCCESS(true), MISSED(false), BLOCKED(false);

        private final boolean dealtDamage;

        ResultType(boolean dealtDamage) {
            this.dealtDamage = dealtDamage;
        }

        public boolean dealtDamage() { return this.dealtDamage; }
    }
}
