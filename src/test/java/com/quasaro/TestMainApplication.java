package com.quasaro;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.Signature;

import com.parse.Parse;

import java.lang.reflect.Method;

/**
 * What the phone gives the app and Robolectric doesn't: the manifest's permissions and a signed
 * package. Parse is reset first, since Robolectric shares it between test classes.
 */
public class TestMainApplication extends MainApplication {

	@Override
	public void onCreate() {
		shadowOf(this).grantPermissions(Manifest.permission.INTERNET,
				Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.ACCESS_FINE_LOCATION);
		shadowOf(getPackageManager()).getInternalMutablePackageInfo(getPackageName()).signatures =
				new Signature[] { new Signature("308201a53082010ea003020102") };
		try {
			Method destroy = Parse.class.getDeclaredMethod("destroy");
			destroy.setAccessible(true);
			destroy.invoke(null);
		} catch (ReflectiveOperationException e) {
			// Parse was not initialized yet
		}
		super.onCreate();
	}
}
