/*
 * Managed label keys; toString returns each key's wire name, such as "store_referral", rather than
 * the constant name.
 */
package uk.co.quarator.echo.enumerations;

public enum ManagedLabel {
	BBC_SITE("bbc_site"),
	EVENT_MASTER_BRAND("event_master_brand"),
	IPLAYER_STATE("iplayer_state"),
	STORE_ED_TYPE("store_ed_type"),
	IPLAYER_AVAIL("iplayer_avail"),
	STORE_REFERRAL("store_referral"),
	BBC_HASHED_ID("bbc_hid");

	private final String stringValue;

	private ManagedLabel( final String s ) {
		stringValue = s;
	}

	public String toString() {
		return stringValue;
	}
}
