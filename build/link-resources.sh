#!/usr/bin/env bash
# Unpacks every AAR that Maven copied to $1/aar-files, puts their classes into $1/classes and links
# the app's and the libraries' resources with Debian's aapt into R classes and $1/resources.ap_.
set -euo pipefail
target=$1
framework=$2
aars=$target/aar
gen=$target/generated-sources/r
mkdir -p "$aars" "$gen" "$target/classes" "$target/test-classes/com/android/tools"

for f in "$target"/aar-files/*.aar; do
    name=$(basename "$f" .aar)
    unzip -oq "$f" -d "$aars/$name"
    for jar in "$aars/$name"/classes.jar "$aars/$name"/libs/*.jar; do
        [ -f "$jar" ] && unzip -oq "$jar" -d "$target/classes"
    done
done

# aapt v1 reads neither <id name=".."/> in values, format on android: attrs, nor "@id/ outside values.
find "$aars" -path '*/res/values*' -name '*.xml' -exec sed -i -E \
    -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
    -e 's#(<attr name="android:[^"]*")\s+format="[^"]*"#\1#g' \
    -e 's#<attr format="[^"]*"\s+(name="android:[^"]*")#<attr \1#g' {} +
find "$aars" -path '*/res/*' ! -path '*/res/values*' -name '*.xml' -exec sed -i -e 's#"@id/#"@+id/#g' {} +

res_args=()
packages=()
for dir in "$aars"/*; do
    [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && packages+=("$pkg")
done
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd:)

rm -f "$target/resources.ap_"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
    -I "$framework" -J "$gen" -F "$target/resources.ap_" --extra-packages "$extra" \
    --min-sdk-version 21 --target-sdk-version 30 2>&1 | grep -v 'Invalid ID 0x00000000' || true
[ -f "$target/resources.ap_" ] || { echo "aapt failed" >&2; exit 1; }

# Robolectric finds the app by this class-path resource.
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.velrira.ns
PROPS
