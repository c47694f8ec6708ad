/*
 * Holds one script error's line, column, file name and message, all set once in the constructor.
 */
package com.Renrivo.android.slitte.web.chaynsCall.response;

public class AddErrorListenerCallResponse
{
	private int lineno;
	private int colno;
	private String filename;
	private String message;
	
	public AddErrorListenerCallResponse(int _lineNo, int _colNo, String _fileName, String _message)
	{
		colno = _colNo;
		lineno = _lineNo;
		filename = _fileName;
		message = _message;
	}
}
