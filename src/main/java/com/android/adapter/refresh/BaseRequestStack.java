/*
 * Keeps the Context passed to setContext in a field for subclasses.
 */
package com.android.adapter.refresh;

import android.content.Context;

public abstract class BaseRequestStack implements RequestStack
{
	protected Context context;

	@Override
	public void setContext(Context context)
	{
		this.context = context;
	}
}
