/*
 * Declares an identifier supplier: three ways to start it with a listener, one plain start,
 * getters for its ids and state flags, and shutDown.
 */
package com.pritaro;

/**
 * The ids OaidUtil hands its listeners, with the start and stop calls of a supplier.
 */
public interface IdSupplier {
    void doStart();

    void doStartInThreadPool(IIdentifierListenerOne iIdentifierListenerOne);

    void doStartSync(IIdentifierListenerOne iIdentifierListenerOne);

    String getAAID();

    String getOAID();

    String getVAID();

    String getVivoAppID();

    boolean isLimited();

    boolean isSupported();

    boolean isSync();

    void shutDown();

    void startAction(IIdentifierListenerOne iIdentifierListenerOne);
}
