#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks the AARs that copy-dependencies left in target/aar and
# target/aar-test, and compiles the app's and the AARs' resources with Debian's aapt into
# target/resources.ap_ and R.java files, for Robolectric to load.
set -euo pipefail
t=target
fw=/usr/share/android-framework-res/framework-res.apk
stamp=$t/aapt.stamp
if [ -f "$stamp" ] && [ -z "$(find src/main/res src/main/AndroidManifest.xml $t/aar -newer "$stamp" -print -quit)" ]; then
    exit 0
fi
rm -rf $t/aar-res $t/generated-sources/r
mkdir -p $t/aar-res $t/classes $t/test-classes/com/android/tools $t/generated-sources/r
for dir in aar aar-test; do
    out=$t/classes; [ $dir = aar-test ] && out=$t/test-classes
    for aar in $t/$dir/*.aar; do
        unzip -qo "$aar" classes.jar -d $t/tmp 2>/dev/null && unzip -qo $t/tmp/classes.jar -d $out -x 'META-INF/*'
        for jar in $(unzip -Z1 "$aar" 'libs/*.jar' 2>/dev/null); do
            unzip -qo "$aar" "$jar" -d $t/tmp && unzip -qo "$t/tmp/$jar" -d $out -x 'META-INF/*'
        done
        rm -rf $t/tmp
    done
done
res=(-S src/main/res)
packages=()
for aar in $t/aar/*.aar; do
    name=$(basename "$aar" .aar)
    unzip -qo "$aar" 'res/*' AndroidManifest.xml -d $t/aar-res/$name 2>/dev/null || true
    [ -d $t/aar-res/$name/res ] || continue
    # Old aapt rejects three aapt2 forms: <id name>, format on android: attrs in styleables, "@id/ outside values
    find $t/aar-res/$name/res -path '*/values*' -name '*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)" */>#<item type="id" name="\1"/>#g' \
        -e 's#(<attr name="android:[^"]*") format="[^"]*"#\1#g' -e 's#<attr format="[^"]*" (name="android:)#<attr \1#g' {} +
    find $t/aar-res/$name/res -name '*.xml' ! -path '*/values*' -exec sed -i 's#"@id/#"@+id/#g' {} +
    res+=(-S $t/aar-res/$name/res)
    packages+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $t/aar-res/$name/AndroidManifest.xml | head -1))
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" -I $fw \
    -F $t/resources.ap_ -J $t/generated-sources/r --extra-packages "$extra"
cat > $t/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=com.welrevex.app
EOF
touch "$stamp"
