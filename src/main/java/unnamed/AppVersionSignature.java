/*
 * Builds a Glide ObjectKey from the app's versionCode and caches it per package name, so every
 * lookup for the same package in the process gets the same key. getSignature reads the cache,
 * creates a key through createSignature and getPackageInfo2 on a miss, and stores it with
 * putIfAbsent.
 */
package unnamed;

import com.bumptech.glide.signature.ObjectKey;
import com.bumptech.glide.load.Key;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * Provides keys holding the application version, cached per package name.
 */
public final class AppVersionSignature {

  public static final ConcurrentMap<String, Key> cache = new ConcurrentHashMap<>();

  public static String versionOf(PackageInfo info) {
    // Without package info a random UUID is used, so the resulting key practically never equals
    // another key.
    return info != null ? String.valueOf(info.versionCode) : UUID.randomUUID().toString();
  }

  public static Key getSignature(Context context) {
    final String packageName = context.getPackageName();
    Key signature = cache.get(packageName);
    if (signature == null) {
      signature = createSignature(context);
      // If another thread stored a key first, that key is returned instead of this one, so all
      // callers share one instance.
      final Key old = cache.putIfAbsent(packageName, signature);
      if (old != null) {
        signature = old;
      }
    }
    return signature;
  }

  public static Key createSignature(Context context) {
    final String versionCode = versionOf(getPackageInfo2(context));
    return new ObjectKey(versionCode);
  }

  public static PackageInfo getPackageInfo2(Context context) {
    try {
      return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
    } catch (PackageManager.NameNotFoundException e) {
      Log.e("AppVersionSignature", "Cannot resolve info for" + context.getPackageName(), e);
      return null;
    }
  }
}
