/*
 * Forwards every call unchanged to one AppTag that the class creates itself. Callers can therefore
 * subclass it and override single calls, as the version-check test does with getVersion. Every
 * label, start, view, hidden and foreground call reaches that same AppTag.
 */
package uk.co.quarator.echo.delegate.comscore;

import android.content.Context;

import com.comscore.analytics.AppTag;

import java.util.Map;

/**
 * Wrapper around comScore's application tag.
 */
public class CSAppTag {
	private AppTag appTag = new AppTag();

	public String getVersion() { return appTag.getVersion(); }
	public void setAppContext(Context context) { appTag.setAppContext(context); }
	public void setPixelURL(String pixelURL) { appTag.setPixelURL(pixelURL); }
	public void setDebug(boolean debug) { appTag.setDebug(debug); }
	public void setLabel(String name, String value) { appTag.setLabel(name, value); }
	public void start(Map<String, String> labels) { appTag.start(labels); }
	public void view(Map<String, String> labels) { appTag.view(labels); }
	public void hidden(Map<String, String> labels) { appTag.hidden(labels); }
	public void onEnterForeground() { appTag.onEnterForeground(); }
	public void onExitForeground() { appTag.onExitForeground(); }
}
