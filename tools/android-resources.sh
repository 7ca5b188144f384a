#!/usr/bin/env bash
# Build step run by Maven in generate-sources (there is no Android Gradle plugin here):
# unpacks the AARs that maven-dependency-plugin copied to target/aars, puts their classes on the
# class path, links the app's and the libraries' resources with aapt into R.java and
# target/resources.ap_, and writes the config that Robolectric reads.
set -euo pipefail
framework_res="$1"
cd "$(dirname "$0")/.."
base=$(pwd)
target="$base/target"
rm -rf "$target/aar" "$target/generated-sources/r"
mkdir -p "$target/aar" "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"

res_args=()
asset_args=(-A src/main/assets)
packages=()
unpack() { # $1 the aar, $2 the folder its classes go to
    local name dir
    name=$(basename "$1" .aar)
    dir="$target/aar/$name"
    unzip -q -o "$1" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$2"; fi
    done
    # Resources of the support library repeat androidx's: only its classes are used.
    case "$name" in *-28.0.0) return 0 ;; esac
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        # aapt 1 rejects <id name="x"/>, and a format on an android: attr inside a styleable.
        find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i -E \
            -e 's|<id name="([^"]*)" */>|<item type="id" name="\1"/>|g' \
            -e 's|(<attr name="android:[^"]*") format="[^"]*"|\1|g' {} +
        res_args+=(-S "$dir/res")
    fi
    if [ -d "$dir/assets" ] && [ -n "$(ls -A "$dir/assets")" ]; then
        asset_args+=(-A "$dir/assets")
    fi
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
}
for aar in "$target"/aars/main/*.aar; do unpack "$aar" "$target/classes"; done
# Test AARs (androidx.test's): classes only, for those the app doesn't already have.
for aar in "$target"/aars/test/*.aar; do
    if [ ! -f "$target/aars/main/$(basename "$aar")" ]; then
        unzip -q -o "$aar" classes.jar -d "$target/aar/test"
        unzip -q -o "$target/aar/test/classes.jar" -d "$target/test-classes"
    fi
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" "${asset_args[@]}" \
    -I "$framework_res" -J "$target/generated-sources/r" -F "$target/resources.ap_" \
    --custom-package com.torvovo.fittogether --extra-packages "$extra"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.torvovo.fittogether
EOF
