/*
 * Mutable holder that NetWorkUtils fills with either a result or an exception.
 */
package fusion.mj.communal.net.http;

/**
 * 引用类型，用于带回请求的结果或异常
 */
public class ReferenceType<T> {
    public T         value;
    public Exception exception;

    public ReferenceType(T value) {
        this.value = value;
    }
}
