package com.bun.miitmdid.interfaces;

/**
 * Stand-in for the MSA device identifier SDK (OAID): the supplier of the device's identifiers.
 */
public interface IdSupplier {
	String getOAID();

	String getVAID();

	String getAAID();
}
