/*
 * Stand-in for the MSA/MDID device id service: what the listener is told.
 */
package com.bun.supplier;

public interface IdSupplier {
    boolean isSupported();

    String getOAID();
}
