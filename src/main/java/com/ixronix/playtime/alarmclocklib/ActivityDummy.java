/*
 * An activity that only logs that it started and then finishes itself at once, showing nothing.
 */
package com.ixronix.playtime.alarmclocklib;

import android.app.Activity;
import android.os.Bundle;

public class ActivityDummy extends Activity
		{
		@Override
		public void onCreate(final Bundle bundle)
			{
			super.onCreate(bundle);
			
			LogFile.dout("dummy activity started");
			
			finish();
			}

		}
