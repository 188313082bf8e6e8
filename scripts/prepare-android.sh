#!/usr/bin/env bash
# Run by Maven at generate-sources: unpacks the AARs that Maven copied to target/aar/{main,test},
# puts their classes on the class path, compiles the app's and the libraries' resources with
# Debian's aapt, writes the R classes and Robolectric's test config.
set -euo pipefail
base=$1
t=${2:-$base/target}
app=com.britevan.tiatelemd
fw=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$t/classes" "$t/test-classes" "$t/aar/x" "$t/generated-sources/r" "$t/android"

# aapt v1 rejects some resources written for aapt2; these rewrites make them acceptable.
fix_res() {
    local res=$1
    find "$res" -maxdepth 1 -type d -regextype egrep -regex '.*-v([3-9][0-9])$' -exec rm -rf {} +
    find "$res" -path '*/values*' -name '*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' \
        -e 's#<id name="([^"]+)"\s*></id>#<item type="id" name="\1"/>#g' \
        -e 's#(<attr name="android:[^"]+")\s+format="[^"]*"#\1#g' \
        -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' \
        -e '/<attr name="android:lStar"\/>/d' \
        -e 's#<dimen name="([^"]+)">([0-9.]+%)</dimen>#<item type="dimen" format="fraction" name="\1">\2</item>#g' {} +
    find "$res" -name '*.xml' -not -path '*/values*' -exec sed -i 's#"@id/#"@+id/#g' {} +
}

resargs=()
pkgs=()
for scope in main test; do
    out=$t/classes
    [ "$scope" = test ] && out=$t/test-classes
    for a in "$t/aar/$scope"/*.aar; do
        [ -e "$a" ] || continue
        d=$t/aar/x/$(basename "$a" .aar)
        if [ ! -f "$d/.done" ] || [ "$a" -nt "$d/.done" ]; then
            rm -rf "$d"
            mkdir -p "$d"
            unzip -q -o "$a" -d "$d"
            for j in "$d/classes.jar" "$d"/libs/*.jar; do
                [ -f "$j" ] && unzip -q -o "$j" -d "$out"
            done
            [ -d "$d/res" ] && fix_res "$d/res"
            touch "$d/.done"
        fi
        [ "$scope" = main ] || continue
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
        if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
            resargs+=(-S "$d/res")
        fi
        if [ -s "$d/R.txt" ] && [ -n "$pkg" ]; then
            pkgs+=("$pkg")
        fi
    done
done

appres=()
[ -d "$base/src/main/res" ] && appres=(-S "$base/src/main/res")
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
rm -rf "$t/generated-sources/r"
mkdir -p "$t/generated-sources/r"
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" \
    "${appres[@]}" "${resargs[@]}" "${assets[@]}" -I "$fw" \
    -J "$t/generated-sources/r" -F "$t/android/resources.ap_"

# The app's R: inner classes made non-final so that each library's R can extend them.
r=$t/generated-sources/r/${app//.//}/R.java
sed -i -E 's/public static final class ([a-z_]+) \{/public static class \1 {/' "$r"
types=$(sed -n -E 's/^    public static class ([a-z_]+) \{/\1/p' "$r")
for pkg in $(printf '%s\n' "${pkgs[@]}" | sort -u); do
    [ "$pkg" = "$app" ] && continue
    f=$t/generated-sources/r/${pkg//.//}/R.java
    mkdir -p "$(dirname "$f")"
    {
        echo "package $pkg;"
        echo "public final class R {"
        for ty in $types; do
            echo "    public static final class $ty extends $app.R.$ty {}"
        done
        echo "}"
    } > "$f"
done

mkdir -p "$t/test-classes/com/android/tools"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_resources=$base/src/main/res
android_merged_assets=$base/src/main/assets
android_resource_apk=$t/android/resources.ap_
EOF
