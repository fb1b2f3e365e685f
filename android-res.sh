#!/usr/bin/env bash
# Run by pom.xml with each AAR: puts its classes and R in target/classes, res/ in target/app.apk.
set -e
cd target
rm -rf aar gen
mkdir -p aar classes gen
for a in "$@"; do
  d=aar/$(basename "$a" .aar)
  unzip -qo "$a" -d $d
  unzip -qo $d/classes.jar -d classes
  # documentscanner's res/ does not link with aapt v1; only its camera screen uses it.
  [[ $d != *documentscanner* && -n "$(ls -A $d/res 2>/dev/null)" ]] || continue
  sed -i 's/<id name=\("[^"]*"\)\/>/<item name=\1 type="id"\/>/' $d/res/values/*.xml # for aapt v1
  res="$res -S $d/res"
  pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)"
done
aapt package -f -m --auto-add-overlay -J gen -M ../src/main/AndroidManifest.xml -S ../src/main/res $res \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages com.example.document_scan$pkgs -F app.apk
javac -nowarn -d classes $(find gen -name R.java)
