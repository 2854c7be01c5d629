package com.oblanor.cobraeu;

import android.app.ActivityGroup;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Empty shadows that take the place of Robolectric's fakes of the tab classes, so that the real
 * TabHost, TabActivity, ActivityGroup and LocalActivityManager create the tab activities.
 */
public class OmbreReali {
	@Implements(TabHost.class)
	public static class TabHostReale extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class TabSpecReale {
	}

	@Implements(TabActivity.class)
	public static class TabActivityReale extends ShadowActivity {
	}

	@Implements(ActivityGroup.class)
	public static class ActivityGroupReale extends ShadowActivity {
	}

	@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
	public static class SandboxReale {
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			return false;
		}
	}
}
