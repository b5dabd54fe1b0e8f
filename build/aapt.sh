#!/usr/bin/env bash
# Maven runs this in generate-sources, after the AARs are copied to target/aars. It puts each
# AAR's classes on the class path (test-only AARs on the test class path), makes the AARs'
# resources readable by Debian's aapt (v1), links them with the app's own against the framework
# resources, and writes R for the app and every library package, plus the config by which
# Robolectric finds the linked resources.
set -euo pipefail
cd "$(dirname "$0")/.."
T=$PWD/target
A=$T/aar
X=$T/aapt-extra/res
R=$T/generated-sources/r
rm -rf "$A" "$T/aapt-extra" "$R"
mkdir -p "$A" "$X/values" "$R" "$T/classes" "$T/test-classes/com/android/tools"

# These two packages keep the R classes that the sources hold; they are not generated again.
KEPT="androidx.cardview androidx.lifecycle.runtime"
pkgs=()
res=()
for f in "$T"/aars/*.aar; do
    n=$(basename "$f" .aar)
    d=$A/$n
    unzip -qo "$f" -d "$d"
    case $n in androidx.test*) out=$T/test-classes ;; *) out=$T/classes ;; esac
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
        if [ -f "$j" ]; then unzip -qo "$j" -d "$out" -x 'META-INF/*' 2>/dev/null || [ $? -eq 11 ]; fi
    done
    [ "$out" = "$T/classes" ] || continue
    if [ -d "$d/res" ]; then
        # The framework resources are API 29: qualifiers above it cannot be linked.
        find "$d/res" -maxdepth 1 -type d -regextype posix-extended -regex '.*-v(3[0-9]|[4-9][0-9])$' -exec rm -rf {} +
        find "$d/res" -path '*/values*/*.xml' -exec sed -i -E \
            -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
            -e 's#(<attr name="android:[^"]+")[[:space:]]+format="[^"]*"#\1#g' \
            -e 's#<attr format="[^"]*"[[:space:]]+(name="android:[^"]+")#<attr \1#g' {} +
        res+=(-S "$d/res")
    fi
    if [ -s "$d/R.txt" ]; then
        awk '$1 == "int" && $2 == "id" { print $3 }' "$d/R.txt" >> "$T/aapt-extra/ids.txt"
        pkg=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -n 1 | cut -d'"' -f2)
        case " $KEPT " in *" $pkg "*) ;; *) pkgs+=("$pkg") ;; esac
    fi
done

# aapt v1 rejects @id/x used before @+id/x in a layout, so every library id is declared first.
{
    echo '<resources>'
    sort -u "$T/aapt-extra/ids.txt" | sed 's#.*#<item type="id" name="&"/>#'
    echo '</resources>'
} > "$X/values/ids.xml"

# The kept R classes name fixed ids: pin them in the resource table so that they stay valid.
{
    echo '<resources>'
    for k in src/main/java/androidx/cardview/R.java src/main/java/androidx/lifecycle/runtime/R.java; do
        awk '/static final class/ { type = $5 }
             type != "attr" && type != "styleable" && /public static final int [A-Za-z_]+ = [0-9]+;/ {
                 name = $5; id = $7; sub(";", "", id)
                 if (type == "style") gsub("_", ".", name)
                 printf "<public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>\n", type, name, id }' "$k"
    done
    echo '</resources>'
} > "$X/values/public.xml"

pkglist=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml \
    -S src/main/res "${res[@]}" -S "$X" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$pkglist" \
    -J "$R" -F "$T/resources.ap_"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.selvaren.domomove
EOF
