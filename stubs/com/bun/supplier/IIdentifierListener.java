/*
 * Stand-in for the MSA/MDID device id service: the listener its callers hand in.
 */
package com.bun.supplier;

public interface IIdentifierListener {
    void OnSupport(boolean isSupported, IdSupplier supplier);
}
