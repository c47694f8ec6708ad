/*
 * Checks rules shared by every call, each sent as JSON through js. Once action 75 has set an error
 * callback, missing fields, wrongly typed fields and actions the app has no call for are reported
 * to it with the action number and an error code. Without that callback a missing field gets no
 * answer. A callback name like ok.cb is called, while one holding other code is not.
 */
package com.Renrivo.android.slitte.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.Renrivo.android.slitte.AppTest;

import org.junit.Test;

/**
 * The rules the bridge rests on: validation once an error listener is set, unknown calls, callback names
 */
public class BridgeRulesTest extends AppTest
{
	@Test
	public void missingAndWronglyTypedFieldsReachTheErrorListener()
	{
		// Action 75 sets onError as the callback the later errors in this test are sent to.
		js("{\"action\":75,\"value\":{\"callback\":\"onError\"}}");
		assertEquals("javascript:onError({\"retVal\":{\"action\":16,\"errorCode\":\"MISSING_VARIABLE\",\"message\":\"Field(s) callback,dialog missing\"}})",
				last(js("{\"action\":16,\"value\":{}}")));
		String wrongType = last(js("{\"action\":19,\"value\":{\"pattern\":\"long\"}}"));
		// A string where a number array is expected is reported as UNKNOWN_ERROR, with the JSON
		// path $.value.pattern in the message.
		assertTrue(wrongType, wrongType.contains("\"action\":19,\"errorCode\":\"UNKNOWN_ERROR\"") && wrongType.contains("$.value.pattern"));
	}

	@Test
	public void withoutErrorListenerMissingFieldsAreNotReported()
	{
		// An empty string means nothing was loaded for the call.
		assertEquals("", last(js("{\"action\":16,\"value\":{}}")));
	}

	@Test
	public void aCallTheAppDoesNotHaveIsReportedAsUnknown()
	{
		js("{\"action\":75,\"value\":{\"callback\":\"onError\"}}");
		String answer = last(js("{\"action\":7,\"value\":{}}"));
		assertTrue(answer, answer.contains("\"errorCode\":\"UNKOWN_CALL\"") && answer.contains("chaynsCall 7 doesn"));
		// A negative action number is reported the same way as any other number without a call.
		answer = last(js("{\"action\":-1,\"value\":{}}"));
		assertTrue(answer, answer.contains("\"errorCode\":\"UNKOWN_CALL\""));
	}

	@Test
	public void onlyJavaScriptNamesAreCalledBack()
	{
		assertEquals("javascript:ok.cb({\"retVal\":{\"backgroundColor\":\"#FFFFFF\",\"bounces\":true}})", last(js("{\"action\":100,\"value\":{\"callback\":\"ok.cb\"}}")));
		// The answer for ok.cb is dropped when the name is not a plain dotted name, so nothing is
		// loaded.
		assertEquals("", last(js("{\"action\":100,\"value\":{\"callback\":\"alert(1);x\"}}")));
	}
}
