/*
 * Enumerates release statuses, each pairing a fixed numeric code with a display name.
 */
package com.bravaza.jthinksearch.client.schema;

public enum ReleaseStatus {
	OFFICIAL(1,"Official"),
	PROMO(2,"Promotion"),
	BOOTLEG(3,"Bootleg"),
	PESEUDO_RELEASE(4,"Pseudo-release");

	private ReleaseStatus(int type, String name) {
		this.type = type;
		this.name = name;
	}
	private int type;
	private String name;
	/**
	 * Returns the numeric code as text, so BOOTLEG yields "3".
	 */
	public String getType() {
		return String.valueOf(type);
	}
	public String getName() {
		return name;
	}
}
