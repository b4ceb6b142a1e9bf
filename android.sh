#!/bin/bash
# Android build step that Maven lacks, run by pom.xml at generate-sources:
# unpacks the AARs that copy-dependencies left in target/aar (classes onto the class paths),
# runs Debian's aapt for R (the app's and each library's) and the resource apk with the assets,
# and writes the test_config.properties through which Robolectric finds them.
set -euo pipefail
base=$1
target=$2
aar=$target/aar
framework=/usr/share/android-framework-res/framework-res.apk

mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"

res_dirs=()
packages=()
unpack() { # aar file, class folder
    local dir=$aar/unpacked/$(basename "$1" .aar)
    rm -rf "$dir"
    mkdir -p "$dir"
    unzip -q -o "$1" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$2"
    for jar in "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$2"
    done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_dirs+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
}

for file in "$aar"/main/*.aar; do
    unpack "$file" "$target/classes"
done
main_res=("${res_dirs[@]}")
main_packages=("${packages[@]}")
for file in "$aar"/test/*.aar; do
    [ -f "$aar/main/$(basename "$file")" ] || unpack "$file" "$target/test-classes"
done

extra=$(IFS=:; echo "${main_packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" \
    -S "$base/src/main/res" "${main_res[@]}" \
    -A "$base/src/main/assets" \
    -I "$framework" \
    --extra-packages "$extra" \
    -J "$target/generated-sources/r" \
    -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=lodge.applications.moviemoney
EOF
