/*
 * Checks that the numeric action in a call's JSON, read by Gson into ActionBaseCall, selects its
 * command, and that a number with no command, here 104, maps to UNKNOWN.
 */
package com.Renrivo.android.slitte.web;

import static org.junit.Assert.assertEquals;

import com.Renrivo.android.slitte.web.chaynsCall.ActionBaseCall;
import com.google.gson.Gson;

import org.junit.Test;

public class ActionMappingTest
{
	private static ChaynsCommands action(final String _json)
	{
		// Only the action field matters here, so value may be absent or empty.
		return new Gson().fromJson(_json, ActionBaseCall.class).getAction();
	}

	@Test
	public void actionNumberSelectsItsCommandAndUnknownNumbersMapToUnknown()
	{
		assertEquals(ChaynsCommands.ENABLE_PTR, action("{\"action\":0}"));
		assertEquals(ChaynsCommands.SHOW_DIALOG, action("{\"action\":16,\"value\":{}}"));
		assertEquals(ChaynsCommands.SHOW_INPUT_DIALOG, action("{\"action\":103}"));
		assertEquals(ChaynsCommands.UNKNOWN, action("{\"action\":104}"));
	}
}
