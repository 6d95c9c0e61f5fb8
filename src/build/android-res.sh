#!/bin/bash
# Build step (generate-sources): unpacks the AARs onto the class paths, jetifies the old support-library
# ones, runs Debian's aapt to make R for the app and its libraries, and writes Robolectric's config.
# Arguments: project dir, build dir, java binary, jetifier class path.
set -eu
base=$1; out=$2; java=$3; jetcp=$4
rm -rf "$out/aar" "$out/generated-sources/r"
mkdir -p "$out/aar" "$out/generated-sources/r" "$out/classes" "$out/test-classes/com/android/tools"
jetin=(); packages=(); resdirs=(); assetdirs=()
for scope in main test; do
  for aar in "$out/aar-files/$scope"/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar)
    dir="$out/aar/$scope/$name"
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    case "$name" in androidx.*|com.google.android.material.*) ;;
      *) set +o pipefail
         if { [ -f "$dir/classes.jar" ] && unzip -p "$dir/classes.jar" | grep -aq 'android/support/'; } \
            || grep -rqs 'android.support' "$dir/res" "$dir/AndroidManifest.xml"; then
           jetin+=("$aar" "$out/aar/$name-jetified.aar")
         fi
         set -o pipefail ;;
    esac
  done
done
if [ ${#jetin[@]} -gt 0 ]; then
  "$java" -cp "$jetcp" "$base/src/build/Jetify.java" "${jetin[@]}"
  for ((i = 0; i < ${#jetin[@]}; i += 2)); do
    name=$(basename "${jetin[i]}" .aar)
    dir=$(ls -d "$out"/aar/*/"$name")
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -q -o "${jetin[i+1]}" -d "$dir"
  done
fi
for scope in main test; do
  target="$out/classes"; [ $scope = test ] && target="$out/test-classes"
  for dir in "$out/aar/$scope"/*/; do
    [ -d "$dir" ] || continue
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -q -o "$jar" -d "$target"
    done
    [ $scope = main ] || continue
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then resdirs+=(-S "$dir/res"); fi
    if [ -d "$dir/assets" ]; then assetdirs+=(-A "$dir/assets"); fi
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    set +o pipefail
    if [ -f "$dir/classes.jar" ] && unzip -p "$dir/classes.jar" | grep -aq "${pkg//.//}/R\\$"; then packages+=("$pkg"); fi
    set -o pipefail
  done
done
# What the Crashlytics Gradle plugin adds to a build: the build's mapping-file id, without which Crashlytics will not start.
mkdir -p "$out/crashlytics-res/values"
cat > "$out/crashlytics-res/values/com_google_firebase_crashlytics_mapping_file_id.xml" <<XML
<?xml version="1.0" encoding="utf-8"?>
<resources><string name="com.google.firebase.crashlytics.mapping_file_id" translatable="false">$(tr -d - < /proc/sys/kernel/random/uuid)</string></resources>
XML
resdirs+=(-S "$out/crashlytics-res")
extra=$(IFS=:; echo "${packages[*]}")
cmd=(aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml"
     -I /usr/share/android-framework-res/framework-res.apk -S "$base/src/main/res" "${resdirs[@]}" "${assetdirs[@]}"
     --extra-packages "$extra" -J "$out/generated-sources/r" -F "$out/resources.ap_")
echo "${cmd[*]}" > "$out/aapt-command.txt"
"${cmd[@]}"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$out/resources.ap_
android_custom_package=com.obbelix.android.apps.wappa
PROPS
