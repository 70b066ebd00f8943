package unnamed;

import android.os.SystemClock;
import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;

import java.lang.reflect.Method;
import java.util.WeakHashMap;

/**
 * Around advice for woven onClick methods: a second click on the same view within
 * MIN_INTERVAL_MS is dropped, any other click proceeds to the handler.
 */
public class ClickAspect {
    static final long MIN_INTERVAL_MS = 500;
    private static final ClickAspect INSTANCE = new ClickAspect();
    private final WeakHashMap<Object, Long> lastClicks = new WeakHashMap<>();
    private final WeakHashMap<Object, JoinPoint.StaticPart> staticParts = new WeakHashMap<>();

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

    /**
     * A listener method that no weaving reaches, such as an adapter's item click: when it is marked
     * {@link SingleClick}, handler runs only if aroundClick proceeds its join point; otherwise at once.
     */
    public void aroundMarked(Object target, Method method, Object[] args, Runnable handler) {
        if (!method.isAnnotationPresent(SingleClick.class)) {
            handler.run();
            return;
        }
        // One join point per listener, so that its clicks share aroundClick's key.
        JoinPoint.StaticPart part = staticParts.computeIfAbsent(target, t -> {
            Class<?> type = method.getDeclaringClass();
            Factory factory = new Factory(type.getName(), type);
            return factory.makeSJP(JoinPoint.METHOD_EXECUTION, factory.makeMethodSig(method.getModifiers(), method.getName(),
                    type, method.getParameterTypes(), new String[args.length], method.getExceptionTypes(), method.getReturnType()), 0);
        });
        aroundClick(new AroundClosure(new Object[]{Factory.makeJP(part, target, target, args)}) {
            @Override
            public Object run(Object[] state) {
                handler.run();
                return null;
            }
        }.linkClosureAndJoinPoint(69648));
    }
}
