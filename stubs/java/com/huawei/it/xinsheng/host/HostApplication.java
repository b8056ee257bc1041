/*
 * Stand-in for the plug-in host's Application, which is not part of this module. At start it does what the
 * host does for its bundles: it adds the extra resource packages (0x3f, 0x47, 0x7f, carried as small APKs in
 * this module's assets) to the app's resources, and sets up the lib managers.
 */
package com.huawei.it.xinsheng.host;

import android.app.Application;
import android.content.res.AssetManager;

import com.huawei.it.xinsheng.lib.publics.publics.base.AppPublicsManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;

public class HostApplication extends Application {
    private static final String[] RESOURCE_PACKAGES = {"res-p3f.apk", "res-p47.apk", "res-p7f.apk"};

    @Override
    public void onCreate() {
        super.onCreate();
        addResourcePackages();
        AppPublicsManager.get().init(this);
    }

    private void addResourcePackages() {
        try {
            AssetManager assets = getAssets();
            Method addAssetPath = AssetManager.class.getMethod("addAssetPath", String.class);
            for (String name : RESOURCE_PACKAGES) {
                File file = new File(getFilesDir(), name);
                InputStream in = assets.open(name);
                OutputStream out = new FileOutputStream(file);
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                out.close();
                in.close();
                addAssetPath.invoke(assets, file.getAbsolutePath());
            }
        } catch (Exception e) {
            throw new IllegalStateException("resource packages not added", e);
        }
    }
}
