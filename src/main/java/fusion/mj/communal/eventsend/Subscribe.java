/*
 * Kept at runtime, so reflection can read it from methods.
 */
package fusion.mj.communal.eventsend;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a public subscriber method for EventSend: it gets the events posted with its key, on the
 * thread its threadMode names.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Subscribe {
    /**
     * Without a threadMode, the subscriber runs on the posting thread.
     */
    ThreadMode threadMode() default ThreadMode.POSTING;

    /**
     * There is no default, so every use must name a key.
     */
    String key();
}
