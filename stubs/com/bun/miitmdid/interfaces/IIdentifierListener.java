/* STAND-IN for the device's OAID service (MSA): the listener that receives the ids. */
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
