#!/bin/bash
# Builds the resource APKs with Debian's aapt and makes R (run by Maven in generate-sources).
# usage: res-build.sh <unzipped main AARs> <target dir>
# The extra packages 0x3f, 0x47 and 0x7f (src/main/res-packages) are small APKs carried in the main APK's
# assets; the main APK (the module's resources) is moved to package 0x7a, R with it.
set -e
AARS=$1
TARGET=$2
cd "$(dirname "$0")"
FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$TARGET/res-apk/assets" "$TARGET/res-apk/r-raw"
for p in 3f 47 7f; do
    aapt package -f -M src/main/res-packages/p$p/AndroidManifest.xml -S src/main/res-packages/p$p/res \
        -I $FW -F "$TARGET/res-apk/p$p-built.apk"
    if [ $p = 7f ]; then
        cp "$TARGET/res-apk/p$p-built.apk" "$TARGET/res-apk/assets/res-p$p.apk"
    else
        python3 res-move.py "$TARGET/res-apk/p$p-built.apk" "$TARGET/res-apk/assets/res-p$p.apk" $p
    fi
done
rm -rf "$TARGET/res-apk/r-raw" "$TARGET/generated-sources/r"
mkdir -p "$TARGET/res-apk/r-raw"
AAR_RES=""
for a in support-compat support-media-compat coordinatorlayout recyclerview-v7; do
    AAR_RES="$AAR_RES -S $AARS/com.android.support.$a/res"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $AAR_RES \
    --extra-packages com.huawei.it.xinsheng.lib.publics:android.support.compat:android.support.mediacompat:android.support.coordinatorlayout:android.support.v7.recyclerview \
    -A "$TARGET/res-apk/assets" -I $FW -J "$TARGET/res-apk/r-raw" -F "$TARGET/res-apk/main-built.apk"
python3 res-move.py "$TARGET/res-apk/main-built.apk" "$TARGET/mine.apk" 7a "$TARGET/res-apk/r-raw"
mkdir -p "$TARGET/generated-sources"
cp -r "$TARGET/res-apk/r-raw" "$TARGET/generated-sources/r"
# R is compiled here, beside the module: the first commit's own R.java is left out of the build by path
mkdir -p "$TARGET/classes"
javac -nowarn --release 11 -d "$TARGET/classes" $(find "$TARGET/generated-sources/r" -name R.java)
