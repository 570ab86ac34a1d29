/*
 * Message passed from post to subscriber methods; key picks the matching subscribers, obj is the
 * payload handed over unchanged.
 */
package fusion.mj.communal.eventsend;

public final class Event {
    //对应参数类型
    public final Object obj;
    //事件链
    public Event next;

    public final String key;

    public Event(Object obj, Event next, String key) {
        this.obj = obj;
        this.next = next;
        this.key = key;
    }


    public Event(Object obj, String key) {
        this(obj, null,key);
    }
}
