/*
 * Enumerates kinds of URL relationship, each constant carrying one fixed text value that getValue
 * returns; the constructor runs once per constant to store that value.
 */
package com.bravaza.jthinksearch.client.schema;

public enum UrlRelationType {
	AMAZON_ASIN("amazon asin"),
	COVER_ART("cover art link"),
	DISCOGS("discogs"),
	WIKIPEDIA("wikipedia"),
	OFFICIAL("official site"),
	HISTORY("history site"),
	CREATIVE_COMMONS("creative commons licensed download"),
	PRODUCTION("production"),
	PURCHASE_FOR_DOWNLOAD("purchase for download"),
	DOWNLOAD_FOR_FREE("download for free"),
	MUSICMOZ("musicmoz"),
	LYRICS("lyrics"),
	SCORE("SCORE"),
	PURCHASE_FOR_MAIL_ORDER("purchase for mail-order"),
	OTHER_DATABASES("other databases"),
	IMDB_SAMPLES("IMDB samples"),
	RECORDING_STUDIO("recording_studio"),
	STREAMING_MUSIC("streaming music"),
	VGMDB("vgmdb");
	
	private UrlRelationType(String value) {
		this.value=value;
	}
	private String value;
    /**
     * Returns the stored text unchanged, so DOWNLOAD_FOR_FREE yields "download for free";
     * comparisons against these strings must match their exact case, spacing and punctuation.
     */
    public String getValue() {
		return value;
	}
}
