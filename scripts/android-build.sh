#!/usr/bin/env bash
# What Maven can't do for this Android app, run by pom.xml at generate-sources:
# the classes of each AAR (target/aars) into target/classes; R and the resource apk from Debian's
# aapt over src/main/res and each AAR's res; Robolectric's test_config.properties; and the native
# library "keys" built with gcc into target/native.
# Usage: android-build.sh <project dir> <target dir> <java home>
set -euo pipefail
base=$1 target=$2 jdk=$3

rm -rf "$target/aar" "$target/generated-sources/r"
mkdir -p "$target/aar" "$target/classes" "$target/generated-sources/r" "$target/native" \
    "$target/test-classes/com/android/tools"
res=() packages=()
for aar in "$target"/aars/*.aar; do
    dir="$target/aar/$(basename "$aar" .aar)"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$target/classes"; fi
    done
    if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
    fi
done

aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -S "$base/src/main/res" "${res[@]}" -A "$base/src/main/assets" \
    -J "$target/generated-sources/r" --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_resource_apk=$target/resources.ap_
android_custom_package=com.melbeza.LottoThai
PROPS

gcc -shared -fPIC -I"$jdk/include" -I"$jdk/include/linux" -o "$target/native/libkeys.so" "$base/src/main/cpp/keys.c"
