// Stand-in for Epic Fight's ValueModifier: adds to, multiplies or sets a value (e.g. attack damage).
package yesman.epicfight.api.utils.math;

public record ValueModifier(float adder, float multiplier, float setter) {
    public static ValueModifier multiplier(float value) {
        return new ValueModifier(0.0F, value, Float.NaN);
    }

    public float getTotalValue(float base) {
        return Float.isNaN(this.setter) ? (base + this.adder) * this.multiplier : this.setter;
    }
}
