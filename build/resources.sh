#!/usr/bin/env bash
# Unzips each AAR that Maven copied to target/aars, puts its classes on the class path
# (target/classes), and writes R for the app and every AAR package with aapt.
# Arguments: the framework-res.apk that aapt links against, and the build folder (target).
set -euo pipefail
android_jar="$1"
out="${2:-target}"
mkdir -p "$out/aar" "$out/classes" "$out/generated-sources/r"
res_args=()
packages=(com.obdera.dlplayer com.obdera.dlbizplayer)
for aar in "$out"/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$out/aar/$name
    if [ ! -f "$dir/.done" ] || [ "$aar" -nt "$dir/.done" ]; then
        rm -rf "$dir"
        unzip -q -o "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -q -o "$jar" -d "$out/classes" -x 'META-INF/*'
        done
        touch "$dir/.done"
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
    "${assets[@]}" --extra-packages "$extra" -I "$android_jar" \
    -J "$out/generated-sources/r" -F "$out/app.ap_"
