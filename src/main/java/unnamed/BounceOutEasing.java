package unnamed;

public class BounceOutEasing extends com.daimajia.easing.BaseEasingMethod {
    public BounceOutEasing(float duration) {
        super(duration);
    }

    @Override
    public Float calculate(float t, float b, float c, float d) {
        // Time is normalised to 0..1 and fed through four parabolas. At t=1 the last gives
        // 0.984375+0.015625=1, so the result ends at b+c.
        t /= d;
        return t < 0.36363637f ? Float.valueOf((c * (7.5625f * t * t)) + b) : t < 0.72727275f ? Float.valueOf((c * ((7.5625f * (t - 0.54545456f) * (t - 0.54545456f)) + 0.75f)) + b) : t < 0.9090909090909091d ? Float.valueOf((c * ((7.5625f * (t - 0.8181818f) * (t - 0.8181818f)) + 0.9375f)) + b) : Float.valueOf((c * ((7.5625f * (t - 0.95454544f) * (t - 0.95454544f)) + 0.984375f)) + b);
    }
}
