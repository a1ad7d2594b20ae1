#!/bin/bash
# Run by exec-maven-plugin in generate-sources, after maven-dependency-plugin copied the AARs to target/aars.
#   usage: aapt.sh <project.basedir> <project.build.directory>
#  - each AAR's classes.jar (+ libs/*.jar) is unpacked into target/classes: on the compile and test classpath
#  - target/test-aars/*.aar (Robolectric's androidx.test deps): classes.jar unpacked into target/test-classes
#  - target/aars/*-sources.jar (old support-library code): unpacked as sources and "jetified" (android.support -> androidx)
#  - aapt (aapt1) compiles app res + each AAR's res -> R.java for the app package and for every library
#    package (--extra-packages), plus the binary resources apk target/aapt/resources.ap_
#  - target/test-classes/com/android/tools/test_config.properties points Robolectric at the apk and the manifest
set -euo pipefail
shopt -s nullglob
BASE=$1 T=$2
FW=/usr/share/android-framework-res/framework-res.apk
GEN=$T/generated-sources/android
MANIFEST=$BASE/src/main/AndroidManifest.xml
APP_PKG=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$MANIFEST" | head -1)
rm -rf "$GEN" "$T/aapt"
mkdir -p "$GEN" "$T/aapt" "$T/classes" "$T/test-classes/com/android/tools"

RES=() PKGS=()
for aar in "$T"/aars/*.aar; do
  d=${aar%.aar}
  rm -rf "$d"; unzip -q "$aar" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do unzip -q -o "$j" -d "$T/classes"; done
  [ -n "$(ls -A "$d/res" 2>/dev/null)" ] || continue
  # AAPT2-only idioms that aapt1 rejects: <id name=".."/>, format= on android: attrs inside
  # declare-styleable, and @id/x used before the @+id/x that declares it
  find "$d/res" -name '*.xml' -path '*/res/values*' -exec sed -i -E \
    -e 's/<id name=/<item type="id" name=/g' \
    -e 's/<attr format="[^"]*" name="(android:[^"]*)"/<attr name="\1"/g' {} +
  find "$d/res" -name '*.xml' ! -path '*/res/values*' -exec sed -i 's/"@id\//"@+id\//g' {} +
  RES+=(-S "$d/res")
  PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done

for aar in "$T"/test-aars/*.aar; do
  unzip -q -o -p "$aar" classes.jar > "${aar%.aar}.jar"
  unzip -q -o "${aar%.aar}.jar" -d "$T/test-classes"
done

for src in "$T"/aars/*-sources.jar; do
  unzip -q -o "$src" '*.java' -d "$GEN"
done
find "$GEN" -name '*.java' -exec sed -i \
  -e 's/android\.support\.v7\.widget\./androidx.recyclerview.widget./g' \
  -e 's/android\.support\.v4\.util\./androidx.collection./g' \
  -e 's/android\.support\.annotation\./androidx.annotation./g' {} +

ASSETS=(); [ -d "$BASE/src/main/assets" ] && ASSETS=(-A "$BASE/src/main/assets")
PKGS+=(com.pelrono.android)
aapt package -f -m --auto-add-overlay \
  -M "$MANIFEST" -S "$BASE/src/main/res" "${RES[@]}" "${ASSETS[@]}" -I "$FW" \
  --extra-packages "$(IFS=:; echo "${PKGS[*]}")" -J "$GEN" -F "$T/aapt/resources.ap_"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$MANIFEST
android_merged_assets=$BASE/src/main/assets
android_resource_apk=$T/aapt/resources.ap_
android_custom_package=$APP_PKG
PROPS
