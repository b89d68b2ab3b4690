#!/usr/bin/env bash
# Build step, run by Maven (antrun, generate-sources). Maven puts no AAR on a class path, so this
# unpacks the AARs that the dependency plugin copied to target/aars, puts each one's classes beside
# the app's (those that only the tests need in target/aar-test-classes), and has Debian's aapt
# make R.java for com.velrotia and for every library with resources, and target/resources.apk,
# which Robolectric reads (src/test/resources/com/android/tools/test_config.properties).
set -euo pipefail
cd "$(dirname "$0")/../.."
out=target
rm -rf "$out/aar" "$out/generated-sources/r"
mkdir -p "$out/aar" "$out/generated-sources/r" "$out/classes" "$out/aar-test-classes"
res=() packages=()
for aar in "$out"/aars/test/*.aar; do
    name=$(basename "$aar" .aar)
    unzip -q -o "$aar" -d "$out/aar/$name"
    classes="$out/aar-test-classes"
    [ -e "$out/aars/main/$name.aar" ] && classes="$out/classes"
    unzip -q -o "$out/aar/$name/classes.jar" -d "$classes" -x 'META-INF/*'
    if [ -n "$(ls -A "$out/aar/$name/res" 2>/dev/null)" ]; then
        res+=(-S "$out/aar/$name/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$out/aar/$name/AndroidManifest.xml")")
    fi
done
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -J "$out/generated-sources/r" -F "$out/resources.apk"
