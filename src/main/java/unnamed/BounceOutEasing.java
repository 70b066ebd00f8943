package unnamed;

public class BounceOutEasing extends com.daimajia.easing.BaseEasingMethod {
    public BounceOutEasing(float duration) {
        super(duration);
    }

    @Override
    public Float calculate(float f, float f2, float f3, float f4) {
        // Time is normalised to 0..1 and fed through four parabolas. At f=1 the last gives
        // 0.984375+0.015625=1, so the result ends at f2+f3.
        f /= f4;
        return f < 0.36363637f ? Float.valueOf((f3 * (7.5625f * f * f)) + f2) : f < 0.72727275f ? Float.valueOf((f3 * ((7.5625f * (f - 0.54545456f) * (f - 0.54545456f)) + 0.75f)) + f2) : f < 0.9090909090909091d ? Float.valueOf((f3 * ((7.5625f * (f - 0.8181818f) * (f - 0.8181818f)) + 0.9375f)) + f2) : Float.valueOf((f3 * ((7.5625f * (f - 0.95454544f) * (f - 0.95454544f)) + 0.984375f)) + f2);
    }
}
