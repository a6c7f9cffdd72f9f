package unnamed;

import android.app.ApplicationPackageManager;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;

import java.security.cert.Certificate;
import java.util.jar.*;

/**
 * Robolectric's package manager cannot read the v1 signature of an APK file (the framework's jar
 * reader needs native code), so the tests read it with the JDK's verifying JarFile instead: the
 * signers of AndroidManifest.xml, or no PackageInfo for an unsigned APK, as Android gives.
 */
@Implements(value = ApplicationPackageManager.class, isInAndroidSdk = false)
public class ShadowArchiveSignatures extends ShadowApplicationPackageManager {

    @Implementation
    @Override
    protected PackageInfo getPackageArchiveInfo(String path, int flags) {
        PackageInfo info = super.getPackageArchiveInfo(path, flags & ~PackageManager.GET_SIGNATURES);
        if (info == null || (flags & PackageManager.GET_SIGNATURES) == 0) {
            return info;
        }
        try (JarFile jar = new JarFile(path, true)) {
            JarEntry entry = jar.getJarEntry("AndroidManifest.xml");
            IoUtil.readAll(jar.getInputStream(entry));
            Certificate[] certs = entry.getCertificates();
            if (certs == null) {
                return null;
            }
            info.signatures = new Signature[certs.length];
            for (int i = 0; i < certs.length; i++) {
                info.signatures[i] = new Signature(certs[i].getEncoded());
            }
            return info;
        } catch (Exception e) {
            return null;
        }
    }
}
