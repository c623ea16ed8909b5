#!/usr/bin/env bash
# Android part of the Maven build (generate-sources): unpacks the AARs that maven-dependency-plugin copied into
# target/aar, puts their classes into target/classes, runs aapt once over the app's and every AAR's resources to
# make the R classes (target/generated-sources/r) and the packed resources (target/resources.ap_), and writes the
# test_config.properties through which Robolectric finds them.
set -euo pipefail
target=$1
framework=$2
base=$(cd "$(dirname "$0")/.." && pwd)
exploded=$target/aar-exploded
mkdir -p "$exploded" "$target/classes" "$target/generated-sources/r"

res_args=(-S "$base/src/main/res")
packages=()
for aar in "$target"/aar/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$exploded/$name
    if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
        rm -rf "$dir"
        unzip -q -o "$aar" -d "$dir"
    fi
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$target/classes"
    done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
        package=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -n1 | cut -d'"' -f2)
        packages+=("$package")
    fi
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" "${res_args[@]}" -I "$framework" \
    --extra-packages "$extra" -J "$target/generated-sources/r" -F "$target/resources.ap_"

app_package=$(grep -o 'package="[^"]*"' "$base/src/main/AndroidManifest.xml" | head -n1 | cut -d'"' -f2)
mkdir -p "$target/classes/com/android/tools"
cat > "$target/classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=$app_package
EOF
