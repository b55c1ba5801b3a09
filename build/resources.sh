#!/usr/bin/env bash
# Unpacks the aar libraries, puts their classes where javac, kotlinc and surefire find them,
# and runs Debian's aapt to make R.java and the resource package that Robolectric loads.
set -euo pipefail
shopt -s nullglob
cd "$(dirname "$0")/.."
target=${1:-target}
mkdir -p "$target"
target=$(cd "$target" && pwd)
mkdir -p "$target/aar" "$target/classes" "$target/test-classes" "$target/generated-sources/r"
res_args=()
packages=()
for aar in "$target"/aar-files/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$target/aar/$name"
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        (cd "$dir" && jar xf "$aar")
        if [ -f "$dir/classes.jar" ]; then
            (cd "$target/classes" && jar xf "$dir/classes.jar")
        fi
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
# test-only archives (Robolectric's androidx.test) go to the test classpath
for aar in "$target"/aar-test-files/*.aar; do
    name=$(basename "$aar" .aar)
    if [ ! -e "$target/aar-files/$name.aar" ] && [ ! -d "$target/aar/$name" ]; then
        mkdir -p "$target/aar/$name"
        (cd "$target/aar/$name" && jar xf "$aar")
        if [ -f "$target/aar/$name/classes.jar" ]; then
            (cd "$target/test-classes" && jar xf "$target/aar/$name/classes.jar")
        fi
    fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -J "$target/generated-sources/r" \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk -F "$target/resources.ap_" \
    ${extra:+--extra-packages "$extra"}
mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.mirerio.afrmobile
PROPS
