package unnamed;

import android.os.SystemClock;
import android.view.View;

import org.aspectj.lang.ProceedingJoinPoint;

import java.util.WeakHashMap;

/**
 * Around advice for woven onClick methods: a second click on the same view within
 * MIN_INTERVAL_MS is dropped, any other click proceeds to the handler.
 */
public class ClickAspect {
    static final long MIN_INTERVAL_MS = 500;
    private static final ClickAspect INSTANCE = new ClickAspect();
    private final WeakHashMap<Object, Long> lastClicks = new WeakHashMap<>();

    public static ClickAspect aspectOf() {
        return INSTANCE;
    }

    public Object aroundClick(ProceedingJoinPoint joinPoint) {
        Object[] args = joinPoint.getArgs();
        Object key = args.length > 0 && args[0] instanceof View ? args[0] : joinPoint.getStaticPart();
        long now = SystemClock.uptimeMillis();
        Long last = lastClicks.get(key);
        if (last != null && now - last < MIN_INTERVAL_MS) {
            return null;
        }
        lastClicks.put(key, now);
        try {
            return joinPoint.proceed();
        } catch (Throwable e) {
            throw e instanceof RuntimeException ? (RuntimeException) e : new RuntimeException(e);
        }
    }
}
