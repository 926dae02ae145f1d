/* STAND-IN for the device's OAID service (MSA): the supplier of the device's ids. */
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    String getOAID();
}
