#!/usr/bin/env bash
# Android steps of the Maven build, run by maven-antrun-plugin in generate-sources.
# $1: class path of the jetifier processor.
# - jetifies the four AARs that still use android.support.*;
# - unpacks every AAR's classes (and libs/*.jar) into target/classes, the test AARs' into target/test-classes;
# - runs aapt: target/resources.ap_ and the R classes of the app and of each AAR package;
# - writes Robolectric's com/android/tools/test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
JETIFY='com.afollestad.material-dialogs.core-|me.zhanghai.android.materialprogressbar.library-|com.aurelhubert.ahbottomnavigation-|com.wdullaer.materialdatetimepicker-'

unpack() { # $1 = aar, $2 = classes dir
  local dir=$T/aar-x/$(basename "$1" .aar)
  rm -rf "$dir"; mkdir -p "$dir" "$2"
  unzip -q -o "$1" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$2"
  done
  return 0
}

if [ ! -f $T/aar-x.stamp ] || [ pom.xml -nt $T/aar-x.stamp ]; then
  rm -rf $T/aar-x $T/aar-jetified; mkdir -p $T/aar-jetified
  pairs=()
  for aar in $T/aar/*.aar; do
    if [[ $(basename "$aar") =~ ^($JETIFY) ]]; then
      pairs+=("$aar" "$T/aar-jetified/$(basename "$aar")")
    fi
  done
  java -cp "$1" build/Jetify.java "${pairs[@]}"
  for aar in $T/aar/*.aar; do
    if [ -f "$T/aar-jetified/$(basename "$aar")" ]; then aar=$T/aar-jetified/$(basename "$aar"); fi
    unpack "$aar" $T/classes
  done
  for aar in $T/aar-test/*.aar; do unpack "$aar" $T/test-classes; done
  touch $T/aar-x.stamp
fi

res=(-S src/main/res)
packages=()
for dir in $T/aar-x/*/; do
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] || continue
  res+=(-S "$dir/res")
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
# assets: the app's and each AAR's (the date/time pickers load their font from theirs)
rm -rf $T/assets; mkdir -p $T/generated-sources/r src/main/assets $T/assets
cp -r src/main/assets/. $T/assets/
for dir in $T/aar-x/*/; do [ -d "$dir/assets" ] && cp -r "$dir/assets/." $T/assets/; done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" -A $T/assets \
  -I $FRAMEWORK -J $T/generated-sources/r -F $T/resources.ap_ \
  --extra-packages "$(IFS=:; echo "${packages[*]}")"
# icondottextview's R is the first commit's own (its attr ids can't come from aapt v1)
rm -rf $T/generated-sources/r/com/garmerix

mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_merged_assets=$PWD/$T/assets
android_custom_package=zyt.clife.v1
PROPS
