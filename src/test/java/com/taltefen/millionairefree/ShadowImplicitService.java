package com.taltefen.millionairefree;

import android.content.Intent;
import android.os.Build;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

/** Test shadow: lets an implicit service intent pass below target 21, as the platform does. */
@Implements(className = ShadowContextImpl.CLASS_NAME)
public class ShadowImplicitService extends ShadowContextImpl {

	@Implementation
	@Override
	protected void validateServiceIntent (Intent service) {
		// From target 21 the parent check runs and throws on an implicit intent; below it the
		// intent passes unchecked.
		if (RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
			super.validateServiceIntent(service);
		}
	}
}
