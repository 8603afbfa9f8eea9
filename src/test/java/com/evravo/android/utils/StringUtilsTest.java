package com.evravo.android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evravo.android.models.UpdateAppEntity;

import org.junit.Test;

public class StringUtilsTest {

	/** The update check compares the installed and the offered version after the extra dots are dropped. */
	@Test
	public void versionsCompareAfterExtraDotsAreDropped() {
		assertEquals("1.23", StringUtils.removeStrDecimalPoint("1.2.3"));
		assertEquals("5", StringUtils.removeStrDecimalPoint("5."));
		UpdateAppEntity offered = new UpdateAppEntity();
		offered.setVersion("1.3.0");
		assertTrue(Double.parseDouble(StringUtils.removeStrDecimalPoint("1.2.9")) < Double.parseDouble(offered.getVersion()));
	}
}
