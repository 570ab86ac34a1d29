/*
 * Annotation read at runtime on methods that take network-change notices.
 */
package fusion.mj.communal.net.check;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a public method NetWorkManager calls with the NetType it posts; netType chooses which.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface NetSubscribe {
    /**
     * When left out, netType is AUTO, the value that asks for every kind.
     */
    NetType netType() default NetType.AUTO;
}
