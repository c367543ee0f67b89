// Stand-in for Epic Fight's TimePairList: a list of [begin, end) time windows.
package yesman.epicfight.api.utils;

public class TimePairList {
    private final float[] times;

    private TimePairList(float[] times) {
        this.times = times;
    }

    public static TimePairList create(float... times) {
        return new TimePairList(times.clone());
    }

    public boolean isTimeInPairs(float time) {
        // An odd count leaves the last time unused here, while Epic Fight's own TimePairList
        // throws on an odd count.
        for (int i = 0; i + 1 < this.times.length; i += 2) {
            if (time >= this.times[i] && time < this.times[i + 1]) return true;
        }
        return false;
    }
}
