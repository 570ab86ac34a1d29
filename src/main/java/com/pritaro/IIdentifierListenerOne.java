/*
 * Listener handed an IdSupplier, with no support flag.
 */
package com.pritaro;

public interface IIdentifierListenerOne {
    void onSupport(IdSupplier idSupplier);
}
