package unnamed;

import org.aspectj.runtime.internal.AroundClosure;

/**
 * A click closure for ClickAspect: running it calls proceed, which each invoker implements with
 * the state captured at construction.
 */
public abstract class AjcClosure extends AroundClosure {
    public AjcClosure(Object[] state) {
        super(state);
    }

    public abstract Object proceed(Object[] state);

    @Override
    public Object run(Object[] args) throws Throwable {
        return proceed(args);
    }
}
