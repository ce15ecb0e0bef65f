#!/bin/bash
# Build step run by Maven (generate-sources): copies the sources that build/sources.txt lists into
# target/build-src, unpacks the library AARs next to our classes, compiles every resource with Debian's
# aapt into R.java and one resource apk, and makes the ODU stand-in's key pair (its trust store too).
set -e
shopt -s globstar nullglob
T=$(realpath -m "${1:-target}"); STORE=${2:-$T/odu-standin.p12}; LIST=${3:-build/sources.txt}
rm -rf $T/build-src; mkdir -p $T/build-src $T/classes $T/generated-sources/r $T/test-classes/com/android/tools
while read -r pat; do
  pat=${pat%%#*}; pat=$(echo $pat); [ -n "$pat" ] || continue
  for f in $pat; do
    [ -f "$f" ] || continue
    rel=${f#src/main/java/}; rel=${rel#stubs/}
    mkdir -p "$T/build-src/$(dirname "$rel")"; cp "$f" "$T/build-src/$rel"
  done
done < "$LIST"
res=(-S src/main/res); pk=(com.evderel.ncq_android)
for a in $T/aars/*.aar; do
  d=${a%.aar}; [ -d $d ] || unzip -qo $a -d $d
  if [ -d $d/res ] && [ -n "$(ls -A $d/res)" ]; then
    res+=(-S $d/res)
    pk+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1))
  fi
done
if [ ! -f $T/aar-classes/.done ]; then
  mkdir -p $T/aar-classes
  for j in $T/aars/*/classes.jar; do unzip -qo $j -d $T/aar-classes -x "META-INF/*" 2>/dev/null || true; done
  touch $T/aar-classes/.done
fi
cp -r $T/aar-classes/. $T/classes/
extra=$(IFS=:; echo "${pk[*]}")
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r \
  --extra-packages "$extra" -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_resource_apk=$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.evderel.ct_android
P
[ -f "$STORE" ] || keytool -genkeypair -alias odu -keyalg RSA -keysize 2048 -validity 3650 -dname CN=localhost \
  -ext san=ip:127.0.0.1,ip:127.0.0.2,ip:127.0.0.3,ip:127.0.0.4,ip:127.0.0.5,ip:127.0.0.6,ip:127.0.0.7,ip:127.0.0.8,ip:127.0.0.9,ip:127.0.0.10,ip:127.0.0.11,ip:127.0.0.12,dns:localhost -storetype PKCS12 -keystore "$STORE" -storepass changeit -keypass changeit >/dev/null 2>&1
exit 0
