/*
 * Requires implementers to supply getRecycleKeys, returning a list of strings.
 */
package com.evravo.android.models;

import java.util.List;

public interface RecycleAble {
	public List<String> getRecycleKeys();
}
