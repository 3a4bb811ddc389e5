#!/usr/bin/env bash
# Android build steps that Maven has no plugin for, run by maven-antrun-plugin at generate-sources.
# Usage: bash android-build.sh <java.home>
set -euo pipefail
java_home=$1
t=target
mkdir -p $t/classes $t/test-classes $t/generated-sources/r $t/native

# Unpack each AAR, put its classes on the class path (main or test) and collect its resources.
packages=""
res_dirs=()
for kind in aars test-aars; do
    dest=$t/classes
    [ $kind = test-aars ] && dest=$t/test-classes
    for aar in $t/$kind/*.aar; do
        [ -e "$aar" ] || continue
        dir=${aar%.aar}
        mkdir -p "$dir"
        (cd "$dir" && "$java_home/bin/jar" xf "../$(basename "$aar")")
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            if [ -e "$jar" ]; then (cd $dest && "$java_home/bin/jar" xf "$OLDPWD/$jar"); fi
        done
        if [ $kind = aars ]; then
            pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
            packages="$packages${packages:+:}$pkg"
            if [ -d "$dir/res" ]; then res_dirs+=(-S "$dir/res"); fi
        fi
    done
done

# One aapt call writes R.java for the app and every AAR package, and the resource package.
aapt package -f -m --auto-add-overlay --extra-packages "$packages" \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_dirs[@]}" -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J $t/generated-sources/r -F $t/resources.ap_

# The project's own native library.
gcc -shared -fPIC -O2 -I"$java_home/include" -I"$java_home/include/linux" \
    -o $t/native/liblisten5gif-jni.so src/main/jni/listen5gif-jni.c

# Robolectric reads the manifest and resources from these three keys.
mkdir -p $t/test-classes/com/android/tools
cat > $t/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=mas.gifcamera.gif
PROPS
