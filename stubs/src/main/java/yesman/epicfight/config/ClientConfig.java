// Stand-in for Epic Fight's ClientConfig: where the stamina bar is drawn (offset from the bottom-right corner).
package yesman.epicfight.config;

import yesman.epicfight.api.utils.math.Vec2i;

public class ClientConfig {
    public static int staminaBarX = 120;
    public static int staminaBarY = 10;

    public static Vec2i getStaminaPosition(int width, int height) {
        return new Vec2i(width - staminaBarX, height - staminaBarY);
    }
}
