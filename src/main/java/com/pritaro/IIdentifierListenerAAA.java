/*
 * Listener told whether identifiers are supported, together with the supplier that gives them.
 */
package com.pritaro;

public interface IIdentifierListenerAAA {
    void OnSupport(boolean supported, IdSupplier idSupplier);
}
