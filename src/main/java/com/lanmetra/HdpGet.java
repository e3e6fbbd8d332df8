package com.lanmetra;

import android.content.Context;

/**
 * A source fetcher: turns a source id into a playable URL.
 */
public interface HdpGet {
	/** Blocking; returns the URL, or what the fetcher gives on failure. */
	String GetliveSources(Context c, String id, String language);

	/** Makes a running GetliveSources give up its result. */
	void StopGet();
}
