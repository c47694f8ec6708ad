package com.Renrivo.android.slitte.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

import com.Renrivo.android.slitte.service.QRCodeUpdateService;

/**
 * Home screen widget with the QR code and name of the user
 */
public class WidgetProvider extends AppWidgetProvider
{
	@Override
	public void onUpdate(Context _context, AppWidgetManager _appWidgetManager, int[] _appWidgetIds)
	{
		_context.startService(new Intent(_context, QRCodeUpdateService.class));
	}
}
