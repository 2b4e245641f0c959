#!/usr/bin/env bash
# The part of an Android build that Maven lacks, run by `mvn` in generate-sources:
# puts the classes of the AARs that maven-dependency-plugin copied to target/aar/{main,test}
# on the class path (target/classes, target/test-classes), compiles src/main/res with the
# libraries' res into target/resources.ap_ with Debian's aapt, writes the libraries' R
# classes, and tells Robolectric where the compiled resources are.
# Usage: tools/android-build.sh <framework-res.apk>
set -euo pipefail
framework=$1
t=target
rm -rf "$t/aar/x" "$t/generated-sources/r"
mkdir -p "$t/aar/x" "$t/generated-sources/r" "$t/classes" "$t/test-classes/com/android/tools" "$t/assets"

res_args=() packages=()
unpack() { # <aar> <classes dir>
    local name x
    name=$(basename "$1" .aar)
    x="$t/aar/x/$name"
    unzip -q -o "$1" -d "$x"
    [ -f "$x/classes.jar" ] && unzip -q -o "$x/classes.jar" -d "$2"
    for jar in "$x"/libs/*.jar; do [ -f "$jar" ] && unzip -q -o "$jar" -d "$2"; done
    [ "$2" = "$t/classes" ] || return 0
    # Places' res uses tags that aapt1 can't read; its code needs none of them here.
    if [ -d "$x/res" ] && [[ $name != places-* ]]; then
        res_args+=(-S "$x/res")
        if [ -s "$x/R.txt" ]; then
            packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml" | head -1)")
        fi
    fi
}
for aar in "$t"/aar/main/*.aar; do unpack "$aar" "$t/classes"; done
for aar in "$t"/aar/test/*.aar; do
    [ -f "$t/aar/main/$(basename "$aar")" ] || unpack "$aar" "$t/test-classes"
done

# aapt1 reads an older resource syntax than these libraries were built with.
for dir in "$t"/aar/x/*/res; do
    find "$dir" -path "*/values*/*.xml" | xargs -r sed -i -E \
        -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
        -e 's#<attr format="[^"]*" name="android:([^"]*)"\s*/>#<attr name="android:\1"/>#g' \
        -e 's#<attr name="android:lStar"\s*/>#<attr name="android_lStar" format="float"/>#g'
    find "$dir" -name '*.xml' ! -path '*/values*' | xargs -r sed -i -E 's#"@id/#"@+id/#g'
    # The password toggle icons are animated vectors with inline parts: keep their first frame.
    for f in "$dir"/drawable*/avd_*_password.xml; do
        [ -f "$f" ] && python3 -c 'import re, sys
s = open(sys.argv[1]).read()
body = re.search(r"<vector\b(.*?)</vector>", s, re.S).group(1)
open(sys.argv[1], "w").write("<vector xmlns:android=\"http://schemas.android.com/apk/res/android\"" + body + "</vector>\n")' "$f"
    done
done

extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay --no-crunch --no-version-vectors \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" -A "$t/assets" \
    -I "$framework" -J "$t/generated-sources/r" --extra-packages "$extra" \
    -F "$t/resources.ap_"
# The app's own R is checked in (src/main/java/com/quatenex/anywhere/R.java).
rm -f "$t/generated-sources/r/com/quatenex/anywhere/R.java"

cat > "$t/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$PWD/$t/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/$t/assets
android_custom_package=com.quatenex.anywhere
EOF
