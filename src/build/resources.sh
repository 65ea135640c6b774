#!/bin/bash
# Unpacks each AAR that Maven copied into target/aar/<scope> into its own folder, puts its classes
# on the class path of its scope, and runs aapt over the app's and the AARs' resources: it writes
# R for every package, the resource APK and Robolectric's test_config.properties.
set -e
t=$1; gen=$2
mkdir -p $t/classes $t/test-classes/com/android/tools $gen
res=(); pkgs=()
for scope in compile test; do
  to=$t/classes; [ $scope = test ] && to=$t/test-classes
  for aar in $t/aar/$scope/*.aar; do
    d=${aar%.aar}; mkdir -p $d; unzip -qo $aar -d $d
    for jar in $d/classes.jar $d/libs/*.jar; do
      [ -f $jar ] && unzip -qo $jar -d $to -x 'META-INF/*'
    done
    [ $scope = test ] && continue
    [ -d $d/res ] && res+=(-S $d/res)
    pkgs+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml))
  done
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  --extra-packages $(IFS=:; echo "${pkgs[*]}") \
  -I /usr/share/android-framework-res/framework-res.apk -J $gen -F $t/resources.ap_
printf '%s\n' android_merged_manifest=$PWD/src/main/AndroidManifest.xml \
  android_resource_apk=$t/resources.ap_ android_custom_package=wmgc.mobi.reader \
  > $t/test-classes/com/android/tools/test_config.properties
