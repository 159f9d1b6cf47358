package com.bun.miitmdid.interfaces;

/**
 * Stand-in for the MSA device identifier SDK (OAID): the listener InitSdk answers through.
 */
public interface IIdentifierListener {
	void OnSupport(boolean isSupport, IdSupplier supplier);
}
